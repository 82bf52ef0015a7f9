// Stand-in for Google Play services' com.google.android.gms.common.api.Scope (not served by any registry): an OAuth scope a client asks for.
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;

/** An OAuth scope; sign-in is not rebuilt, so it is only carried, never checked. */
public final class Scope {
    private final String scopeUri;

    public Scope(@NonNull String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
