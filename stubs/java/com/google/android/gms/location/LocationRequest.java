// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest
// (play-services-location), written from this app's callers. The stand-in client maps it onto
// android.location.LocationManager: priority picks the provider, interval and smallest
// displacement become the minimum time and distance; fastest interval, max wait time and
// expiration duration are kept but not applied (there is no batching or expiry).
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long mInterval = 3600000L;
    private long mFastestInterval = 600000L;
    private float mSmallestDisplacement;
    private long mMaxWaitTime;
    private long mExpirationDuration = Long.MAX_VALUE;

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float smallestDisplacementMeters) {
        mSmallestDisplacement = smallestDisplacementMeters;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        mMaxWaitTime = millis;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        mExpirationDuration = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    int getPriority() {
        return mPriority;
    }

    long getInterval() {
        return mInterval;
    }

    float getSmallestDisplacement() {
        return mSmallestDisplacement;
    }
}
