package com.privelor.paypal;

/**
 * Binary (byte array)-to-byte array encoder with the same methods as the Encoder interface.
 */
public interface BinaryEncoder extends Encoder {

    /**
     * Encode byte array.
     * 
     * @param pArray A byte array object to encode.
     * @return a byte[] encoded.
     * @throws EncoderException An encoder exception can be thrown for any number of reasons.  One example being a failed bounds check for an array.
     */
    byte[] encode(byte[] pArray) throws EncoderException;
}
