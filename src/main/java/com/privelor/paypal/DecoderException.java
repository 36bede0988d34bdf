package com.privelor.paypal;

/**
 * Thrown when a Decoder meets a failure condition.
 */
public class DecoderException extends Exception {
}
