/*
 * Deletes one action-plan record in the background via DatabaseManager.deleteActionPlanData. Back
 * on the UI thread, it shows a failure toast when the returned count is not positive.
 */
package com.app.workpulse.audit.form.db.threads;

import android.os.AsyncTask;
import android.widget.Toast;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.managers.AuditAppManager;

public class DeleteApDataAsyncTask extends AsyncTask<ApRecord, Void, Long> {

    @Override
    protected Long doInBackground(ApRecord... apRecords) {
        return DatabaseManager.getInstance().deleteActionPlanData(apRecords[0]);
    }

    @Override
    protected void onPostExecute(Long aLong) {
        super.onPostExecute(aLong);
        // A result of zero, meaning no rows were affected, or a negative result counts as failure.
        if (aLong <= 0)
            Toast.makeText(AuditAppManager.getActivityInstance(), "Action Plan deletion fail.Please try again", Toast.LENGTH_LONG).show();
    }
}
