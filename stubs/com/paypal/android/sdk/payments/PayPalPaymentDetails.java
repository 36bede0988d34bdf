// Stand-in for the PayPal Android SDK's PayPalPaymentDetails: shipping, subtotal and tax of a payment.
package com.paypal.android.sdk.payments;

import java.math.BigDecimal;

public class PayPalPaymentDetails {

	/**
	 * Values are ignored; the SDK stores them.
	 */
	public PayPalPaymentDetails(BigDecimal shipping, BigDecimal subtotal, BigDecimal tax) {
	}
}
