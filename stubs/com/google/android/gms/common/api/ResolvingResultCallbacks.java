// Stand-in for Google Play services' com.google.android.gms.common.api.ResolvingResultCallbacks (not served by any registry): splits a result into success and failure.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Calls {@link #onSuccess} when the result's status is a success and {@link #onUnresolvableFailure}
 * otherwise. Sign-in is not rebuilt, so no failure has a resolution to start: the activity and
 * request code are accepted as the callers pass them and not used.
 */
public abstract class ResolvingResultCallbacks<R extends Result> implements ResultCallback<R> {

    protected ResolvingResultCallbacks(@NonNull Activity activity, int requestCode) {
    }

    @Override
    public final void onResult(@NonNull R result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            onSuccess(result);
        } else {
            onUnresolvableFailure(status);
        }
    }

    public abstract void onSuccess(@NonNull R result);

    public abstract void onUnresolvableFailure(@NonNull Status status);
}
