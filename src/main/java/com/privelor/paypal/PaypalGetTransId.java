package com.privelor.paypal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the id from a PayPal payment confirmation into the transaction id that is sent with
 * update_txn_url. PayPal is not rebuilt here, so no look-up goes over the network: ConfirmOrderView
 * passes the confirmation's response.id, and that id is the transaction id. When the text given
 * is the confirmation's JSON itself, response.id (or a top-level id) is read from it.
 */
public class PaypalGetTransId {

	/**
	 * @param paymentId the payment id, or a confirmation JSON object holding response.id
	 * @return the transaction id; null when paymentId is null
	 * @throws JSONException when JSON text is given without a string id in it
	 */
	public String getTransId(String paymentId) throws JSONException {
		if (paymentId == null)
			return null;
		String text = paymentId.trim();
		if (!text.startsWith("{"))
			return text;

		JSONObject obj = new JSONObject(text);
		if (obj.has("response"))
			return obj.getJSONObject("response").getString("id");
		return obj.getString("id");
	}
}
