// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served by any registry): why a connection failed.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** A failed connection's error code. Sign-in is not rebuilt, so no failure has a resolution. */
public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    /** There is no resolution to start, so this does nothing. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
    }

    public int getErrorCode() {
        return errorCode;
    }
}
