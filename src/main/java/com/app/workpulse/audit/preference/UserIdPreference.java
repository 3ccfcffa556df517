/*
 * Stores one user id string in its own private preferences file and commits each write
 * synchronously. getUserId returns "0" when nothing is stored, and clear empties the file.
 */
package com.app.workpulse.audit.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class UserIdPreference {
    private static final String PREF_NAME = "WORKPULSE_APP_USER_ID";

    private static final String USER_ID = "user_id";

    private SharedPreferences pref;

    private static SharedPreferences.Editor editor;

    public UserIdPreference(Context context) {
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setUserId(String userId) {
        editor.putString(USER_ID, userId);
        editor.commit();
    }

    public String getUserId() {
        return pref.getString(USER_ID, "0");
    }

    public void clear() {
        editor.clear().commit();
    }
}
