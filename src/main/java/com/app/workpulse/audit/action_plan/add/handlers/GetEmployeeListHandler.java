/*
 * Loads the employee list for one location id from the DatabaseManager singleton on a background
 * thread, then hands it to the listener on the main thread along with that location's manager. The
 * id passed to execute is kept in a field so onPostExecute can reuse it for the manager lookup.
 */
package com.app.workpulse.audit.action_plan.add.handlers;

import android.content.Context;
import android.os.AsyncTask;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.Employee;

import java.util.List;

public class GetEmployeeListHandler extends AsyncTask<String, Void, List<Employee>> {
    private Context mContext;
    private ApEmployeeListener mApEmployeeListener;
    private String mLocationId;

    public GetEmployeeListHandler(Context context, ApEmployeeListener apEmployeeListener) {
        mContext = context;
        mApEmployeeListener = apEmployeeListener;
    }

    @Override
    protected List<Employee> doInBackground(String... strings) {
        // Only the first argument is read, and execute must be given at least one string or this
        // index fails.
        mLocationId = strings[0];
        return DatabaseManager.getInstance().getPermissionBasedEmployeeList(mLocationId);
    }

    @Override
    protected void onPostExecute(List<Employee> employees) {
        if (mApEmployeeListener != null) {
            // The manager query runs here on the main thread, after the list query; with no
            // listener both results are dropped.
            mApEmployeeListener.onEmployeesReceived(employees, DatabaseManager.getInstance().getManagerOnLocationID(mLocationId));
        }
    }

    public interface ApEmployeeListener {
        void onEmployeesReceived(List<Employee> employeeList, Employee manager);
    }
}
