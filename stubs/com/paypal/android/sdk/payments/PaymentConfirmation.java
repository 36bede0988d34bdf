// Stand-in for the PayPal Android SDK's PaymentConfirmation: the approved payment's id and the
// payment it confirms.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

	final String paymentId;
	final PayPalPayment payment;

	public PaymentConfirmation(String paymentId, PayPalPayment payment) {
		this.paymentId = paymentId;
		this.payment = payment;
	}

	public PayPalPayment getPayment() {
		return payment;
	}

	public JSONObject toJSONObject() throws JSONException {
		// The state is fixed at "approved" here; the SDK's confirmation JSON also holds client and
		// response_type parts.
		return new JSONObject().put("response", new JSONObject().put("id", paymentId).put("state", "approved"));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paymentId);
		dest.writeSerializable(payment);
	}

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
		@Override
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readString(), (PayPalPayment) in.readSerializable());
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
