// Stand-in for the GCM client library's GCMBaseIntentService: a real IntentService that turns a registration intent into onRegistered/onUnregistered/onError and any other intent into onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * The app's service extends this. Intents reach it as with any IntentService (startService, or a
 * test calling {@link #onHandleIntent(Intent)} on a created service):
 * <ul>
 * <li>action {@link GCMRegistrar#ACTION_REGISTRATION} with extra
 * {@link GCMRegistrar#EXTRA_REGISTRATION_ID}: the id is stored (see
 * {@link GCMRegistrar#getRegistrationId}) and {@code onRegistered(this, id)} is called; with extra
 * {@link GCMRegistrar#EXTRA_UNREGISTERED} instead, {@code onUnregistered}; with
 * {@link GCMRegistrar#EXTRA_ERROR}, {@code onError};</li>
 * <li>any other intent (normally action {@link GCMRegistrar#ACTION_MESSAGE}, the message in its
 * extras) is a message: {@code onMessage(this, intent)}.</li>
 * </ul>
 */
public abstract class GCMBaseIntentService extends IntentService {

	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds == null ? new String[0] : senderIds.clone();
	}

	protected String[] getSenderIds(Context context) {
		return senderIds.clone();
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext() != null ? getApplicationContext() : this;
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				String old = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, old);
			} else if (error != null) {
				onError(context, error);
			}
		} else {
			onMessage(context, intent);
		}
	}
}
