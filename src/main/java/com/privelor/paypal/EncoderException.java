package com.privelor.paypal;

/**
 * Thrown when an Encoder meets a failure condition.
 */
public class EncoderException extends Exception {
}
