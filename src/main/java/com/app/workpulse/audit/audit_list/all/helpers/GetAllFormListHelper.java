/*
 * Fetches both the forms available to the current employee and their pending audits in a single
 * background pass, then reports them through a three-step listener on the main thread.
 * doInBackground fills two member lists in turn. onPostExecute reads those members rather than the
 * task result, which is always null. The listener is set through a setter, not the constructor, so
 * it must be in place before the task finishes.
 */
package com.app.workpulse.audit.audit_list.all.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.AuditDetails;
import com.app.workpulse.audit.model.Form;
import com.app.workpulse.audit.preference.UserPreference;

import java.util.ArrayList;
import java.util.List;

public class GetAllFormListHelper extends AsyncTask<String, Void, String> {

    private static final String LOG_TAG = GetAllFormListHelper.class.getSimpleName();

    private List<Form> mNewRegularAudits;
    private List<AuditDetails> mRegularAudits;
    private DatabaseManager mDatabaseManager;
    private Context mContext;
    private GetAllFormListListener mGetAllFormListListener;

    public GetAllFormListHelper(Context context) {
        mContext = context;
        mDatabaseManager = DatabaseManager.getInstance();
        mNewRegularAudits =
                new ArrayList<>();
        mRegularAudits =
                new ArrayList<>();
    }

    /**
     * Call this before execute(). If no listener is set by the time onPostExecute runs, the first
     * callback throws.
     */
    public void setAuditListener(GetAllFormListListener getAllFormListListener) {
        mGetAllFormListListener = getAllFormListListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // Both queries run one after the other on the same background thread. Each call reads the
        // employee id from preferences again.
        getFormList();
        getAuditList();
        return null;
    }

    private void getFormList() {
        mNewRegularAudits.addAll(mDatabaseManager.getAvailableFormsForUserTitle(
                new UserPreference(mContext).getEmpId()));
    }

    private void getAuditList() {
        mRegularAudits.addAll(mDatabaseManager.getPendingAudits(
                new UserPreference(mContext).getEmpId()));
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The listener is called in a fixed order: forms, then audits, then onComplete. A listener
        // can therefore treat onComplete as the point where both lists have arrived.
        mGetAllFormListListener.formListReceived(mNewRegularAudits);
        mGetAllFormListListener.auditListReceived(mRegularAudits);
        mGetAllFormListListener.onComplete();
    }

    public interface GetAllFormListListener {
        void formListReceived(List<Form> formList);

        void auditListReceived(List<AuditDetails> auditList);

        void onComplete();
    }
}
