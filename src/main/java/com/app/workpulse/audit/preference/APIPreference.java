/*
 * Chooses the server base URLs from an access id kept in a private preferences file. Each URL
 * getter first uses the workpulse.server system property if it is set. Otherwise it tests the
 * stored id against the dev, ops-dev and staging lists, in that order, and falls back to the
 * production hosts. setAccessId commits synchronously, so a getter called right after it already
 * sees the new hosts.
 */
package com.app.workpulse.audit.preference;

import android.content.Context;
import android.content.SharedPreferences;

// FOR SWITCHING APIS BETWEEN DEV AND PRODUCTION
public class APIPreference {

    private static final String PREF_NAME = "WORKPULSE_BASE_API";

    // All Shared Preferences Keys
    private static final String ACCESS_ID = "access_id";
    // Set to a base URL ending in "/" (e.g. a local stand-in server), it serves all three hosts below.
    private static final String SERVER_PROPERTY = "workpulse.server";
    private SharedPreferences pref;

    /**
     * Static, so each new instance replaces the editor that every instance then commits through.
     */
    private static SharedPreferences.Editor editor;

    public APIPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setAccessId(String accessId) {
        editor.putString(ACCESS_ID, accessId);
        editor.commit();
    }

    public String getAccessId() {
        // Returns "1111" when nothing is stored, but the isXxxUser checks read a missing id as
        // "123", which matches no list. With no stored id, this getter reports "1111" while the
        // URL getters pick the production hosts.
        return pref.getString(ACCESS_ID, "1111");
    }

    public String getAPIUrl() {
        return System.getProperty(SERVER_PROPERTY, isDevUser() ? "https://devapi.auditapp.example/" : isOpsDevUser() ? "https://opsapi.auditapp.example/" : isStagingUser() ? "https://api-staging.auditapp.example/" : "https://api.auditapp.example/");
    }

    public String getLoginAPIUrl() {
        return System.getProperty(SERVER_PROPERTY, isDevUser() ? "https://devlogin.auditapp.example/" : isOpsDevUser() ? "https://opslogin.auditapp.example/" : isStagingUser() ? "https://login-staging.auditapp.example/" : "https://login.auditapp.example/");
    }

    public String getWebViewAPIUrl() {
        return System.getProperty(SERVER_PROPERTY, isDevUser() ? "https://devsite.auditapp.example/" : isOpsDevUser() ? "https://opssite.auditapp.example/" : isStagingUser() ? "https://site-staging.auditapp.example/" : "https://site.auditapp.example/");
    }

    private boolean isDevUser() {
        String accessId = pref.getString(ACCESS_ID, "123");
        // Matching ignores case and needs the whole string, so "2020" selects the dev hosts and "
        // 2020" does not.
        return accessId.equalsIgnoreCase("2020") || accessId.equalsIgnoreCase("1111") || accessId.equalsIgnoreCase("2222");
    }

    private boolean isOpsDevUser() {
        String accessId = pref.getString(ACCESS_ID, "123");
        return accessId.equalsIgnoreCase("5555") || accessId.equalsIgnoreCase("3333");
    }

    private boolean isStagingUser() {
        String accessId = pref.getString(ACCESS_ID, "123");
        return accessId.equalsIgnoreCase("0000");
    }

    public void clear() {
        // Empties the file, so afterwards the URL getters return the production hosts unless the
        // system property is set.
        editor.clear().commit();
    }
}
