/*
 * Base activity that checks and requests runtime permissions for camera, storage and fine
 * location, singly or as a set, and routes results to overridable hook methods. Each request goes
 * to the system with a fixed request code; onRequestPermissionsResult calls the matching hook on
 * grant or hands a denial to validatePermissions, which either asks again or shows a dialog
 * leading to the app's system settings page. Coming back from that page arrives in
 * onActivityResult with an RC_*_SETTINGS code, which sends the same request again.
 * mMultiPermissions and mRequestCodeForResult carry the last set request through this loop.
 */
package com.app.workpulse.audit.managers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.workpulse.audit.BaseActivity;
import com.app.workpulse.audit.R;

public class AppPermissionManager extends BaseActivity {

    private static final String LOG_TAG = AppPermissionManager.class.getCanonicalName();

    public static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    // 1. Multiple Permission Code
    public static final int RC_MULTI_PERMISSION = 100;
    // 2. Storage Permission Code
    public static final int RC_STORAGE_PERMISSION = 101;
    // 3. Camera Permission Code
    public static final int RC_CAMERA_PERMISSION = 102;
    // 4. Location Permission Code
    public static final int RC_LOCATION_PERMISSION = 103;
    /* Scan device permission Code */
    public static final int RC_BLE_LOCATION_PERMISSION = 104;

    /**
     * These codes are only used to open the settings screen with startActivityForResult and are
     * matched back in onActivityResult; their values differ from the 100 to 104 permission request
     * codes.
     */
    public static final int RC_APP_SETTING = 10004;
    public static final int RC_CAMERA_SETTINGS = 10001;
    public static final int RC_STORAGE_SETTINGS = 10002;
    public static final int RC_LOCATION_SETTINGS = 10003;

    /**
     * Reused by onActivityResult to request the set again after the settings screen; null until
     * requestMultiplePermission runs.
     */
    private String[] mMultiPermissions;
    /**
     * Passed to multiPermissionGranted(int) when a whole set is granted; stays 0 unless the
     * two-argument request set it, and keeps its last value through later one-argument requests.
     */
    private int mRequestCodeForResult;

