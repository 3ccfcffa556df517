/*
 * Fetches the locations tied to the employee id held in UserPreference on a background thread,
 * then passes them to the listener on the main thread.
 */
package com.app.workpulse.audit.action_plan.add.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.Location;
import com.app.workpulse.audit.preference.UserPreference;

import java.util.List;

public class GetLocationListHandler extends AsyncTask<String, Void, List<Location>> {
    private Context mContext;
    private ApLocationListener mApLocationListener;

    public GetLocationListHandler(Context context, ApLocationListener apLocationListener) {
        mContext = context;
        mApLocationListener = apLocationListener;
    }

    @Override
    protected List<Location> doInBackground(String... strings) {
        // Any execute arguments are ignored; the constructor's context is needed here to read the
        // stored employee id.
        return DatabaseManager.getInstance().getLocations(new UserPreference(mContext).getEmpId());
    }

    @Override
    protected void onPostExecute(List<Location> locations) {
        // With a null listener the loaded list is simply discarded.
        if (mApLocationListener != null) {
            mApLocationListener.onLocationsReceived(locations);
        }
    }

    public interface ApLocationListener {
        void onLocationsReceived(List<Location> locationList);
    }
}
