/*
 * Robolectric tests for push messaging. The splash screen's registration request is fed straight
 * to GCMIntentService.onHandleIntent, and a message intent is handled the same way on the test
 * thread. Results are then read from shadows: the stored device_token, the broadcast carrying the
 * message, and the posted notification, whose intent must set up MainActivity.
 */
package com.privelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.privelor.view.SplashView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

	@Test
	public void theStartRegistersAndStoresTheDeviceToken() throws Exception {
		Robolectric.buildActivity(SplashView.class).setup();
		// The host hands the registration the start asked for to the app's service.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// Calling onHandleIntent directly on the created service makes the handling synchronous,
		// so the token is stored before the assertion.
		Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);
		assertEquals(GCMRegistrar.getRegistrationId(app), prefs().getString("device_token", null));
	}

	@Test
	public void aMessagePostsANotificationThatOpensHome() throws Exception {
		Intent msg = new Intent(GCMRegistrar.ACTION_MESSAGE).putExtra("message", "Summer sale starts today")
				.putExtra("redirect", "home");
		Robolectric.buildService(GCMIntentService.class, msg).create().get().onHandleIntent(msg);
		// The message is broadcast with its text before the notification is posted.
		assertEquals("Summer sale starts today",
				shadowOf(app).getBroadcastIntents().get(0).getStringExtra("message"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
		assertEquals("Summer sale starts today", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The notification opens the home screen with logout "false", and starting it with that
		// intent must succeed.
		assertEquals("false", open.getStringExtra("logout"));
		assertNotNull(Robolectric.buildActivity(MainActivity.class, open).setup().get());
	}
}
