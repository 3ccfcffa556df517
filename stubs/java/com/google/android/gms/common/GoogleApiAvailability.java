// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability
// (play-services-base), written from this app's callers. The Play services this app uses
// (Firebase token, fused location) are stand-ins shipped inside the app, so they are always
// available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    /**
     * The stand-in services run in the app's own process, so they are present whenever the app
     * runs.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
