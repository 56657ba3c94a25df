// STAND-IN: remplaçant du Tracker de Google Analytics v2 : rien n'est envoyé, chaque vue est écrite au journal (logcat).
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private final String mon_id;

	Tracker(String arg_id) {
		mon_id = arg_id;
	}

	public void trackView(String arg_vue) {
		Log.i("GoogleAnalytics", mon_id + " trackView " + arg_vue);
	}
}
