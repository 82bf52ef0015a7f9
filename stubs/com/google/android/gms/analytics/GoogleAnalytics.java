// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics (not served by any registry): hands out trackers.
package com.google.android.gms.analytics;

import android.content.Context;
import android.support.annotation.NonNull;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(@NonNull Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** A tracker for the given tracker configuration (an XML resource id, not read here). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
