/*
 * Runs the login sequence for an activity subclass as a chain of background tasks, each parsing
 * its reply on the UI thread and starting the next: a token request, an employee info request,
 * then device registration with the FCM token. loginUserAction stores the inputs in fields that
 * every later step reads, so it must start each sequence. Tokens, profile and device data go to
 * UserPreference, the user name and access id to RememberPreference, and a plain login also saves
 * credentials through DatabaseManager. Success ends in the subclass's loginCompleted; failures
 * show a dialog, steps after the token clear UserPreference or its token, and some re-login
 * failures call onLoginFailed.
 */
package com.app.workpulse.audit.services;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.BaseActivity;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.db.DeleteDBTableTask;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.RememberPreference;
import com.app.workpulse.audit.preference.UserIdPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.LoginUtil;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.util.ServerConnection;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement loginCompleted and may override onLoginFailed, which does nothing by
 * default.
 */
public abstract class LoginService extends BaseActivity {
    private String TAG = this.getClass().getName();

    private EditText _userId, _password, _accessId;
    /**
     * Admin credentials are only passed into the admin request; the later steps read userId,
     * password and accessId.
     */
    private String userId, password, accessId, adminId, adminPassword, adminAccessId;
    private Context context;
    CustomProgress customProgress;
    private boolean isMobile;
    private boolean isRememberChecked;
    /**
     * Copied from the token task's flag in parseServerResponse so that parseEmployeeResponse,
     * which gets no flag, can still report a failed re-login.
     */
    private boolean isReLogin;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, including ones the user could resolve, counts as
        // unavailable.
        if (result != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * Starts a normal login with the user's own credentials in the token request. When offline
     * only a dialog appears; no task runs and onLoginFailed is not called even for a re-login.
     */
    public void loginUserAction(Context context, boolean isReLogin, String userId, String password, String accessId, boolean isRememberChecked, EditText _userId, EditText _password, EditText _accessId, boolean isMobile) {
        this.context = context;
        this.userId = userId;
        this.password = password;
        this.accessId = accessId;
        this.isRememberChecked = isRememberChecked;
        this._userId = _userId;
        this._password = _password;
        this._accessId = _accessId;
        this.isMobile = isMobile;

        APIPreference apiPreference = new APIPreference(context);
        apiPreference.setAccessId(accessId);
        NetworkDetector detector = new NetworkDetector();
        if (detector.isConnectingToInternet()) {
            new UserLoginAsyncTask(LoginUtil.getLoginRequest(userId, password, accessId), isReLogin).execute("");
        } else {
            DailogService.showDailog(context, "Network Error!!", "Internet Connection not available.");
        }
    }

    /**
     * Starts an admin login on behalf of a user: the request carries the admin's id, password and
     * access id plus the target user's access id and id. The password argument is still stored,
     * and parseEmployeeResponse treats a null one as an admin session.
     */
    public void loginUserAction(Context context, boolean isReLogin, String userId, String password, String accessId, boolean isRememberChecked, EditText _userId, EditText _password, EditText _accessId, String adminId, String adminPassword, String adminAccessId) {
        this.context = context;
        this.userId = userId;
        this.password = password;
        this.accessId = accessId;
        this.isRememberChecked = isRememberChecked;
        this._userId = _userId;
        this._password = _password;
        this._accessId = _accessId;
        this.adminId = adminId;
        this.adminAccessId = adminAccessId;
        this.adminPassword = adminPassword;

        APIPreference apiPreference = new APIPreference(context);
        apiPreference.setAccessId(this.accessId);
        NetworkDetector detector = new NetworkDetector();
        if (detector.isConnectingToInternet()) {
            new UserLoginAsyncTask(LoginUtil.getAdminLoginRequest(adminId, adminPassword, adminAccessId, accessId, userId), isReLogin).execute("");
        } else {
            DailogService.showDailog(context, "Network Error!!", "Internet Connection not available.");
        }
    }

    /**
     * Posts the prepared login body to the login base URL plus core/connect/token and hands the
     * reply, or null after any exception, to parseServerResponse.
     */
    class UserLoginAsyncTask extends AsyncTask<String, Void, String> {
        private String TAG = "UserLoginAsyncTask";
        private String jsonObject;
        private CustomProgress customProgress;
        private boolean reLogin;

        public UserLoginAsyncTask(String jsonObject, boolean reLogin) {
            this.jsonObject = jsonObject;
            this.reLogin = reLogin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgress = CustomProgress.show(context, "", false, false, null);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                ServerConnection connection = new ServerConnection(context);
                response = connection.makePostRequestForLogin((new APIPreference(context).getLoginAPIUrl() + "core/connect/token"), jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null) {
                customProgress.dismiss(context);
            }

            if (result != null) {
                parseServerResponse(result, reLogin);
            } else {
                // context must be an Activity here, since the cast throws otherwise; a re-login
                // also reports failure.
                DailogService.showDailog((Activity) context, "Error!!", "Something went wrong, please try again.");
                if (reLogin) onLoginFailed();
            }
        }
    }

    private void parseServerResponse(String response, boolean reLogin) {
        if (response != null) {
            try {
                // Success is decided by the shared static Constant.STATUS_CODE equalling 200, not
                // by anything read from this response string.
                if (200 == Constant.STATUS_CODE) {
                    JSONObject responseObject = new JSONObject(response);
                    String accessToken = responseObject.getString("access_token");
                    String tokenType = responseObject.getString("token_type");
                    long authExpireTime = responseObject.getLong("expires_in");

                    UserPreference userPreference = new UserPreference(context);
                    userPreference.saveLoginAuth("" + accessToken);
                    userPreference.setTokenType("" + tokenType);
                    // expires_in is treated as seconds, scaled to milliseconds and added to now;
                    // for example expires_in 3600 read at time T stores T + 3,600,000.
                    userPreference.setExpiryDate(Calendar.getInstance().getTimeInMillis() + (authExpireTime * 1000));
                    userPreference.setAccessId(accessId);
                    userPreference.setUserId(userId);

                    // Kept in a field because the employee info step starts another task that does
                    // not receive this flag.
                    isReLogin = reLogin;
                    GetEmployeeInfo();
                } else {
                    // A rejected first login clears both inputs, refocuses the user id field and
                    // shows the raw response; a rejected re-login only calls onLoginFailed.
                    if (!reLogin) {
                        _userId.setText("");
                        _password.setText("");
                        _userId.requestFocus();
                        DailogService.errorDialog((Activity) context, response, 0);
                    } else {
                        onLoginFailed();
                    }
                }
            } catch (JSONException e) {
                DailogService.showDailog(context, "Alert!", "Something went wrong, please try again.");
                Log.e(TAG, "Exception " + e);
                if (reLogin) onLoginFailed();
            }
        }
    }

    /**
     * Second step, reached only after the token is saved; when offline only a dialog shows and the
     * saved token is left in place.
     */
    private void GetEmployeeInfo() {
        NetworkDetector detector = new NetworkDetector();
        if (detector.isConnectingToInternet()) {
            new EmployeeInfoAsyncTask().execute("");
        } else {
            DailogService.showDailog(context, "Network Error!!", "Internet Connection not available.");
        }
    }

    class EmployeeInfoAsyncTask extends AsyncTask<String, Void, String> {
        private String TAG = "EmployeeInfoAsyncTask";
        private CustomProgress customProgress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgress = CustomProgress.show(context, "", false, false, null);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                ServerConnection connection = new ServerConnection(context);

                // The second argument is the token type, a space and the token, so token_type
                // Bearer with token abc gives Bearer abc.
                response = connection.makeGetRequestWithoutRequestBody((new APIPreference(context).getAPIUrl() +
                                "api/employee/info?appVersion=5.3.0"),
                        (new UserPreference(context).getTokenType() + " " + new UserPreference(context).getLoginAuth()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null) {
                customProgress.dismiss();
            }

            // A null result from a failed request is passed on; parseEmployeeResponse handles it.
            parseEmployeeResponse(result);
        }
    }

    private void parseEmployeeResponse(String response) {
        Log.d(TAG, " " + response);

        if (response != null) {
            try {
                UserPreference userPreference = new UserPreference(context);
                // getString and getInt throw JSONException on a missing key, which clears
                // UserPreference; RememberPreference values written before the throw stay.
                if (200 == Constant.STATUS_CODE) {
                    JSONObject responseObject = new JSONObject(response);
                    String deviceName = responseObject.getString("deviceName");

                    userPreference.setEmpId("" + responseObject.getInt("empID"));

                    //rem pre updation
                    RememberPreference preference = new RememberPreference(context);
                    preference.setAccessId(responseObject.getString("accessID"));
                    preference.setUserName(responseObject.getString("userName"));

                    userPreference.setFirstName(responseObject.getString("firstName"));
                    userPreference.setLastName(responseObject.getString("lastName"));
                    userPreference.setDeviceName(deviceName);
                    userPreference.setDeviceID(responseObject.getString("deviceID"));
                    userPreference.setDeviceToken(responseObject.getString("deviceToken"));

                    // A non-null password marks a normal login and saves the returned user name
                    // with the entered password; null marks an admin session and saves nothing.
                    if (password != null) {
                        new UserPreference(context).setAdminLoggedIn(false);
                        // Inserting userName and Password to table
                        DatabaseManager.getInstance().insertCred(responseObject.getString("userName"), password, responseObject.getString("accessID"), responseObject.getString("firstName"), responseObject.getString("lastName"));
                    } else {
                        new UserPreference(context).setAdminLoggedIn(true);
                    }
                    initFCM();
                } else {
                    userPreference.clear();
                    DailogService.errorDialog((Activity) context, response, 0);
                    if (null != _userId)
                        _userId.requestFocus();
                }
            } catch (JSONException e) {
                new UserPreference(context).clear();
                DailogService.showDailog(context, "Alert!", "Something went wrong, please try again.");
                Log.e(TAG, "Exception :" + e);
            }
        } else {
            // A null reply is the only case in this method that calls onLoginFailed for a
            // re-login.
            new UserPreference(context).clear();
            DailogService.showDailog((Activity) context, "Error!!", "Something went wrong, please try again.");
            if (isReLogin) onLoginFailed();
        }
    }


    /**
     * Third step: needs Play services and a non-null FCM token in AuditAppManager, and the
     * registration body is built here only to check it is non-null, then again inside the task.
     * Either failure clears UserPreference and shows an error.
     */
    private void initFCM() {
        if (checkPlayServices(context)) {
            String registrationId = AuditAppManager.sFcmToken;
            if (registrationId != null && LoginUtil.getDeviceRegistrationRequest(context, registrationId) != null) {
                new DeviceRegistrationAsyncTask(context).execute(registrationId);
            } else {
                new UserPreference(context).clear();
                DailogService.showDailog(context, "Error!!", context.getString(R.string.err_device_reg_failed));
            }
        } else {
            new UserPreference(context).clear();
            DailogService.showDailog(context, "Error!!", context.getString(R.string.err_g_play_services));
        }
    }

    /**
     * Has its own context field set to the outer context, but assigns and dismisses the outer
     * class's customProgress field since it declares none.
     */
    class DeviceRegistrationAsyncTask extends AsyncTask<String, Void, String> {
        private String TAG = "DeviceAsyncTask";
        private Context context;

        public DeviceRegistrationAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgress = CustomProgress.show(context, "", false, false, null);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                APIPreference apiPreference = new APIPreference(context);
                ServerConnection connection = new ServerConnection(context);
                // Posts the registration body, rebuilt from the current static FCM token, to the
                // API base URL plus api/device/register.
                response = connection.makePostAuthRequest((apiPreference.getAPIUrl() + "api/device/register"), LoginUtil.getDeviceRegistrationRequest(context, AuditAppManager.sFcmToken));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null) {
                customProgress.dismiss();
            }
            if (result != null) {
                parseDeviceRegistrationResponse(result);
            } else {
                // A failed request clears UserPreference and shows a dialog, without calling
                // onLoginFailed.
                new UserPreference(context).clear();
                DailogService.showDailog((Activity) context, "Error!!", "Something went wrong, please try again.");
            }
        }
    }

    /**
     * Only on success is the login flagged as done and setUpLoginData run; otherwise just the
     * token and token type are wiped, leaving the saved profile.
     */
    private void parseDeviceRegistrationResponse(String response) {
        if (response != null) {
            UserPreference userPreference = new UserPreference(context);
            if (200 == Constant.STATUS_CODE) {
                userPreference.updateLogin(true);
                setUpLoginData();
            } else {
                userPreference.saveLoginAuth(null);
                userPreference.setTokenType(null);
                // The input fields are cleared only when a user id field was supplied.
                if (null != _userId) {
                    _userId.setText("");
                    _password.setText("");
                    _userId.requestFocus();
                }
                DailogService.errorDialog((Activity) context, response, 0);
            }
        }
    }

    /**
     * Runs at the end of a successful sequence, either directly or from DeleteDBTableTask's
     * completion callback.
     */
    public abstract void loginCompleted();

    // A failed silent re-login; the sync that asked for it ends here.
    public void onLoginFailed() {
    }

    private void setUpLoginData() {
        RememberPreference preference = new RememberPreference(context);
        // Concatenating with an empty string turns a null id into the text null rather than
        // storing null.
        preference.setUserName("" + userId);
        preference.setAccessId("" + accessId);
        if (isRememberChecked) {
            preference.setRememberMe(true);
        } else {
            preference.setRememberMe(false);
        }

        // Both sides are strings compared ignoring case: a stored 42 and employee id 42 go
        // straight to loginCompleted, while 41 against 42 runs DeleteDBTableTask first and calls
        // loginCompleted when that task finishes.
        String userIdFromLocalDB = "" + new UserIdPreference(context).getUserId();
        String userEmpId = new UserPreference(context).getEmpId();

        // Clear local tables when a user other than the previously stored one logs in
        if (!userIdFromLocalDB.equalsIgnoreCase(userEmpId)) {
            new DeleteDBTableTask(() -> loginCompleted()).execute("");
        } else {
            loginCompleted();
        }
    }
}
