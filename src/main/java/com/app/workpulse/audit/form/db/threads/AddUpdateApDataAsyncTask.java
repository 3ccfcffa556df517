/*
 * Saves one action-plan record on a background thread through DatabaseManager.addUpdateActionPlan.
 * Back on the UI thread, it warns the user if the returned row id shows a failure.
 */
package com.app.workpulse.audit.form.db.threads;

import android.os.AsyncTask;
import android.widget.Toast;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.managers.AuditAppManager;

public class AddUpdateApDataAsyncTask extends AsyncTask<ApRecord, Void, Long> {
    @Override
    protected Long doInBackground(ApRecord... apRecords) {
        return DatabaseManager.getInstance().addUpdateActionPlan(apRecords[0]);
    }

    @Override
    protected void onPostExecute(Long aLong) {
        super.onPostExecute(aLong);
        // An id of zero or less counts as a failed insert or update, and any positive id passes
        // silently.
        if (aLong <= 0) {
            Toast.makeText(AuditAppManager.getActivityInstance(), "Action Plan creation fail.Please try again", Toast.LENGTH_LONG).show();
        }
    }
}
