/*
 * Downloads audit data into the local database, as a full or an incremental sync, then refreshes
 * app and advance-audit permissions, announcing start and end with local broadcasts. syncAppData
 * checks the stored auth token: if it is expired or blank, the class logs in again with saved
 * credentials, and loginCompleted resumes; with no saved credentials it logs the user out.
 * Otherwise it calls syncTask directly. syncTask runs SyncDataAsyncTask, and on success that
 * starts two permission tasks; whichever finishes last sends SyncDone. The static isSyncRunning
 * flag is set during the download and cleared each time SyncDone is sent.
 */
package com.app.workpulse.audit.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.LoggedUser;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.services.LoginService;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.util.Parser;
import com.app.workpulse.audit.util.ServerConnection;

@Deprecated
public class SyncApiHandler extends LoginService {
    private static final String TAG = SyncApiHandler.class.getCanonicalName();
    /**
     * Receivers match on these exact action strings; SyncApiHandlerNew uses the same values, so
     * one receiver hears both classes.
     */
    public static final String EVENT_SYNC_STARTED = "SyncStarted";
    public static final String EVENT_SYNC_DONE = "SyncDone";

    /**
     * Static, so shared by every instance; set on the download thread and cleared on the main
     * thread in notifySyncDone.
     */
    public static boolean isSyncRunning;
    private Activity activity;

    private SyncDataAsyncTask syncDataAsyncTask;
    private LocalBroadcastManager mSyncBroadcast;
    private boolean syncAll;
    private boolean onForground;
    /**
     * Set to 2 before the two permission tasks start and decremented in each task's onPostExecute.
     * Those callbacks run on the main thread, so the decrements do not race.
     */
    private int pendingPermissionTasks;

    public SyncApiHandler(Activity activity) {
        this.activity = activity;
        // The manager comes from the application object, so it does not depend on this activity's
        // lifetime.
        mSyncBroadcast = LocalBroadcastManager.getInstance(AuditAppManager.getInstance());
    }

    /**
     * sync true means a full sync from row 0 after the primary tables are cleared. onForground
     * decides whether success shows a toast and whether being offline shows a dialog. SyncStarted
     * is sent before the token check.
     */
    public void syncAppData(boolean sync, boolean onForground) {
        mSyncBroadcast.sendBroadcast(new Intent(EVENT_SYNC_STARTED));
        this.syncAll = sync;
        this.onForground = onForground;

        UserPreference userPreference = new UserPreference(activity);

        // A new login is needed when the token has expired or the stored auth string is empty
        // after trimming.
        if (DateService.isAuthTokenExpired(userPreference.getExpiryDate()) || userPreference.getLoginAuth().trim().length() == 0) {

            DatabaseManager database = DatabaseManager.getInstance();
            LoggedUser loggedUser = database.getUserCred(userPreference.getUserId().trim(), userPreference.getAccessId().trim());

            if (loggedUser != null) {
                // Logs in with the saved credentials; when it finishes, loginCompleted continues
                // with syncTask.
                loginUserAction(activity, true, loggedUser.getUserId(), loggedUser.getPassword(), loggedUser.getAccessId(),
                        false, null, null, null, getResources().getBoolean(R.bool.isTablet));
            } else {
                DailogService.logoutTask(activity);
            }
        } else {
            syncTask();
        }
    }

    @Override
    public void loginCompleted() {
        syncTask();
    }


    private void syncTask() {

        Log.d(TAG, "syncTask: ");
        DatabaseManager database = DatabaseManager.getInstance();

        double d = database.getLastSyncRowNumber();
        // The stored row number is cast, which truncates it: 1534.0 gives lastRowNum=1534, and
        // 12.7 gives 12. A full sync always requests from 0.
        int lastRowNumber = syncAll == true ? 0 : (int) d;

        String url = new APIPreference(activity).getAPIUrl() + "api/audit/sync?lastRowNum=" + lastRowNumber + "&locationId=0";

        if (new NetworkDetector().isConnectingToInternet()) {
            // A new download starts only when none exists or the previous one is not RUNNING, so a
            // call made during a download is ignored.
            if (syncDataAsyncTask == null || syncDataAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                syncDataAsyncTask = new SyncDataAsyncTask(activity, syncAll, url, onForground);
                syncDataAsyncTask.execute("");
            }
        } else {
            // Offline, a background sync ends quietly with SyncDone, while a foreground sync shows
            // a network error dialog.
            if (!onForground) {
                // notify to App Activity
                notifySyncDone();
            } else {
                DailogService.showDailog(activity, "Network Error!!", "Internet Connection not available.");
            }
        }
    }

    /**
     * Clears the shared flag and tells listeners that the sync is over.
     */
    private void notifySyncDone() {
        isSyncRunning = false;
        mSyncBroadcast.sendBroadcast(new Intent(EVENT_SYNC_DONE));
    }

