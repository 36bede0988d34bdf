// Stand-in for the PayPal look-up that turns a payment id into its transaction id: PayPal, a
// billing service, is not rebuilt here, so the payment id is the transaction id.
package com.privelor.paypal;

import org.json.JSONException;

public class PaypalGetTransId {

	public String getTransId(String paymentId) throws JSONException {
		return paymentId;
	}
}
