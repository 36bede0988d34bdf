/*
 * Receives push messages through the GCM base service, rebroadcasts each message's text inside the
 * app and posts a notification that opens MainActivity. The sender id is read from the static
 * PROJECT_NUMBER when the service is constructed, so setSenderId has to run before that.
 * Registration stores the device token in default shared preferences under "device_token". The
 * static msgCount is shared by all instances and gives each notification its badge number and id
 * until resetMsgCount sets it back to zero.
 */
package com.privelor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.shephertz.app42.paas.sdk.android.App42Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMIntentService extends GCMBaseIntentService {
	public static String PROJECT_NUMBER = "";
	public static final String DISPLAY_MESSAGE_ACTION = "com.example.samplepush.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	static final String LARGE_IMAGE_URL = "";
	public String Page_Name = "";
	static int msgCount = 0;

	/**
	 * Passes whatever PROJECT_NUMBER holds at this moment; a later setSenderId call does not
	 * change an already built service.
	 */
	public GCMIntentService() {
		super(PROJECT_NUMBER);
	}

	@Override
	protected void onError(Context arg0, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Both extras are read from the intent's bundle, so a message without extras throws here.
		String message = intent.getExtras().getString("message");
		Page_Name = intent.getExtras().getString("redirect");
		displayMessage(context, message);
		generateNotification(context, message);
	}

	public static void setSenderId(String ids) {
		PROJECT_NUMBER = ids;
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("device_token", registrationId);
		// commit writes synchronously, so the read-back below already sees the new token.
		editor.commit();
		SharedPreferences getPref = PreferenceManager.getDefaultSharedPreferences(this);
		String deviceID = getPref.getString("device_token", null);
		System.out.println("deviceID::" + deviceID);

	}

	@Override
	protected void onUnregistered(Context arg0, String arg1) {
	}

	public void displayMessage(Context context, String message) {
		// Receivers registered for DISPLAY_MESSAGE_ACTION get the text under EXTRA_MESSAGE.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	public static void resetMsgCount() {
		msgCount = 0;
	}

	@SuppressWarnings("deprecation")
	public void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		ComponentName myService = new ComponentName(this, GCMIntentService.this.getClass());

		try {
			// The service's manifest meta-data is only logged; a missing component ends in the
			// catch below and the notification is still posted.
			Bundle bundle = getPackageManager().getServiceInfo(myService, PackageManager.GET_META_DATA).metaData;
			App42Log.debug(" Message Activity Name : " + bundle.getString("onMessageOpen"));
			bundle.getString("onMessageOpen");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent;

		notificationIntent = new Intent(GCMIntentService.this, MainActivity.class);
		// MainActivity reads "logout" from its extras, so the intent carries it even though the
		// user is not logging out.
		notificationIntent.putExtra("logout", "false");
		// The current time cast to int gives each pending intent its own request code, and
		// FLAG_CANCEL_CURRENT replaces any earlier one with the same code.
		int requestID = (int) System.currentTimeMillis();

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent intent = PendingIntent.getActivity(context, requestID, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// msgCount is incremented before use, so the first notification is number 1; the same
		// value is the notify id below.
		Notification notification = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(message)
				.setContentIntent(intent).setSmallIcon(icon).setWhen(when).setNumber(++msgCount)
				.setLights(Color.YELLOW, 1, 2).setAutoCancel(true).build();

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Distinct ids keep earlier notifications: three messages post ids 1, 2 and 3, and after
		// resetMsgCount the next one reuses id 1 and replaces the first.
		notificationManager.notify(msgCount, notification);
	}

	/**
	 * Returns null when the connection or read fails with an IOException; a stream that does not
	 * decode as an image also gives null from BitmapFactory.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
