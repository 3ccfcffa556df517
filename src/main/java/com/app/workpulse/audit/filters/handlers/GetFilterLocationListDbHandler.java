/*
 * Loads the locations for the current employee on a background thread and passes the list to a
 * DBCallback on the UI thread. A progress indicator is shown before the query and dismissed before
 * the callback fires, so the callback always runs with the indicator already gone.
 */
package com.app.workpulse.audit.filters.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.Location;
import com.app.workpulse.audit.preference.UserPreference;

import java.util.ArrayList;
import java.util.List;

public class GetFilterLocationListDbHandler extends AsyncTask<String, Void, List<Location>> {
    private static final String LOG_TAG = GetFilterLocationListDbHandler.class.getSimpleName();

    private DBCallback mDbCallback;

    private Context mContext;

    private CustomProgress customProgressBar;

    private List<Location> mFilterList;

    public GetFilterLocationListDbHandler(Context context, DBCallback callback) {
        this.mContext = context;
        this.mDbCallback = callback;
        this.mFilterList = new ArrayList();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // A failure while showing the indicator is printed and ignored, which leaves
            // customProgressBar null for onPostExecute to skip.
            customProgressBar = CustomProgress.show(mContext, "", false, false, null);
            customProgressBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected List<Location> doInBackground(String... args) {
        // The String arguments are not read; the query is keyed only by the employee id from
        // UserPreference.
        mFilterList = DatabaseManager.getInstance().getAllLocations(new UserPreference(mContext).getEmpId());
        return mFilterList;
    }

    @Override
    protected void onPostExecute(List<Location> list) {
        super.onPostExecute(list);
        if(customProgressBar != null && customProgressBar.isShowing()) {
            customProgressBar.dismiss();
        }
        this.mDbCallback.onSuccess(list);
    }

    public interface DBCallback {
        void onSuccess(List<Location> filterLocationList);
    }
}
