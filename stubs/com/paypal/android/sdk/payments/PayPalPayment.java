// Stand-in for the PayPal Android SDK's PayPalPayment: the amount, currency, description and intent of a payment.
package com.paypal.android.sdk.payments;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalPayment implements java.io.Serializable {

	public static final String PAYMENT_INTENT_SALE = "sale";

	final BigDecimal amount;
	final String currencyCode, shortDescription, paymentIntent;

	public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
		this.amount = amount;
		this.currencyCode = currencyCode;
		this.shortDescription = shortDescription;
		this.paymentIntent = paymentIntent;
	}

	/**
	 * The details are dropped here, unlike the PayPal SDK, which keeps them with the payment.
	 */
	public PayPalPayment paymentDetails(PayPalPaymentDetails details) {
		return this;
	}

	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject().put("amount", amount.toPlainString()).put("currency_code", currencyCode)
				.put("short_description", shortDescription).put("intent", paymentIntent);
	}
}
