/*
 * Fetches today's audit schedule count for the logged-in employee on a background thread and
 * passes the parsed result to a listener on the main thread. onPreExecute opens a progress dialog.
 * doInBackground builds the request from the stored API base URL and employee id, then parses the
 * JSON with Gson. onPostExecute closes the dialog and calls the listener, which gets null when
 * there is no connection, no response or a status other than 200.
 */
package com.app.workpulse.audit.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.model.response.AuditCountResponse;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.util.ServerConnection;
import com.google.gson.Gson;

public class AuditCountHandler extends AsyncTask<String, Void, AuditCountResponse> {

    private Context mContext;
    private CustomProgress customProgressBar;
    private AuditCountListener mAuditCountListener;

    /**
     * Runs on the main thread with the parsed counts, or with null on any failure.
     */
    public interface AuditCountListener {
        void onReceived(AuditCountResponse auditCountResponse);
    }

    public AuditCountHandler(Context context, AuditCountListener auditCountListener) {
        this.mContext = context;
        this.mAuditCountListener = auditCountListener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failure to show the dialog is only logged; the field then stays null and onPostExecute
        // skips the dismiss.
        try {
            customProgressBar = CustomProgress.show(mContext, "", false, false, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected AuditCountResponse doInBackground(String... params) {
        if (new NetworkDetector().isConnectingToInternet()) {
            ServerConnection serverConnection = new ServerConnection(mContext);
            APIPreference apiPreference = new APIPreference(mContext);
            UserPreference userPreference = new UserPreference(mContext);
            // startDate is today's date in DATE_FORMAT_YYYYMMDD. The path is appended directly to
            // getAPIUrl(), so the base URL has to end with a slash.
            String response = serverConnection.makeGetRequestWithoutRequestBody(
                    apiPreference.getAPIUrl() + String.format("api/audit/schedulecount?empId=%s&startDate=%s",
                            userPreference.getEmpId(),
                            DateService.getCurrentDateString(DateService.DATE_FORMAT_YYYYMMDD)), null);

            // The status is read from the shared Constant.STATUS_CODE field, not from this call's
            // return value.
            if (response != null && Constant.STATUS_CODE == 200) {
                return new Gson().fromJson(response, AuditCountResponse.class);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(AuditCountResponse result) {
        super.onPostExecute(result);

        if (customProgressBar != null)
            customProgressBar.dismiss(mContext);

        if (mAuditCountListener != null) {
            mAuditCountListener.onReceived(result);
        }
    }
}
