// Stand-in for the Facebook Android SDK's Facebook class, a sign-in service: no account is signed
// in unless a test's own call sets one (setTestAccount); then sign-in completes, "me" answers the
// profile the test gave, and a "feed" post is recorded. With no account, sign-in and posts are
// cancelled.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	static String testAccessToken;
	static String testMeJson;
	static final List<Bundle> testPosts = new ArrayList<Bundle>();

	String accessToken;
	long accessExpires;

	public Facebook(String appId) {
	}

	/** Test hook: signs an account in, with its access token and its "me" profile JSON. */
	public static void setTestAccount(String accessToken, String meJson) {
		testAccessToken = accessToken;
		testMeJson = meJson;
	}

	/** Test hook: signs the account out and forgets the posts. */
	public static void clearTestAccount() {
		testAccessToken = null;
		testMeJson = null;
		testPosts.clear();
	}

	/** Test hook: the parameters of each "feed" post made so far. */
	public static List<Bundle> getTestPosts() {
		return testPosts;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.equals(testAccessToken);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (testAccessToken == null) {
			listener.onCancel();
			return;
		}
		accessToken = testAccessToken;
		accessExpires = System.currentTimeMillis() + 86400000L;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!isSessionValid()) {
			listener.onCancel();
			return;
		}
		testPosts.add(parameters);
		Bundle values = new Bundle();
		values.putString("post_id", "post" + testPosts.size());
		listener.onComplete(values);
	}

	/** The signed-in account's profile for "me". */
	String request(String graphPath) {
		if (isSessionValid() && graphPath.equals("me")) {
			return testMeJson;
		}
		return "{\"error\":{\"message\":\"not signed in\"}}";
	}
}
