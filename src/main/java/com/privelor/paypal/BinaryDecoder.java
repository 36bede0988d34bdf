package com.privelor.paypal;

/**
 * Binary (byte array)-to-byte array decoder with the same methods as the Decoder interface.
 */
public interface BinaryDecoder extends Decoder {

    /**
     * Decode byte array.
     * 
     * @param pArray A byte array object to decode.
     * @return a byte[] decoded.
     * @throws DecoderException A decoder exception can be thrown for any number of reasons.  One example being a failed bounds check for an array.
     */
    byte[] decode(byte[] pArray) throws DecoderException;
}
