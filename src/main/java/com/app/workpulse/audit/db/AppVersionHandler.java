/*
 * Decides whether the installed build is newer than the version code saved in RememberPreference,
 * and uses that answer both to choose whether to show the intro screen and to decide whether to
 * clear the user id, user and API preference stores. Clearing runs only through
 * checkForForceUpgrade, gated by isForceUpgradeRelease, which as written returns false.
 */
package com.app.workpulse.audit.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.RememberPreference;
import com.app.workpulse.audit.preference.UserIdPreference;
import com.app.workpulse.audit.preference.UserPreference;

public class AppVersionHandler {

    static String TAG = "AppVersionHandler";

    /**
     * True only when the package version code is strictly greater than the saved one; for example,
     * installed 12 against saved 11 gives true, while 11 against 11 gives false. Nothing here
     * writes the saved code, so repeated calls keep giving the same answer. Any exception is
     * logged and reported as false.
     */
    public static boolean isNewVersion(Context context) {

        boolean isNewVersion = false;

        try {
            int appVCode = getAppVersionCode(context);
            RememberPreference rememberPreference = new RememberPreference(context);
            int currentVC = rememberPreference.getVersionCode();
            if (appVCode > currentVC) {
                isNewVersion = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error " + ex.getMessage());
        }

        return isNewVersion;
    }

    public static int getAppVersionCode(Context context) {
        // Falls back to 1 if the package lookup fails, so a failed lookup never counts as newer
        // than a saved code of 1 or more.
        int versionCode = 1;

        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error " + e.getMessage());
        }

        return versionCode;

    }

    public static void removeOldVersionPreferences(Context context) {

        // All three stores are cleared together, and only on a newer build.
        if (isNewVersion(context)) {
            UserIdPreference userIdPreference = new UserIdPreference(context);
            UserPreference userPreference = new UserPreference(context);
            APIPreference apiPreference = new APIPreference(context);

            userIdPreference.clear();
            userPreference.clear();
            apiPreference.clear();
        }

    }

    public static void checkForForceUpgrade(Context context){
        if(isForceUpgradeRelease())
            removeOldVersionPreferences(context);
    }

    public static boolean showIntroScreen(Context context){
        return isNewVersion(context);
    }

    /**
     * Fixed flag read by checkForForceUpgrade and DeleteDBTask to gate their destructive steps.
     */
    public static boolean isForceUpgradeRelease() {
        boolean requireForceUpgrade = false;
        return requireForceUpgrade;
    }
}
