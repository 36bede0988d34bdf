/*
 * Checked exception whose message is the given description prefixed with "ERROR***"; the
 * cause-only constructor leaves the message to Throwable's default.
 */
package com.privelor.paypal;

public class PayPalRESTException extends Exception {
  private static final long serialVersionUID = 1L;

  public PayPalRESTException(String description) {
    super("ERROR***" + description);
  }

  public PayPalRESTException(String description, Throwable cause) {
    super("ERROR***" + description, cause);
  }

  public PayPalRESTException(Throwable cause) {
    super(cause);
  }

}
