// Stand-in for the old Facebook Android SDK's Facebook class: a local sign-in service where no account is signed in unless a test sets one with Facebook.setTestAccount.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Behaviour:
 * <ul>
 * <li>No account (the default): {@code authorize} calls the listener's {@code onCancel()} at
 * once, as when the user closes the login screen; a "feed" dialog also ends in
 * {@code onCancel()}; {@code request("me")} answers a Graph API error JSON.</li>
 * <li>With a test account ({@link #setTestAccount}): {@code authorize} signs in at once: the
 * session holds the account's token, expiring in 60 days, and the listener's
 * {@code onComplete} gets a Bundle with "access_token" and "expires_in".
 * {@code request("me")} answers the profile JSON the test set. The "feed" dialog records its
 * parameters (see {@link #getTestPosts()}) and completes with a Bundle holding "post_id".
 * A session holding another token gets {@code onFacebookError} (code 190).</li>
 * </ul>
 * Every listener is called at once on the caller's thread; {@code authorizeCallback} has nothing
 * left to do.
 */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

	private static String testAccessToken;
	private static String testMeJson;
	private static final List<Bundle> testPosts = new ArrayList<Bundle>();
	private static int postCounter;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	// ---- test hooks ----

	/** Signs a test account in to the service: its access token and its "me" profile JSON. */
	public static synchronized void setTestAccount(String accessToken, String meJson) {
		testAccessToken = accessToken;
		testMeJson = meJson;
	}

	/** Signs the test account out and forgets the recorded posts. */
	public static synchronized void clearTestAccount() {
		testAccessToken = null;
		testMeJson = null;
		testPosts.clear();
		postCounter = 0;
	}

	/** The parameters of each "feed" post made so far, oldest first (copies). */
	public static synchronized List<Bundle> getTestPosts() {
		List<Bundle> out = new ArrayList<Bundle>();
		for (Bundle b : testPosts) {
			out.add(new Bundle(b));
		}
		return out;
	}

	// ---- session ----

	public String getAppId() {
		return appId;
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

	/** A token is held and it has not expired (0 means no expiry). */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		String token;
		synchronized (Facebook.class) {
			token = testAccessToken;
		}
		if (token == null) {
			listener.onCancel();
			return;
		}
		accessToken = token;
		accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
		listener.onComplete(values);
	}

	/** The stand-in completes authorize at once, so there is no pending result to pass on. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!"feed".equals(action)) {
			listener.onError(new DialogError("Unsupported dialog: " + action, -1, null));
			return;
		}
		String postId;
		synchronized (Facebook.class) {
			if (testAccessToken == null) {
				postId = null;
			} else if (!isSessionValid() || !testAccessToken.equals(accessToken)) {
				postId = "";
			} else {
				testPosts.add(parameters == null ? new Bundle() : new Bundle(parameters));
				postId = userId() + "_" + (++postCounter);
			}
		}
		if (postId == null) {
			listener.onCancel();
		} else if (postId.length() == 0) {
			listener.onFacebookError(new FacebookError("Error validating access token", "OAuthException", 190));
		} else {
			Bundle values = new Bundle();
			values.putString("post_id", postId);
			listener.onComplete(values);
		}
	}

	/**
	 * A Graph API read. "me" answers the test account's profile when this session holds its token;
	 * otherwise, and for any other path, the Graph API's error JSON.
	 */
	public String request(String graphPath) {
		synchronized (Facebook.class) {
			if ("me".equals(graphPath) && testAccessToken != null && testAccessToken.equals(accessToken)
					&& isSessionValid()) {
				return testMeJson == null ? "{}" : testMeJson;
			}
		}
		if (accessToken == null) {
			return error("An active access token must be used to query information about the current user.", 2500);
		}
		if (!"me".equals(graphPath)) {
			return error("Unknown path components: /" + graphPath, 2500);
		}
		return error("Error validating access token", 190);
	}

	private static String error(String message, int code) {
		try {
			JSONObject err = new JSONObject();
			err.put("message", message);
			err.put("type", "OAuthException");
			err.put("code", code);
			return new JSONObject().put("error", err).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String userId() {
		if (testMeJson != null) {
			try {
				String id = new JSONObject(testMeJson).optString("id", "");
				if (id.length() > 0) {
					return id;
				}
			} catch (JSONException ignored) {
				// not an object: fall through
			}
		}
		return "1";
	}
}
