// Stand-in for Google Play services' com.google.android.gms.common.api.Result (not served by any registry): the outcome of an API call.
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;

/** Every result carries the status of the call that produced it. */
public interface Result {
    @NonNull
    Status getStatus();
}