    /**
     * 1. Check location permissions
     */
    public static boolean hasLocationPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, PERMISSION_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 2. Check camera permissions
     */
    public static boolean hasCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, PERMISSION_CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 3. Check storage permissions
     */
    public static boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, PERMISSION_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 4. Check multiple permission
     */
    public static boolean hasAllPermission(Activity activity, String[] multiPermissions) {
        // Returns false at the first permission not granted; an empty array gives true.
        for (String permission : multiPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Global function handle Requesting permission form activity
     */
    private void requestForPermission(String permissions[], int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 1. Requesting multiple permission
     *
     * @param multiPermissions is set of permission
     */
    public void requestMultiplePermission(String[] multiPermissions) {
        mMultiPermissions = multiPermissions;
        // Both overloads use RC_MULTI_PERMISSION, so results of either are handled by the same
        // branch in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, multiPermissions, RC_MULTI_PERMISSION);
    }

    public void requestMultiplePermission(String[] multiPermissions, int mRequestCodeForResult) {
        this.mRequestCodeForResult = mRequestCodeForResult;
        mMultiPermissions = multiPermissions;
        ActivityCompat.requestPermissions(this, multiPermissions, RC_MULTI_PERMISSION);
    }


    /**
     * 2. Requesting camera permission
     */
    public void requestForCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{PERMISSION_CAMERA}, RC_CAMERA_PERMISSION);
    }


    /**
     * 3. Requesting storage permission
     */
    public void requestForStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{PERMISSION_STORAGE}, RC_STORAGE_PERMISSION);
    }


    /**
     * 4. Requesting Location access permission
     */
    public void requestForLocationAccessPermission() {
        ActivityCompat.requestPermissions(this, new String[]{PERMISSION_FINE_LOCATION}, RC_LOCATION_PERMISSION);
    }

    /**
     * 5. Requesting BLE Location access permission
     */
    public void requestForBleLocationAccessPermission() {
        ActivityCompat.requestPermissions(this, new String[]{PERMISSION_FINE_LOCATION}, RC_BLE_LOCATION_PERMISSION);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each settings code sends its own permission request again after the user returns,
        // whatever resultCode holds; the outcome then comes back through
        // onRequestPermissionsResult.
        if (requestCode == RC_CAMERA_SETTINGS) {
            requestForCameraPermission();
        }
        if (requestCode == RC_STORAGE_SETTINGS) {
            requestForStoragePermission();
        }
        if (requestCode == RC_LOCATION_SETTINGS) {
            requestForLocationAccessPermission();
        }
        // The null check skips the repeat request when no set was ever requested.
        if (requestCode == RC_APP_SETTING && mMultiPermissions != null) {
            requestForPermission(mMultiPermissions, RC_MULTI_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(LOG_TAG, "onRequestPermissionResult");

        if (requestCode == RC_LOCATION_PERMISSION) {
            // An empty grantResults counts as a denial and goes to validatePermissions.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermissionGranted();
            } else {
                validatePermissions(permissions, requestCode, getResources().getString(R.string.alert_permission_on),
                        getResources().getString(R.string.loc_per_settings), RC_LOCATION_SETTINGS);
            }
        }

        if (requestCode == RC_CAMERA_PERMISSION) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPermissionGranted();
            } else {
                validatePermissions(permissions, requestCode, getResources().getString(R.string.alert_permission_on),
                        getResources().getString(R.string.cam_per_settings), RC_CAMERA_SETTINGS);

            }
        }

        if (requestCode == RC_STORAGE_PERMISSION) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storagePermissionGranted();
            } else {
                validatePermissions(permissions, requestCode, getResources().getString(R.string.alert_permission_on),
                        getResources().getString(R.string.storage_per_settings), RC_STORAGE_SETTINGS);
            }
        }

        // Unlike the single-permission branches, an empty result array is ignored here.
        if (requestCode == RC_MULTI_PERMISSION && grantResults.length > 0) {
            int granted = 0;
            // The first denied entry shows one dialog and returns, so no hook runs; only when
            // every entry is granted are both multiPermissionGranted overloads called. Example:
            // results {GRANTED, DENIED} stop at index 1 with granted at 1.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    granted++;
                } else {
                    validatePermissions(permissions, requestCode, getResources().getString(R.string.alert_permission_on),
                            getResources().getString(R.string.multi_per_settings, getDeniedPermissions(permissions)), RC_APP_SETTING);
                    return;
                }
            }
            if (granted == grantResults.length) {
                multiPermissionGranted();
                multiPermissionGranted(mRequestCodeForResult);
            }
        }
    }

    private void validatePermissions(String[] permissions, int requestCode, String title, String message, int rcSettings) {
        // more than API 23 - check: permanently denied for never ask again
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The counter rises for each permission that is granted or may still show a rationale.
            // If every permission qualifies, the same request is sent again; if any fails both
            // tests, the settings dialog is shown. Example: two permissions, one granted and one
            // that fails both tests, give a count of 1 against a length of 2, so the dialog
            // appears.
            int permissionDeniedCount = 0;
            for (String permission : permissions) {
                if (shouldShowRequestPermissionRationale(permission)
                        || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    permissionDeniedCount += 1;
                }
            }
            if (permissionDeniedCount == permissions.length) {
                requestForPermission(permissions, requestCode);
            } else {
                Log.d(LOG_TAG, "Permission denied with option never asked again.");
                showPermissionSettingDialog(title, message, rcSettings);
            }
        } else {
            // Below API 23 the dialog is always shown.
            showPermissionSettingDialog(title, message, rcSettings);
        }
    }

    private void showPermissionSettingDialog(String title, String message, int requestCode) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Settings", (dialog, which) -> {
                    // Opens this app's details page in system settings with the given code, so
                    // onActivityResult can send the matching request again on return.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:com.app.workpulse.audit");
                    intent.setData(uri);
                    startActivityForResult(intent, requestCode);
                }).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Builds a comma-separated list of readable titles for every entry in the array; the three
     * known permissions map to their string resources, and any other entry adds no title but still
     * gets a separator. Example: {CAMERA, FINE_LOCATION} gives the camera title, ", ", then the
     * location title.
     */
    private String getDeniedPermissions(String[] permissions) {
        StringBuilder deniedPermissions = new StringBuilder();
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {

                if (permissions[i].equalsIgnoreCase(PERMISSION_CAMERA)) {
                    deniedPermissions.append(getString(R.string.title_cam_perm));
                }

                if (permissions[i].equalsIgnoreCase(PERMISSION_STORAGE)) {
                    deniedPermissions.append(getString(R.string.title_storage_perm));
                }

                if (permissions[i].equalsIgnoreCase(PERMISSION_FINE_LOCATION)) {
                    deniedPermissions.append(getString(R.string.title_loc_perm));
                }
                if (i < permissions.length - 1) {
                    deniedPermissions.append(", ");
                }
            }
        }
        return deniedPermissions.toString();
    }

    /**
     * Empty by default, so a grant has no effect unless a subclass overrides the matching hook.
     */
    public void cameraPermissionGranted() {
    }

    public void storagePermissionGranted() {
    }

    public void locationPermissionGranted() {
    }

    public void multiPermissionGranted() {
    }

    public void multiPermissionGranted(int resultRequestCode) {
    }

}
