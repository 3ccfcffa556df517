/*
 * Writes a fetched audit-details response into the local database off the UI thread while a
 * progress indicator is shown. onPreExecute shows the indicator, doInBackground calls
 * insertAuditRecord, and onPostExecute dismisses the indicator before passing the returned record
 * id to the ResponseListener given at construction.
 */
package com.app.workpulse.audit.form.db.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.response.GetAuditDetailsResponse;

public class InsertAuditDetailTask extends AsyncTask<GetAuditDetailsResponse, Void, Long> {

    private CustomProgress customProgress;
    private Context context;
    private ResponseListener responseListener;

    public InsertAuditDetailTask(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The indicator is shown on the UI thread before the background insert starts, and it is
        // stored so that onPostExecute can close it.
        customProgress = CustomProgress.show(context, "", false, false, null);
    }

    @Override
    protected Long doInBackground(GetAuditDetailsResponse... getAuditDetailsResponse) {
        return DatabaseManager.getInstance().insertAuditRecord(getAuditDetailsResponse[0]);
    }

    @Override
    protected void onPostExecute(Long recordId) {
        super.onPostExecute(recordId);
        if (customProgress != null) {
            customProgress.dismiss();
        }
        // The listener is called last, after the indicator is gone, and receives the id unboxed to
        // a primitive long.
        responseListener.onDone(recordId);
    }

    public interface ResponseListener {
        void onDone(long recordId);
    }
}
