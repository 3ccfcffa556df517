/*
 * Loads the entries for one filter option on a background thread and hands them to a
 * caller-supplied callback on the UI thread. A caller builds it with a Context and a DBCallback,
 * then executes it with a FilterOptionDataType. onPreExecute shows a progress indicator,
 * doInBackground picks the data source for that option, and onPostExecute hides the indicator and
 * delivers the list. As with any AsyncTask, each instance can run only once.
 */
package com.app.workpulse.audit.filters.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.audit_list.constants.AuditTypeConstant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.preference.UserPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetFilterListFromDBHandler extends AsyncTask<FilterOptionDataType,
        Void, List<? extends FilterSubCategories>> {
    private static final String LOG_TAG = GetFilterListFromDBHandler.class.getSimpleName();

    private DBCallback mDbCallback;

    private Context mContext;

    private CustomProgress customProgressBar;

    private List<? extends FilterSubCategories> mFilterList;

    /**
     * The context serves both the progress indicator and the UserPreference lookup of the employee
     * id; the callback must be non-null, since onPostExecute calls it without a check.
     */
    public GetFilterListFromDBHandler(Context context, DBCallback callback) {
        this.mContext = context;
        this.mDbCallback = callback;
        this.mFilterList = new ArrayList();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // If showing the indicator throws, the error is only printed and customProgressBar may
            // stay null, which onPostExecute checks before dismissing.
            customProgressBar = CustomProgress.show(mContext, "", false, false, null);
            customProgressBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected List<? extends FilterSubCategories> doInBackground(FilterOptionDataType... args) {
        // Only args[0] is read: a call with no argument fails on the array access, and a null
        // option fails on the enum switch.
        switch (args[0]) {
            case OPTION_TYPE_FORM:
                mFilterList = DatabaseManager.getInstance().getFormList();
                return mFilterList;

            // All three employee options share one query, scoped to the employee id stored in
            // UserPreference.
            case OPTION_TYPE_EMPLOYEE:
            case OPTION_TYPE_CREATED_BY:
            case OPTION_TYPE_RES_EMPLOYEE:
                mFilterList = DatabaseManager.getInstance().getEmployeesForReportFilter(new UserPreference(mContext).getEmpId());
                return mFilterList;

            case OPTION_TYPE_AUDIT_TYPE:
                // Audit types come from the enum constants, not the database, and Arrays.asList
                // returns a fixed-size list.
                mFilterList = Arrays.asList(AuditTypeConstant.values());
                return mFilterList;
            case OPTION_TYPE_STATUS:
                mFilterList = DatabaseManager.getInstance().getMstAppStatusByTypeId(AppStatusManager.AppStatusTypeConstant.ACTION_PLAN.getId());
                return mFilterList;
        }
        // Any other option throws here on the worker thread, so neither onPostExecute nor the
        // callback runs.
        throw new IllegalArgumentException("Wrong option selected");
    }

    @Override
    protected void onPostExecute(List<? extends FilterSubCategories> list) {
        super.onPostExecute(list);
        if (customProgressBar != null && customProgressBar.isShowing()) {
            customProgressBar.dismiss();
        }
        this.mDbCallback.onSuccess(list);
    }

    public interface DBCallback {
        void onSuccess(List<? extends FilterSubCategories> filterList);
    }
}
