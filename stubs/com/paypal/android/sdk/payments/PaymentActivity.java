// Stand-in for the PayPal Android SDK's PaymentActivity: finishes at once, unpaid (RESULT_CANCELED) unless a test has set a confirmation with PaymentActivity.setTestConfirmation.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started for a result with the payment in {@link #EXTRA_PAYMENT}. It shows nothing and finishes
 * in onCreate with:
 * <ul>
 * <li>{@link #RESULT_EXTRAS_INVALID} when the intent holds no payment;</li>
 * <li>RESULT_OK and the confirmation in {@link #EXTRA_RESULT_CONFIRMATION} when a test confirmation
 * is set (a confirmation without a payment gets the payment it was started with);</li>
 * <li>RESULT_CANCELED otherwise (the user did not pay).</li>
 * </ul>
 */
public class PaymentActivity extends Activity {

	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
	public static final int RESULT_EXTRAS_INVALID = 2;

	private static PaymentConfirmation testConfirmation;

	/** Every payment started from now on is approved with this confirmation, until cleared. */
	public static synchronized void setTestConfirmation(PaymentConfirmation confirmation) {
		testConfirmation = confirmation;
	}

	/** Payments go back to ending unpaid (RESULT_CANCELED). */
	public static synchronized void clearTestConfirmation() {
		testConfirmation = null;
	}

	private static synchronized PaymentConfirmation currentConfirmation() {
		return testConfirmation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		PayPalPayment payment = in == null ? null : (PayPalPayment) in.getParcelableExtra(EXTRA_PAYMENT);
		PaymentConfirmation confirmation = currentConfirmation();
		if (payment == null) {
			setResult(RESULT_EXTRAS_INVALID);
		} else if (confirmation != null) {
			if (confirmation.getPayment() == null) {
				confirmation = confirmation.withPayment(payment);
			}
			Intent result = new Intent();
			result.putExtra(EXTRA_RESULT_CONFIRMATION, confirmation);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
