/*
 * Deletes an audit's stored data off the UI thread, keyed by the audit id passed as the first
 * argument.
 */
package com.app.workpulse.audit.form.db.threads;

import android.os.AsyncTask;

import com.app.workpulse.audit.db.DatabaseManager;

public class DeleteAuditAsyncTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... strings) {
        // A null or empty id skips the delete, and the task simply returns.
        if (strings[0] != null && strings[0].length() > 0) {
            DatabaseManager.getInstance().deleteAuditData(strings[0]);
        }
        return null;
    }
}
