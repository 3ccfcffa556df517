/*
 * Replaces the stored scheduled audits of one menu type with a freshly received set, off the main
 * thread, and then tells an InsertOrUpdateAuditsListener that the work finished. The menu type is
 * fixed in the constructor and the audits come as execute arguments. doInBackground first drops
 * expired rows, then clears every stored row of that type, then writes each new audit.
 */
package com.app.workpulse.audit.audit_list.scheduled.handlers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.app.workpulse.audit.audit_list.scheduled.interfaces.ScheduleAuditInterface;
import com.app.workpulse.audit.audit_list.scheduled.models.response.ScheduledAuditsResponse;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.util.DateService;

import java.util.List;

public class InsertOrUpdateScheduleAudit extends AsyncTask<ScheduledAuditsResponse.Audits, Void, String>{
    private static final String LOG_TAG = InsertOrUpdateScheduleAudit.class.getSimpleName();
    private Context mContext;
    private int mMenuType ;
    private InsertOrUpdateAuditsListener mInsertOrUpdateAuditsListener;

    public InsertOrUpdateScheduleAudit(Context context, int menuType, InsertOrUpdateAuditsListener insertOrUpdateAuditsListener) {
        mContext = context;
        mMenuType = menuType;
        mInsertOrUpdateAuditsListener = insertOrUpdateAuditsListener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(ScheduledAuditsResponse.Audits... audits) {
        long update  = 0;

        deleteExpiredAudits(mMenuType);
        DatabaseManager.getInstance().deleteScheduledAuditDetailsByAuditType(mMenuType);

        // Passing zero audits leaves the menu type with no stored rows after the clearing step
        // above.
        for (int i = 0; i < audits.length; i++) {
            update = DatabaseManager.getInstance().insertOrUpdateScheduledAuditDetails(mMenuType, audits[i]);
            Log.d(LOG_TAG, "Row Updated : " + update);
        }
        // The result is always null; onPostExecute ignores it and reports success whatever the
        // per-row results were.
        return null;
    }


    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        mInsertOrUpdateAuditsListener.onInsertUpdateSuccessfully();
    }


    /**
     * Reads the stored audits of the given type and deletes the data of each one whose end date
     * DateService reports as expired; the list itself is not changed.
     */
    private void deleteExpiredAudits(int menuType) {
        List<ScheduledAuditsResponse.Audits> mAuditsList = DatabaseManager.getInstance().getScheduledAuditsList(menuType);
        for (int i = mAuditsList.size() - 1; i >= 0; i--) {
            if (DateService.isScheduleAuditExpire(((ScheduleAuditInterface) mAuditsList.get(i)).getEndDate())) {
                DatabaseManager.getInstance().deleteAuditData(((ScheduleAuditInterface) mAuditsList.get(i)).getId());
            }
        }
    }

    public interface InsertOrUpdateAuditsListener{
        void onInsertUpdateSuccessfully();
    }
}
