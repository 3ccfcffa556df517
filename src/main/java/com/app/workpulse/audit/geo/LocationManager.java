/*
 * Runs a single location-fix flow on the fused location provider through one shared singleton.
 * Callers first pass an Activity and a callback to initLocationManager and then call start().
 * start() has the settings client check the location settings. On success it requests updates,
 * shows a non-cancelable progress dialog and arms a 20-second timeout. If the settings need
 * fixing, it launches the system resolution dialog with RC_GPS_DIALOG. The class registers itself
 * as the Play services callback, so fixes arrive in onLocationResult, which forwards qualifying
 * ones to the caller's callback. The timeout or stop() runs stopLocationUpdates, which tears
 * everything down and clears the client that isLocationApiRunning reports on.
 */
package com.app.workpulse.audit.geo;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.util.ToastUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationManager extends com.google.android.gms.location.LocationCallback {

    /**
     * Request code given to startResolutionForResult. The Activity receives the settings dialog
     * outcome in onActivityResult under this code.
     */
    public static final int RC_GPS_DIALOG = 1001;
    private final static String LOG_TAG = LocationManager.class.getSimpleName();

    /**
     * 20000 ms. It is used as the request's max wait and expiration, and as the delay before
     * mLocationUpdateExpired runs.
     */
    public final static int LOCATION_TIME_OUT = 20000; // 20secs
    public final static int LOCATION_ACCURACY = LocationRequest.PRIORITY_HIGH_ACCURACY;

    /**
     * Created on the first getInstance call and reused afterwards. Its Activity, callback and
     * client are therefore shared by every caller, and a later initLocationManager replaces the
     * earlier Activity.
     */
    private static LocationManager sLocationManager;
    /**
     * Non-null only while updates are requested. startLocationUpdates sets it and
     * stopLocationUpdates clears it.
     */
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationRequest mLocationRequest;
    /**
     * The caller's own callback interface declared below, not the Play services LocationCallback
     * this class extends.
     */
    private LocationCallback mLocationCallback;
    private Activity mContext;
    private ProgressDialog mLocationDialog;
    private Handler mLocationNotReceivedHandler;
    private Task<LocationSettingsResponse> mLocationSettingsResponse;

    private LocationManager() {

    }

    public static LocationManager getInstance() {
        if (sLocationManager == null) {
            sLocationManager = new LocationManager();
        }
        return sLocationManager;
    }

    /**
     * True from a successful startLocationUpdates until the next stopLocationUpdates.
     */
    public boolean isLocationApiRunning() {
        return mFusedLocationProviderClient != null ? true : false;
    }

    /**
     * Must be called before start(), because the settings check, permission check and dialogs all
     * use mContext and mLocationCallback. A null argument throws immediately.
     */
    public void initLocationManager(Activity activity, LocationCallback locationCallback) {
        if (activity == null)
            throw new NullPointerException("Context should not be null.");
        if (locationCallback == null)
            throw new NullPointerException("Location Callback should not be null.");

        this.mContext = activity;
        this.mLocationCallback = locationCallback;
    }

    /**
     * Optional listener, told when no qualifying fix arrives before the timeout fires.
     */
    private LocationTimeOutListener mLocationTimeOutListener;

    public interface LocationTimeOutListener {
        public void onTimeOut();
    }

    public void setLocationTimeOutListener(LocationTimeOutListener locationTimeOutListener) {
        this.mLocationTimeOutListener = locationTimeOutListener;
    }

    public interface LocationCallback {
        public void onLocationChanges(Location location);

        public void locationPermissionRequired();
    }

    /**
     * Does not request updates directly. Updates begin only after the settings check in
     * showGPSEnableDialog succeeds.
     */
    public void start() {
        showGPSEnableDialog();
    }

    public void stop() {
        stopLocationUpdates();
    }

    /*update location request as required
     */
    private void createLocationRequest() {
        // Asks for fixes every 1000 ms, no faster than 500 ms, and only after 10 m of movement.
        // With the 20 s expiration, the provider stops delivering after that window even if stop()
        // is never called.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);

        mLocationRequest.setSmallestDisplacement(10f);

        mLocationRequest.setMaxWaitTime(LOCATION_TIME_OUT);
        mLocationRequest.setExpirationDuration(LOCATION_TIME_OUT);

        mLocationRequest.setPriority(LOCATION_ACCURACY);
    }

    private void startLocationUpdates() {
        // Updates go ahead if either fine or coarse permission is granted. Only when both are
        // missing is the callback told permission is required, and then no client, dialog or timer
        // is created.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mLocationCallback.locationPermissionRequired();
            return;
        }
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext);
        mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, this, null);
        mLocationDialog = new ProgressDialog(mContext);
        mLocationDialog.setMessage(mContext.getString(R.string.msg_fetching_location));
        mLocationDialog.setCancelable(false);
        mLocationDialog.show();

        // An error dialog left over from an earlier failed attempt is closed as soon as fetching
        // restarts.
        GeofenceErrorMessages.dismissErrDialog();

        // The Handler is bound to the calling thread's looper. The timeout fires after
        // LOCATION_TIME_OUT unless a qualifying fix removes it first.
        mLocationNotReceivedHandler = new Handler();

        mLocationNotReceivedHandler.postDelayed(mLocationUpdateExpired, LOCATION_TIME_OUT);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        Log.d(LOG_TAG, "Got location..");
        // A null result only closes the progress dialog. The timeout stays armed and updates keep
        // running.
        if (locationResult == null) {
            if (mLocationDialog != null && mLocationDialog.isShowing()) {
                mLocationDialog.dismiss();
            }
            return;
        }
        // Every location in the batch is checked, and each one within LOCATION_ACCURACY is
        // forwarded, so two qualifying fixes in one batch call onLocationChanges twice. Updates
        // continue after a fix until stop() or the timeout.
        for (Location location : locationResult.getLocations()) {
            Log.d(LOG_TAG, "Accuracy : " + location.getAccuracy());
            if (location.getAccuracy() <= LOCATION_ACCURACY) {
                if (mLocationNotReceivedHandler != null)
                    mLocationNotReceivedHandler.removeCallbacks(mLocationUpdateExpired);
                mLocationCallback.onLocationChanges(location);
                if (mLocationDialog != null && mLocationDialog.isShowing())
                    mLocationDialog.dismiss();
            }
        }
    }

    /**
     * Runs on the handler when 20 s pass without a qualifying fix. It shows a toast, notifies the
     * optional listener and then performs the same teardown as stop().
     */
    private final Runnable mLocationUpdateExpired = () -> {
        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.err_unable_to_get_location));
        if (mLocationTimeOutListener != null)
            mLocationTimeOutListener.onTimeOut();
        stopLocationUpdates();
    };

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        super.onLocationAvailability(locationAvailability);
    }

    /**
     * Each step is guarded, so calling this when nothing is running does nothing. The progress
     * dialog is dismissed only while the Activity is alive.
     */
    private void stopLocationUpdates() {
        if (mLocationNotReceivedHandler != null)
            mLocationNotReceivedHandler.removeCallbacks(mLocationUpdateExpired);
        if (mContext != null && !mContext.isDestroyed()) {
            if (mLocationDialog != null && mLocationDialog.isShowing())
                mLocationDialog.dismiss();
        }
        if (mFusedLocationProviderClient != null) {
            try {
                // The removal result is only logged. The client is set to null afterwards whatever
                // the outcome, including after a SecurityException.
                final Task<Void> voidTask = mFusedLocationProviderClient.removeLocationUpdates(this);
                if (voidTask.isSuccessful()) {
                    Log.d(LOG_TAG, "StopLocation updates successful! ");

                } else {
                    Log.d(LOG_TAG, "StopLocation updates unsuccessful! " + voidTask.toString());
                }
            } catch (SecurityException se) {
                Log.d(LOG_TAG, " Security exception while removeLocationUpdates");
            }
            mFusedLocationProviderClient = null;
        }
    }

    /**
     * Public, and also reached through start(). It rebuilds mLocationRequest on every call, so the
     * settings check and the later update request always use the same freshly built request.
     */
    public void showGPSEnableDialog() {
        createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        //Show Bluetooth dialog
        builder.setAlwaysShow(true);
        // Adds the Bluetooth Low Energy requirement to the settings check, alongside the location
        // request.
        builder.setNeedBle(true);
        mLocationSettingsResponse = LocationServices.getSettingsClient(mContext)
                .checkLocationSettings(builder.build());

        mLocationSettingsResponse.addOnCompleteListener(
                new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(Task<LocationSettingsResponse> task) {
                        try {
                            // getResult throws ApiException when the settings are not satisfied.
                            // Reaching the next line means they are, and updates can start.
                            LocationSettingsResponse response =
                                    task.getResult(ApiException.class);
                            startLocationUpdates();
                        } catch (ApiException exception) {
                            // Only RESOLUTION_REQUIRED is handled. Any other status code ends the
                            // flow silently, with no updates, no dialog and no callback.
                            switch (exception.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied. But could be fixed
                                    // by showing the user a dialog.
                                    try {
                                        // Cast to a resolvable exception.
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        resolvable.startResolutionForResult(
                                                mContext,
                                                RC_GPS_DIALOG);
                                    } catch (IntentSender.SendIntentException e) {
                                        // Ignore the error.
                                    } catch (ClassCastException e) {
                                        // Ignore, should be an impossible error.
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Reports only the GPS provider, so a device with just network location enabled returns false.
     */
    public static boolean isGpsEnabled(Context context) {
        android.location.LocationManager locationManager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        if (gps_enabled) {
            return true;
        } else
            return false;
    }

    /**
     * Places the stored latitude and longitude in a Location and measures the distance to the
     * given fix in meters. A boundary fix counts as inside: with a radius of 100, a distance of 80
     * gives true and 120 gives false. Any exception, such as one from a null stored location,
     * yields false.
     */
    public boolean inGeofenceArea(Location location, com.app.workpulse.audit.model.Location mLocation) {
        try {
            Location tmploc = new Location("");
            tmploc.setLatitude(mLocation.getLat());
            tmploc.setLongitude(mLocation.getLng());
            float distanceInMeters = tmploc.distanceTo(location);
            if (mLocation.getGeoRadius() >= distanceInMeters) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
