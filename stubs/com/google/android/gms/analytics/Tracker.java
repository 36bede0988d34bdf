// Stand-in for the Google Analytics SDK's Tracker: keeps the hits it is given, sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	/** The hits sent so far, each with the screen name it was sent on. */
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Ignored, unlike the SDK, which applies the timeout.
	 */
	public void setSessionTimeout(long seconds) {
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("screen", screenName);
		hits.add(hit);
	}
}
