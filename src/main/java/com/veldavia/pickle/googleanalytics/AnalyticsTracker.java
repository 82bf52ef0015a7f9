/*
 * Sends analytics hits through the tracker held by MainApplication: sendEvent copies a GEvent's
 * category, action and label into an event hit, and sendScreen records a screen view under the
 * given name.
 */
package com.veldavia.pickle.googleanalytics;

import com.belvalor.ui.MainApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {

	public static void sendEvent(GEvent gevent) {
		Tracker tracker = MainApplication.getTracker();

		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(gevent.getCategory())
				.setAction(gevent.getAction())
				.setLabel(gevent.getLabel())
				.build());
	}

	public static void sendScreen(String name) {
		Tracker tracker = MainApplication.getTracker();
		// A null tracker drops the screen view without any error.
		if (tracker != null) {
			tracker.setScreenName(name);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
}
