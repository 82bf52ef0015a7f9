/*
 * Logs a Firebase Analytics select-content event through the instance the caller supplies, with a
 * bundle that holds one parameter: the content type "image".
 */
package com.veldavia.pickle.googleanalytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FAnalytics {
    public static void send(FirebaseAnalytics mFirebaseAnalytics, GEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
