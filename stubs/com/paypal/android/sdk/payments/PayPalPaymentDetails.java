// Stand-in for the PayPal Android SDK's PayPalPaymentDetails: shipping, subtotal and tax of a payment.
package com.paypal.android.sdk.payments;

import java.math.BigDecimal;

public class PayPalPaymentDetails implements java.io.Serializable {

	final BigDecimal shipping, subtotal, tax;

	public PayPalPaymentDetails(BigDecimal shipping, BigDecimal subtotal, BigDecimal tax) {
		this.shipping = shipping;
		this.subtotal = subtotal;
		this.tax = tax;
	}
}
