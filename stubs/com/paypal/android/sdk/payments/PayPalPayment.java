// Stand-in for the PayPal Android SDK's PayPalPayment: the amount, currency, description, intent and details of a payment; Parcelable so it rides in an Intent.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class PayPalPayment implements Parcelable {

	public static final String PAYMENT_INTENT_SALE = "sale";

	private final BigDecimal amount;
	private final String currencyCode;
	private final String shortDescription;
	private final String paymentIntent;
	private PayPalPaymentDetails paymentDetails;

	public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
		this.amount = amount;
		this.currencyCode = currencyCode;
		this.shortDescription = shortDescription;
		this.paymentIntent = paymentIntent;
	}

	public PayPalPayment paymentDetails(PayPalPaymentDetails details) {
		this.paymentDetails = details;
		return this;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getPaymentIntent() {
		return paymentIntent;
	}

	public PayPalPaymentDetails getPaymentDetails() {
		return paymentDetails;
	}

	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		try {
			o.put("amount", amount == null ? null : amount.toPlainString());
			o.put("currency_code", currencyCode);
			o.put("short_description", shortDescription);
			o.put("intent", paymentIntent);
			if (paymentDetails != null) {
				o.put("details", paymentDetails.toJSONObject());
			}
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
		dest.writeString(amount == null ? null : amount.toPlainString());
		dest.writeString(currencyCode);
		dest.writeString(shortDescription);
		dest.writeString(paymentIntent);
		dest.writeInt(paymentDetails == null ? 0 : 1);
		if (paymentDetails != null) {
			dest.writeString(plain(paymentDetails.getShipping()));
			dest.writeString(plain(paymentDetails.getSubtotal()));
			dest.writeString(plain(paymentDetails.getTax()));
		}
	}

	private static String plain(BigDecimal d) {
		return d == null ? null : d.toPlainString();
	}

	private static BigDecimal decimal(String s) {
		return s == null ? null : new BigDecimal(s);
	}

	public static final Parcelable.Creator<PayPalPayment> CREATOR = new Parcelable.Creator<PayPalPayment>() {
		@Override
		public PayPalPayment createFromParcel(Parcel in) {
			PayPalPayment p = new PayPalPayment(decimal(in.readString()), in.readString(), in.readString(),
					in.readString());
			if (in.readInt() == 1) {
				p.paymentDetails(new PayPalPaymentDetails(decimal(in.readString()), decimal(in.readString()),
						decimal(in.readString())));
			}
			return p;
		}

		@Override
		public PayPalPayment[] newArray(int size) {
			return new PayPalPayment[size];
		}
	};
}
