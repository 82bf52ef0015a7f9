// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback (not served by any registry): receives a PendingResult's result.
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;

public interface ResultCallback<R extends Result> {
    void onResult(@NonNull R result);
}
