/*
 * Loads the pending audits for the employee id stored in user preferences on a background thread,
 * then hands them to a listener on the main thread. doInBackground queries the shared
 * DatabaseManager instance and appends the rows to the task's own list. onPostExecute passes that
 * same list to GetAuditsListener. An AsyncTask runs only once, so each load needs a new instance.
 */
package com.app.workpulse.audit.audit_list.all.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.AuditDetails;
import com.app.workpulse.audit.preference.UserPreference;

import java.util.ArrayList;
import java.util.List;

public class GetRegularAuditsFromDB
        extends AsyncTask<String, Void, List<AuditDetails>> {

    private static final String LOG_TAG = GetRegularAuditsFromDB.class.getSimpleName();
    private GetAuditsListener mGetAuditsListener;
    private Context mContext;
    private DatabaseManager mDatabaseManager;
    private List<AuditDetails> mAuditList;

    public GetRegularAuditsFromDB(Context context, GetAuditsListener getAuditsListener) {
        mContext = context;
        mDatabaseManager = DatabaseManager.getInstance();
        mAuditList = new ArrayList<>();
        mGetAuditsListener = getAuditsListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<AuditDetails> doInBackground(String... params) {
        // The params are ignored. The employee id is read from preferences at run time, and the
        // results are appended to mAuditList, which is the object returned.
        mAuditList.addAll(mDatabaseManager.getPendingAudits(
                new UserPreference(mContext).getEmpId()));
        return mAuditList;
    }

    @Override
    protected void onPostExecute(List<AuditDetails> auditList) {
        super.onPostExecute(auditList);
        // This runs on the UI thread. The listener from the constructor must be non-null, or this
        // call throws.
        mGetAuditsListener.onAuditsReceived(auditList);
    }

    public interface GetAuditsListener {
        void onAuditsReceived(List<AuditDetails> auditList);
    }
}
