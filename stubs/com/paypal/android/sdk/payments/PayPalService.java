// Stand-in for the PayPal Android SDK's PayPalService: a plain Service that keeps the configuration it was started with and does nothing else.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {

	public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

	private PayPalConfiguration configuration;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			PayPalConfiguration c = intent.getParcelableExtra(EXTRA_PAYPAL_CONFIGURATION);
			if (c != null) {
				configuration = c;
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public PayPalConfiguration getConfiguration() {
		return configuration;
	}
}
