/*
 * Fetches the employee's news and notification counts for this app on a background thread and
 * returns the Gson-parsed result to a listener on the main thread. A progress dialog is opened in
 * onPreExecute and closed in onPostExecute. The listener receives null when there is no
 * connection, no response or a status other than 200. The request combines the stored API base
 * URL, the employee id and Constant.APP_ID.
 */
package com.app.workpulse.audit.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.model.response.NewsNotificationCountResponse;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.util.ServerConnection;
import com.google.gson.Gson;

public class NewsNotificationCountHandler extends AsyncTask<String, Void, NewsNotificationCountResponse> {

    private Context mContext;
    private CustomProgress customProgressBar;
    private NotificationCountListener mNotificationCountListener;

    /**
     * Called on the main thread with the counts, or with null on any failure.
     */
    public interface NotificationCountListener {
        void onReceived(NewsNotificationCountResponse notificationCountResponse);
    }

    public NewsNotificationCountHandler(Context context, NotificationCountListener notificationCountListener) {
        this.mContext = context;
        this.mNotificationCountListener = notificationCountListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failure to show the dialog is only logged and the task continues; the null field makes
        // onPostExecute skip the dismiss.
        try {
            customProgressBar = CustomProgress.show(mContext, "", false, false, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected NewsNotificationCountResponse doInBackground(String... params) {
        if (new NetworkDetector().isConnectingToInternet()) {
            ServerConnection serverConnection = new ServerConnection(mContext);
            APIPreference apiPreference = new APIPreference(mContext);
            UserPreference userPreference = new UserPreference(mContext);
            // appId is formatted with %d, so Constant.APP_ID must be an integer type or
            // String.format throws IllegalFormatConversionException. The path is appended directly
            // to the base URL.
            String response = serverConnection.makeGetRequestWithoutRequestBody(
                    apiPreference.getAPIUrl() + String.format("api/communication/notificationCounts?empId=%s&appId=%d",
                            userPreference.getEmpId(),
                            Constant.APP_ID), null);

            // Success is judged by the shared Constant.STATUS_CODE, not by anything this call
            // returns.
            if (response != null && Constant.STATUS_CODE == 200) {
                return new Gson().fromJson(response, NewsNotificationCountResponse.class);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(NewsNotificationCountResponse newsNotificationCountResponse) {
        super.onPostExecute(newsNotificationCountResponse);

        if (customProgressBar != null)
            customProgressBar.dismiss(mContext);

        if (mNotificationCountListener != null) {
            mNotificationCountListener.onReceived(newsNotificationCountResponse);
        }
    }
}
