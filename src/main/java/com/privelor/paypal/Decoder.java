package com.privelor.paypal;

/**
 * Provides the highest level of abstraction for decoders. 
 * 
 */
public interface Decoder {

    /**
     * Decodes an "encoded" object.
     * 
     * @param pObject The object to decode
     * @return a 'decoded" object. <b>Note: Object must have a toString() method defined to work properly.</b>
     * @throws DecoderException A decoder exception is thrown if a Decoder encounters a failure condition during a decode.
     */
    Object decode(Object pObject) throws DecoderException;
}
