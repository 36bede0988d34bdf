// Stand-in for the PayPal Android SDK's PayPalPaymentDetails: the shipping, subtotal and tax parts of a payment.
package com.paypal.android.sdk.payments;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class PayPalPaymentDetails {

	private final BigDecimal shipping;
	private final BigDecimal subtotal;
	private final BigDecimal tax;

	public PayPalPaymentDetails(BigDecimal shipping, BigDecimal subtotal, BigDecimal tax) {
		this.shipping = shipping;
		this.subtotal = subtotal;
		this.tax = tax;
	}

	public BigDecimal getShipping() {
		return shipping;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public BigDecimal getTax() {
		return tax;
	}

	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		try {
			if (shipping != null) {
				o.put("shipping", shipping.toPlainString());
			}
			if (subtotal != null) {
				o.put("subtotal", subtotal.toPlainString());
			}
			if (tax != null) {
				o.put("tax", tax.toPlainString());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
