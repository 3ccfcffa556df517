// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsResponse
// (play-services-location). The app only receives it as the result of a met settings check and
// reads nothing from it.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
