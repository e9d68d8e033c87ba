/*
 * Stand-in for Google Play services' Api: names an API to add to a GoogleApiClient, written for
 * this project, not the real library.
 */
package com.google.android.gms.common.api;

public final class Api {

    public Api() {
    }
}
