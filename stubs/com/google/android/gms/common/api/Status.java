// Stand-in for Google Play services' com.google.android.gms.common.api.Status (not served by any registry): success or failure of a call, with a message.
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/** Status code 0 is success; any other code is a failure described by the message. */
public final class Status implements Result {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, @Nullable String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Nullable
    public String getStatusMessage() {
        return statusMessage;
    }

    @NonNull
    @Override
    public Status getStatus() {
        return this;
    }
}
