/*
 * Keeps values that outlast a login in their own private preferences file, apart from the session
 * data: the user name, the remember-me flag, an access id, a version code and the default screen
 * id. Every setter commits synchronously through a static editor, and each new instance replaces
 * that editor.
 */
package com.app.workpulse.audit.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Encapsulating the Shared Preference Settings
 */

// TO REMEMBER USERNAME, VERSION CODE
public class RememberPreference {

    private static final String PREF_NAME = "WORKPULSE_APP_REMEMBER";

    // All Shared Preferences Keys
    private static final String USER_NAME = "userName";
    /**
     * Uses the same key string as APIPreference, but in a different file, so the two access ids
     * are stored and changed separately.
     */
    private static final String ACCESS_ID = "access_id";

    private static final String REMEMBER_ME = "remember_me";
    private static final String VERSION_CODE = "version_code";

    private static final String DEFAULT_OPTION_KEY = "default_option";

    private SharedPreferences pref;

    private static SharedPreferences.Editor editor;

    public RememberPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public int getVersionCode() {
        // Reads as 2 until setVersionCode stores a value.
        return pref.getInt(VERSION_CODE, 2);
    }

    public void setVersionCode(int value) {
        editor.putInt(VERSION_CODE, value);
        editor.commit();
    }

    public String getAccessId() {
        return pref.getString(ACCESS_ID, "");
    }

    public void setAccessId(String accessId) {
        editor.putString(ACCESS_ID, accessId);
        editor.commit();
    }

    public boolean isRemembered() {
        // Defaults to true, so remember-me counts as on until false is stored.
        return pref.getBoolean(REMEMBER_ME, true);
    }

    public void setRememberMe(boolean rememberMe) {
        editor.putBoolean(REMEMBER_ME, rememberMe);
        editor.commit();
    }

    public String getUserName() {
        return pref.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public void updateDefaultScreen(int id) {
        editor.putInt(DEFAULT_OPTION_KEY, id);
        editor.commit();
    }

    public int getDefaultScreen() {
        // Returns DEFAULT_OPTION, which is 5, until updateDefaultScreen stores an id.
        return pref.getInt(DEFAULT_OPTION_KEY, DEFAULT_OPTION);
    }

    public static final int DEFAULT_OPTION = 5;
}
