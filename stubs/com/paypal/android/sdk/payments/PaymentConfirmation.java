// Stand-in for the PayPal Android SDK's PaymentConfirmation: the approved payment's id and the payment it confirms; Parcelable so it rides in the result Intent.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * {@link #toJSONObject()} has the real SDK's shape: {"client":{...}, "response":{"id":
 * paymentId, "state":"approved", "intent":..., "create_time":...}, "response_type":"payment"}.
 */
public class PaymentConfirmation implements Parcelable {

	private final String paymentId;
	private final PayPalPayment payment;
	private final String createTime;

	/** A confirmation of the given payment id; PaymentActivity attaches the payment it was given. */
	public PaymentConfirmation(String paymentId) {
		this(paymentId, null);
	}

	public PaymentConfirmation(String paymentId, PayPalPayment payment) {
		this(paymentId, payment, now());
	}

	private PaymentConfirmation(String paymentId, PayPalPayment payment, String createTime) {
		this.paymentId = paymentId;
		this.payment = payment;
		this.createTime = createTime;
	}

	private static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	/** The same confirmation for another payment. */
	PaymentConfirmation withPayment(PayPalPayment p) {
		return new PaymentConfirmation(paymentId, p, createTime);
	}

	public String getPaymentId() {
		return paymentId;
	}

	public PayPalPayment getPayment() {
		return payment;
	}

	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		try {
			JSONObject client = new JSONObject();
			client.put("environment", "mock");
			client.put("paypal_sdk_version", "stand-in");
			client.put("platform", "Android");
			client.put("product_name", "PayPal-Android-SDK");
			JSONObject response = new JSONObject();
			response.put("id", paymentId);
			response.put("state", "approved");
			response.put("create_time", createTime);
			if (payment != null) {
				response.put("intent", payment.getPaymentIntent());
			}
			o.put("client", client);
			o.put("response", response);
			o.put("response_type", "payment");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paymentId);
		dest.writeString(createTime);
		dest.writeParcelable(payment, flags);
	}

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
		@Override
		public PaymentConfirmation createFromParcel(Parcel in) {
			String id = in.readString();
			String time = in.readString();
			PayPalPayment p = in.readParcelable(PayPalPayment.class.getClassLoader());
			return new PaymentConfirmation(id, p, time);
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
