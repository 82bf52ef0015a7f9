package com.veldavia.pickle.googleanalytics;

import com.belvalor.ui.MainApplication;
import com.google.android.gms.analytics.f;
import com.google.android.gms.analytics.i;

public class AnalyticsTracker {

	/**
	 * Passes the event's category, action and label, in that order.
	 */
	public static void sendEvent(GEvent gevent) {
		i tracker = MainApplication.getTracker();

		tracker.a(new f.a()
				.a(gevent.getCategory())
				.b(gevent.getAction())
				.c(gevent.getLabel())
				.a());
	}

	/**
	 * Does nothing when MainApplication returns no tracker.
	 */
	public static void sendScreen(String name) {
		i tracker = MainApplication.getTracker();
		if (tracker != null) {
			tracker.a(name);
			tracker.a(new f.d().a());
		}
	}
}
