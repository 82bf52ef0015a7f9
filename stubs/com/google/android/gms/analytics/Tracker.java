// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (not served by any registry): logs each hit instead of sending it.
package com.google.android.gms.analytics;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs every hit with Log.i under the tag "GAv4" as "hit {t=..., category=..., action=...,
 * label=..., screen=...}": the hit's fields, then the screen name last set, which stays on every
 * later hit.
 */
public final class Tracker {
    private String screenName;

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(@NonNull Map<String, String> hit) {
        Map<String, String> fields = new LinkedHashMap<>(hit);
        if (screenName != null) fields.put("screen", screenName);
        Log.i("GAv4", "hit " + fields);
    }
}
