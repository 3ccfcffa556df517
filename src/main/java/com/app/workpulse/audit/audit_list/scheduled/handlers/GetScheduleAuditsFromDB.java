/*
 * Loads the stored scheduled audits for one menu type off the main thread. It fills in each
 * audit's location abbreviation, deletes expired audits from both the database and the list, and
 * passes the rest to a GetAuditsListener on the main thread.
 */
package com.app.workpulse.audit.audit_list.scheduled.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.app.workpulse.audit.audit_list.scheduled.interfaces.ScheduleAuditInterface;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.util.DateService;

import java.util.ArrayList;
import java.util.List;

public class GetScheduleAuditsFromDB extends AsyncTask<Integer,Void,List<? extends ScheduleAuditInterface>> {
    private static final String LOG_TAG = GetScheduleAuditsFromDB.class.getSimpleName();

    private Context mContext;
    private List<? extends ScheduleAuditInterface> mAuditList;
    private GetAuditsListener mGetAuditsListener;

    public GetScheduleAuditsFromDB(Context context, GetAuditsListener getAuditsListener) {
        mContext = context;
        mAuditList = new ArrayList<>();
        mGetAuditsListener = getAuditsListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<? extends ScheduleAuditInterface> doInBackground(Integer... integer) {
        // Only the first argument is read, and it is the menu type used to select stored audits.
        int mAuditMenuType = integer[0];
        mAuditList = DatabaseManager.getInstance().getScheduledAuditsList(mAuditMenuType);
        // Runs from the last index down so that remove(i) shifts only items already visited; with
        // three audits where indexes 2 and 0 expire, both removals hit the intended rows.
        for (int i = mAuditList.size() - 1; i >= 0; i--) {
            mAuditList.get(i).setLocationAbbr(DatabaseManager.getInstance().getLocationDetail(mAuditList.get(i).getLocationId()).getLocationAbbr());
            if (DateService.isScheduleAuditExpire(mAuditList.get(i).getEndDate())) {
                DatabaseManager.getInstance().deleteAuditData(mAuditList.get(i).getId());
                mAuditList.remove(i);
            }
        }
        return mAuditList;
    }

    @Override
    protected void onPostExecute(List<? extends ScheduleAuditInterface> scheduleAuditList) {
        super.onPostExecute(scheduleAuditList);
        // Runs on the main thread with the filtered list, so the listener may touch views
        // directly.
        mGetAuditsListener.onAuditsReceived(scheduleAuditList);
    }

    public interface GetAuditsListener {
        void onAuditsReceived(List<? extends ScheduleAuditInterface> scheduleAuditList);
    }
}
