// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStatusCodes
// (play-services-location): the status code the app's settings check reads.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes {

    public static final int RESOLUTION_REQUIRED = CommonStatusCodes.RESOLUTION_REQUIRED;

    private LocationSettingsStatusCodes() {
    }
}
