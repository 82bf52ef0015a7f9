/*
 * Sends Google Analytics hits through the tracker from MainApplication.getTracker(): either an
 * event hit built from a GEvent's category, action and label, or a screen view under a given name.
 */
package com.veldavia.pickle.googleanalytics;

import com.belvalor.ui.MainApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GAnalytics {
    public static void send(GEvent event) {
        Tracker tracker = MainApplication.getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(event.getCategory())
                .setAction(event.getAction())
                .setLabel(event.getLabel())
                .build());
    }

    public static void sendScreenName(String screenName) {
        Tracker tracker = MainApplication.getTracker();
        // The name is set before sending because the screen view hit reads the tracker's current
        // screen name.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
