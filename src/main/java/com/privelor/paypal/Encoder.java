package com.privelor.paypal;

/**
 * Provides the highest level of abstraction for Encoders.
 * 
 */
public interface Encoder {

    /**
     * Encodes an "Object" and returns the encoded content as an Object.  The Object can, for example, be a String or a byte[].
     * 
     * @param pObject The object to encode
     * @return The "encoded" Object.
     * @throws EncoderException An encoder exception is thrown if the encoder experiences a failure condition during the encoding process.
     */
    Object encode(Object pObject) throws EncoderException;
}
