// Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served by any registry): the token of an API a client is built with.
package com.google.android.gms.common.api;

/** Names an API for {@link GoogleApiClient.Builder#addApi}; it carries nothing else. */
public final class Api {
}
