// Stand-in for the Google Analytics SDK's Tracker: keeps the hits it is given, sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;
	private long sessionTimeout = 30;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Later hits carry this screen name under "&cd". */
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setSessionTimeout(long seconds) {
		this.sessionTimeout = seconds;
	}

	/**
	 * Keeps a copy of the hit, with the tracker's own fields added ("&tid" tracking id, "&cd"
	 * screen name), as the real tracker merges them before sending. Nothing leaves the device.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>();
		if (trackingId != null) {
			hit.put("&tid", trackingId);
		}
		if (screenName != null) {
			hit.put("&cd", screenName);
		}
		if (params != null) {
			hit.putAll(params);
		}
		synchronized (hits) {
			hits.add(Collections.unmodifiableMap(hit));
		}
	}

	/** The hits sent so far, oldest first (a copy). */
	public List<Map<String, String>> getHits() {
		synchronized (hits) {
			return new ArrayList<Map<String, String>>(hits);
		}
	}

	public String getTrackingId() {
		return trackingId;
	}

	public String getScreenName() {
		return screenName;
	}

	public long getSessionTimeout() {
		return sessionTimeout;
	}
}
