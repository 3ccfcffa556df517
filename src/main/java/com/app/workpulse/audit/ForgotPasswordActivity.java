/*
 * Collects an email address, validates it and posts a forgot-password request on a background
 * task. The result is a success dialog that closes the screen, or an error dialog. The click
 * listener rejects an empty field first, then a malformed address, before
 * performForgotPasswordAction builds a JSON body of time zone, app version and email. The request
 * starts only when a network connection is detected. The task shows a progress dialog and posts
 * with the stored token type and login auth. It then reads the outcome from Constant.STATUS_CODE;
 * the returned text is only logged.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.EmailUtil;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.util.ServerConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {

    private String TAG = getClass().getName();
    private Button _emailLink;
    private EditText _emailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflate our UI from its XML layout description.
        setContentView(R.layout.activity_forgot_password);
        // The isMobile resource picks the locked orientation: sensor portrait on phones, sensor
        // landscape otherwise.
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        _emailLink = (Button) findViewById(R.id.emailLink);
        // The listener reads _emailId, which is assigned a few lines below; this works because
        // clicks only arrive after onCreate has returned.
        _emailLink.setOnClickListener((View v) -> {
            // The empty check comes first, so the format check only sees non-empty text. Either
            // failure shows an alert and sends nothing.
            if (this._emailId.getText().toString().isEmpty()) {
                DailogService.showDailog(ForgotPasswordActivity.this, "Alert!", "Email Id required");
            } else if (!EmailUtil.checkEmail(_emailId.getText().toString())) {
                DailogService.showDailog(ForgotPasswordActivity.this, "Alert!", "Valid Email Id required");
            } else {
                performForgotPasswordAction();
            }
        });
        _emailId = findViewById(R.id.emailId);
    }

    private void performForgotPasswordAction() {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("timeZone", DateService.getDeviceTimeZone());
            reqJson.put("appVersion", BuildConfig.VERSION_NAME);
            reqJson.put("email", _emailId.getText().toString());

        } catch (JSONException e) {
            // A JSON error is only printed, and the request still goes out with whatever fields
            // were added before it.
            e.printStackTrace();
        }

        APIPreference apiPreference = new APIPreference(ForgotPasswordActivity.this);
        apiPreference.setAccessId("1112222222");

        // The endpoint path begins with a slash and is appended directly to the API base URL.
        String API = new APIPreference(ForgotPasswordActivity.this).getAPIUrl() + "/api/account/forgotpassword";
        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet()) {
            // The string passed to execute is never read by doInBackground.
            new ForgotPasswordAsyncTask(ForgotPasswordActivity.this, API, reqJson).execute("");
        } else {
            DailogService.showDailog(ForgotPasswordActivity.this, "Network Error!!", "Internet Connection not available.");
        }
    }

    /**
     * The OK button both dismisses the dialog and finishes the given activity, so a successful
     * request closes the forgot-password screen.
     */
    public static void showDailog(final Activity context, String title, String detail) {

        final Dialog dialog = new Dialog(context, R.style.Base_Theme_AppCompat_Light_Dialog);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        // Touching outside dismisses the dialog without finishing the activity, since only the OK
        // handler calls finish.
        dialog.setCanceledOnTouchOutside(true);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.title);
        dialogTitle.setText("" + title);

        TextView dialogDetail = (TextView) dialog.findViewById(R.id.detail);
        // The detail is parsed as HTML so that the success text's line break renders. The "" +
        // prefix turns a null argument into the text null.
        dialogDetail.setText(Html.fromHtml("" + detail));

        View btnSignIn = dialog.findViewById(R.id.ok);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                context.finish();
            }
        });
        dialog.show();
    }

    class ForgotPasswordAsyncTask extends AsyncTask<String, Void, String> {
        private String URL;
        private String TAG = "ForgotPasswordAsyncTask";
        private Context context;
        private JSONObject jsonObject;
        private CustomProgress customProgress;

        public ForgotPasswordAsyncTask(Context activity, String API, JSONObject jsonObject) {
            super();
            context = activity;
            this.URL = API;
            this.jsonObject = jsonObject;
            Log.d(TAG, "URL :Request  " + API + "   " + jsonObject.toString());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts, and dismissed first thing in
            // onPostExecute.
            customProgress = CustomProgress.show(context,"", false,false,null);

        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {
                // The header value is the token type and the login auth joined by one space. Any
                // exception leaves result null, which then only shows up in the log.
                result = new ServerConnection(context).makePostRequest(
                        URL,
                        new UserPreference(context).getTokenType() + " " + new UserPreference(context).getLoginAuth(),
                        jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            customProgress.dismiss();
            Log.d(TAG, "URL :Response  " + jsonStr);

            // Success depends on the static Constant.STATUS_CODE, not on jsonStr: 200 shows the
            // success dialog, and any other value shows the generic error.
            if (Constant.STATUS_CODE == 200) {
                showDailog((Activity) context, "Success!", "A link has been mailed to '"+_emailId.getText()+"'.<br/>Please use the link to reset your password and login again.");
            } else {
                DailogService.showDailog((Activity) context, "Error!!", "Something went wrong, please try again.");
            }
        }
    }
}
