// Stand-in for the Google Analytics SDK's GoogleAnalytics: hands out trackers that keep their hits; sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private int localDispatchPeriod = 1800;

	private GoogleAnalytics() {
	}

	/** One instance per process, as in the real SDK. */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** A new tracker for the given property id; it keeps every hit sent through it. */
	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** Kept only so it can be read back; nothing is ever dispatched. */
	public void setLocalDispatchPeriod(int seconds) {
		localDispatchPeriod = seconds;
	}

	public int getLocalDispatchPeriod() {
		return localDispatchPeriod;
	}
}
