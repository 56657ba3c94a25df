// STAND-IN: remplaçant du GAServiceManager de Google Analytics v2 : rien n'est envoyé, la période est ignorée.
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	/**
	 * Does nothing here, while Google Analytics sets the seconds between dispatches.
	 */
	public void setDispatchPeriod(int arg_secondes) {
	}
}
