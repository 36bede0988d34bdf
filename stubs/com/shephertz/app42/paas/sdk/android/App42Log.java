// Stand-in for the App42 SDK's App42Log: writes its messages to android.util.Log under the tag "App42".
package com.shephertz.app42.paas.sdk.android;

import android.util.Log;

public class App42Log {

	public static final String TAG = "App42";

	private App42Log() {
	}

	public static void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}
}
