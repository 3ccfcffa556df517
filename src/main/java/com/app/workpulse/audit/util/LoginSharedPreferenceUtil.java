/*
 * Collects and deletes saved login records across installed non-system apps whose package names
 * contain a fixed substring. For each such app it opens that app's package context and a
 * SharedDbManager on it. getSharedData merges the records, keeping the first one seen per user id,
 * and deleteCred removes one user id from every app. A failure in one app is logged, and the loop
 * moves on to the next app.
 */
package com.app.workpulse.audit.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.app.workpulse.audit.db.SharedDbManager;
import com.app.workpulse.audit.model.LoggedUser;

import java.util.ArrayList;
import java.util.List;

public class LoginSharedPreferenceUtil {
    public static String TAG = "LoginSharedPreference";

    /**
     * Lists the package names that pass the filter. The substring check is case-sensitive, and
     * system apps are excluded even if they match.
     */
    private static ArrayList<String> getInstalledAppPKGs(Context context) {
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<String> installedPackagesList = new ArrayList<>();
        for (ApplicationInfo packageInfo : packages) {
            if (!isSystemPackage(packageInfo) && packageInfo.packageName.contains("workpulse")) {
                installedPackagesList.add(packageInfo.packageName);
            }
        }
        return installedPackagesList;
    }

    private static boolean isSystemPackage(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }
    
    public static ArrayList<LoggedUser> getSharedData(Context context){
        ArrayList<String> list = getInstalledAppPKGs(context);
        ArrayList<LoggedUser> arrayListLoggedUser = new ArrayList<>();
        for(int index = 0;index<list.size();index++){
            Context packageContext = null;
            try {
                // A package that cannot be opened is logged and skipped, because packageContext
                // then stays null.
                packageContext = context.createPackageContext(list.get(index).trim(), Context.CONTEXT_RESTRICTED);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG," "+e.getMessage());
            }
            if(packageContext !=null) {
                try {
                    int versionCode;
                    try {
                        versionCode = packageContext.getPackageManager().getPackageInfo(packageContext.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(TAG,"" +e.getMessage());
                        // If the version lookup fails, 1 is passed to SharedDbManager in place of
                        // the app's version code.
                        versionCode = 1;
                    }
                    // The database is checked for existence first, so apps without one contribute
                    // nothing.
                    if(new SharedDbManager(packageContext,versionCode).checkDataBase()) {
                        ArrayList<LoggedUser> tempList = new SharedDbManager(packageContext, versionCode).getCred();
                        for(int indexLoggedUser = 0;indexLoggedUser<tempList.size();indexLoggedUser++){
                            // Records are kept in app order, and the first record for a user id
                            // wins; later duplicates from other apps are dropped.
                            if(!checkIsAlreadyExist(arrayListLoggedUser, tempList.get(indexLoggedUser).getUserId())){
                                arrayListLoggedUser.add(tempList.get(indexLoggedUser));
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, " " + e.getMessage());
                }
            }
        }

        return arrayListLoggedUser;
    }
    /**
     * Compares ids after trimming and ignoring case, so " Abc" matches "abc". A null id on either
     * side never matches, so records with a null user id are all kept.
     */
    private static boolean checkIsAlreadyExist(ArrayList<LoggedUser> arrayListLoggedUser,String userId){
        for(int index = 0;index<arrayListLoggedUser.size();index++){
            if(userId != null && arrayListLoggedUser.get(index).getUserId() != null && userId.trim().equalsIgnoreCase(arrayListLoggedUser.get(index).getUserId().trim())){
                return true;
            }
        }
        return false;
    }
    /**
     * Visits the same apps as getSharedData and asks each one's database to delete userId; apps
     * that cannot be opened or have no database are skipped.
     */
    public static void deleteCred(Context context,String userId){
        ArrayList<String> list = getInstalledAppPKGs(context);
        for(int index = 0;index<list.size();index++){
            Context packageContext = null;
            try {
                packageContext = context.createPackageContext(list.get(index).trim(), Context.CONTEXT_RESTRICTED);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG," "+e.getMessage());
            }
            if(packageContext !=null) {
                try {
                    int versionCode;
                    try {
                        versionCode = packageContext.getPackageManager().getPackageInfo(packageContext.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(TAG,"" +e.getMessage());
                        versionCode = 1;
                    }
                    if(new SharedDbManager(packageContext,versionCode).checkDataBase()) {
                        new SharedDbManager(packageContext, versionCode).deleteIndCred(userId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, " " + e.getMessage());
                }
            }
        }
    }
}