    private void getPermissionData() {

        if (new NetworkDetector().isConnectingToInternet()) {
            // The counter is set before either task starts. THREAD_POOL_EXECUTOR lets the two
            // requests run in parallel instead of one after the other on the default serial
            // executor.
            pendingPermissionTasks = 2;
            new SyncPermissionData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new APIPreference(activity).getAPIUrl() + "api/audit/appPermissions");

            new SyncApiHandler
                    .GetAdvancePermissionEmpTask()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new APIPreference(activity).getAPIUrl() + "api/audit/advanceAuditEmployees");
        } else {
            notifySyncDone();
        }
    }

    /**
     * Fetches the advance-audit employee list and hands it to Parser. Errors are only logged, so
     * onPostExecute still runs and decrements the shared counter.
     */
    public class GetAdvancePermissionEmpTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                ServerConnection serverConnection = new ServerConnection(activity);
                final String response = serverConnection.makeGetRequestWithoutRequestBody(params[0], null);
                if (response != null) {
                    Parser parser = new Parser();
                    parser.parseAdvancePermissionEmployeeData(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Whichever of the two permission tasks finishes second sends SyncDone.
            if (--pendingPermissionTasks == 0) notifySyncDone();
        }
    }


    class SyncDataAsyncTask extends AsyncTask<String, Void, String> {

        private String TAG = "SyncDataAsyncTask";

        private String URL;
        private Context context;
        /**
         * Copies taken at construction; they shadow the outer fields of the same names.
         */
        boolean syncAll, onForground;
        private CustomProgress customProgress;

        public SyncDataAsyncTask(Activity context, boolean syncAll, String URL, boolean onForground) {
            this.context = context;
            this.URL = URL;
            this.onForground = onForground;
            this.syncAll = syncAll;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "onPreExecute: ");

            customProgress = CustomProgress.show(context, "", false, false, null);

        }

        @Override
        protected String doInBackground(String... params) {
            // Set on the background thread as soon as the download begins.
            isSyncRunning = true;
            Log.d(TAG, "doInBackground: ");
            // The clearing and the download share one transaction, committed only after a 200, so
            // a failed download rolls the cleared tables back.
            SQLiteDatabase db = DatabaseManager.getInstance().getsSqLiteDatabase();
            db.beginTransactionNonExclusive();
            try {
                if (syncAll) {
                    DatabaseManager database = DatabaseManager.getInstance();
                    // A full sync clears the primary tables before downloading.
                    database.deletePrimaryDBTables();
                }

                ServerConnection serverConnection = new ServerConnection(context);
                // The status of this request is read afterwards from Constant.SYNC_STATUS_CODE.
                String response = serverConnection.syncData(URL);

                // the response text is only passed on for the error dialog
                if (Constant.SYNC_STATUS_CODE != 200) {
                    return response;
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            // Reached on success and after an exception. onPostExecute branches on
            // SYNC_STATUS_CODE alone, not on this result.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute: ");

            if (customProgress != null)
                customProgress.dismiss(activity);

            // On success SyncDone is sent only once both permission tasks finish; on error it is
            // sent right after the error dialog is shown.
            if (Constant.SYNC_STATUS_CODE == 200) {
                getPermissionData();
                if (onForground) {
                    Toast.makeText(activity, "Data sync successfully", Toast.LENGTH_LONG).show();
                }
            } else {
                // The constructor only accepts an Activity, so this cast holds.
                DailogService.errorDialog((Activity) context, result, Constant.SYNC_STATUS_CODE);
                notifySyncDone();
            }
        }
    }

    /**
     * Fetches the app permission set and passes it to Parser, showing its own progress dialog
     * while it runs; it shares the completion counter with GetAdvancePermissionEmpTask.
     */
    class SyncPermissionData extends AsyncTask<String, Void, String> {

        /**
         * Uses the same log tag as SyncDataAsyncTask, so both tasks log under one name.
         */
        private String TAG = "SyncDataAsyncTask";
        private CustomProgress customProgress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "get Permission Data onPreExecute: ");

            customProgress = CustomProgress.show(activity, "", false, false, null);
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "getPermissionData doInBackground: ");
            try {
                ServerConnection serverConnection = new ServerConnection(activity);
                final String response = serverConnection.makeGetRequestWithoutRequestBody(params[0], null);
                if (response != null) {
                    Parser parser = new Parser();
                    parser.parseAppPermissionsData(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(TAG, "getPermissionData onPostExecute: ");

            if (customProgress != null)
                customProgress.dismiss(activity);

            // Ends the sync once both permission tasks are done: clears the shared flag and tells listeners.
            if (--pendingPermissionTasks > 0) return;
            try {
                notifySyncDone();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
