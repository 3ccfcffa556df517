// Stand-in for Google Play services' com.google.android.gms.location.LocationAvailability
// (play-services-location). The app only names it in its LocationCallback override; the
// stand-in client never reports availability, so the type has no members.
package com.google.android.gms.location;

public final class LocationAvailability {

    private LocationAvailability() {
    }
}
