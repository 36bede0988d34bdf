// Stand-in for the PayPal Android SDK's PaymentActivity, a billing service: it finishes at once,
// unpaid (RESULT_CANCELED), unless a test's own call has set the id of an approved payment.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	public static final String EXTRA_PAYMENT = "paypal_payment";
	public static final String EXTRA_RESULT_CONFIRMATION = "paypal_confirmation";
	public static final int RESULT_EXTRAS_INVALID = 2;

	static String approvedPaymentId;

	/** Test hook: later payments are approved with this payment id (null: unpaid again). */
	public static void setTestPaymentId(String paymentId) {
		approvedPaymentId = paymentId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (approvedPaymentId == null) {
			setResult(RESULT_CANCELED);
		} else {
			PayPalPayment payment = (PayPalPayment) getIntent().getSerializableExtra(EXTRA_PAYMENT);
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION,
					new PaymentConfirmation(approvedPaymentId, payment)));
		}
		finish();
	}
}
