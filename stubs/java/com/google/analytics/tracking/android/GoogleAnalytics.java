// STAND-IN: remplaçant de Google Analytics v2 (com.google.analytics.tracking.android, servi par aucun registre joint ici).
// Service de mesure : il n'est pas reconstruit, seuls les membres appelés par l'application existent.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static GoogleAnalytics getInstance(Context arg_context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker getTracker(String arg_id) {
		return new Tracker(arg_id);
	}
}
