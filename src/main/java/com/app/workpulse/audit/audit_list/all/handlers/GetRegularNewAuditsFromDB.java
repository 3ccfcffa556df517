/*
 * Loads the forms available to the employee id stored in user preferences on a background thread,
 * then passes them to a listener on the main thread. The flow matches the pending-audit loader:
 * query the DatabaseManager instance, append into the task's list, and deliver that list in
 * onPostExecute. Each instance can run only once.
 */
package com.app.workpulse.audit.audit_list.all.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.Form;
import com.app.workpulse.audit.preference.UserPreference;

import java.util.ArrayList;
import java.util.List;

public class GetRegularNewAuditsFromDB
        extends AsyncTask<String, Void, List<Form>> {

    private static final String LOG_TAG = GetRegularNewAuditsFromDB.class.getSimpleName();
    private GetAuditsListener mGetAuditsListener;
    private Context mContext;
    private DatabaseManager mDatabaseManager;
    private List<Form> mAuditList;

    public GetRegularNewAuditsFromDB(Context context, GetAuditsListener getAuditsListener) {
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
    protected List<Form> doInBackground(String... params) {
        // The params are unused. The employee id comes from preferences, and the returned list is
        // the task's own mAuditList after the forms are appended.
        mAuditList.addAll(mDatabaseManager.getAvailableFormsForUserTitle(
                new UserPreference(mContext).getEmpId()));
        return mAuditList;
    }

    @Override
    protected void onPostExecute(List<Form> auditList) {
        super.onPostExecute(auditList);
        // This is delivered on the UI thread. A null listener passed to the constructor makes this
        // throw.
        mGetAuditsListener.onAuditsReceived(auditList);
    }

    public interface GetAuditsListener {
        void onAuditsReceived(List<Form> auditList);
    }
}
