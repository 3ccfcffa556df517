/*
 * Holds the signed-in session in one private preferences file: the token and token type, ids,
 * expiry, device details, names and an admin flag. Every method reopens that file through the
 * AuditAppManager singleton instead of a saved context, so instances carry no state. Writes use
 * apply, which updates the in-memory values at once and saves to disk in the background.
 * getAuthToken and isLoginDone are derived from the stored token, and logoutDone and clear both
 * wipe every key.
 */
package com.app.workpulse.audit.preference;

import android.content.Context;

import com.app.workpulse.audit.managers.AuditAppManager;

public class UserPreference {

    private static final String PREF_LOGIN = "WORKPULSE_APP_AUTH";
    private static final String LOGIN_AUTH = "access_token";
    private static final String IS_LOGIN_DONE = "login";
    private static final String ACCESS_ID = "accessId";
    private static final String USER_ID = "userId";
    private static final String EXPIRY_DATE = "expiry_date";
    private static final String TOKEN_TYPE = "token_type";
    private static final String EMP_ID = "emp_id";
    private static final String DEVICE_NAME = "device_name";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String DEVICE_ID = "device_id";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String IS_ADMIN_LOGIN = "is_admin_logged_in";

    /**
     * Accepts any number of contexts, including none, and keeps none of them.
     */
    public UserPreference(Context... context) {
    }

    public void saveLoginAuth(String value) {
        // Stores the bare token without its type; getAuthToken prepends the type when reading.
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putString(LOGIN_AUTH, value)
                .apply();
    }

    public String getLoginAuth() {
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getString(LOGIN_AUTH, "");
    }

    public String getAuthToken() {
        // Joins the token type and the token with one space, so type "Bearer" and token "abc" give
        // "Bearer abc". When neither is stored, the result is a single space.
        return getTokenType() + " " + getLoginAuth();
    }

    public void updateLogin(boolean value) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(IS_LOGIN_DONE, value)
                .apply();
    }

    public boolean isLoginDone() {
        // Decides from the token alone: the user counts as logged in only when the token is longer
        // than five characters, so a missing token, read as "", gives false. The flag written by
        // updateLogin plays no part here.
        return getLoginAuth().length() > 5;
    }

    /**
     * Clears every key in the file, not only the token, so ids, device details, names and the
     * admin flag are lost too; the effect is the same as clear.
     */
    public void logoutDone() {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    /**
     * Uses the key "accessId", which differs from the "access_id" key in the other preference
     * files, and lives in a separate file.
     */
    public String getAccessId() {
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getString(ACCESS_ID, "");
    }

    public void setAccessId(String accessId) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putString(ACCESS_ID, accessId).apply();
    }

    public String getUserId() {
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getString(USER_ID, "");
    }

    public void setUserId(String userId) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putString(USER_ID, userId).apply();
    }

    public long getExpiryDate() {
        // Returns 0 when unset. The unit of the long is whatever the caller passed to
        // setExpiryDate.
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getLong(EXPIRY_DATE, 0);
    }

    public void setExpiryDate(long date) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putLong(EXPIRY_DATE, date).apply();
    }

    public String getTokenType() {
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getString(TOKEN_TYPE, "");
    }

    public void setTokenType(String token) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putString(TOKEN_TYPE, token).apply();
    }

    public String getEmpId() {
        // Defaults to "0" instead of the "" used by the other string getters. ProfileImage
        // compares against this value to recognise the signed-in user.
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getString(EMP_ID, "0");
    }

    public void setEmpId(String value) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putString(EMP_ID, value).apply();
    }

    public String getDeviceName() {
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getString(DEVICE_NAME, "");
    }

    public void setDeviceName(String value) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putString(DEVICE_NAME, value).apply();
    }

    public String getDeviceToken() {
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getString(DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String value) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putString(DEVICE_TOKEN, value).apply();
    }

    public String getDeviceID() {
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getString(DEVICE_ID, "");
    }

    public void setDeviceID(String value) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putString(DEVICE_ID, value).apply();
    }

    public String getFirstName() {
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getString(FIRST_NAME, "");
    }

    public void setFirstName(String value) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putString(FIRST_NAME, value).apply();
    }

    public String getLastName() {
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getString(LAST_NAME, "");
    }

    public void setLastName(String value) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putString(LAST_NAME, value).apply();
    }

    public String getFullName() {
        // Missing keys read as "", not null, so a stored first name "A" and last name "B" give "A
        // B". A stored first name with no last name gives "A " with a trailing space, because ""
        // passes the null check.
        return (getFirstName() != null ? getFirstName() : "") + (getLastName() != null ? " " + getLastName() : "");
    }

    public boolean isAdminLoggedIn() {
        return AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .getBoolean(IS_ADMIN_LOGIN, false);
    }

    public void setAdminLoggedIn(boolean value) {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(IS_ADMIN_LOGIN, value).apply();
    }

    /**
     * Clears every key, as logoutDone does; reads on the same preferences object see the file
     * empty at once, before the background save.
     */
    public void clear() {
        AuditAppManager.getInstance()
                .getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE)
                .edit()
                .clear().apply();
    }
}
