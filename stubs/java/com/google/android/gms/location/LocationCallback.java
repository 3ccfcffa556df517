// Stand-in for Google Play services' com.google.android.gms.location.LocationCallback
// (play-services-location), written from this app's callers.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }
}
