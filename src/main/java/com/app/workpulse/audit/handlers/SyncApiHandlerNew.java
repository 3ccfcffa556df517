/*
 * Syncs audit data through Retrofit, writes it to the local database and then refreshes app and
 * advance-audit permissions, announcing start and end with local broadcasts. syncAppData re-logs
 * in with saved credentials when DateService reports the token as expiring, and loginCompleted or
 * onLoginFailed continues the flow; otherwise it calls syncTask directly. syncTask shows a
 * progress dialog and issues the sync call. Its callback stores the data in a transaction and
 * starts two parallel permission requests; SyncDone comes after both answer, or at once on an
 * error status, when offline or when login fails. notifySyncDone closes the progress dialog opened
 * in syncTask.
 */
package com.app.workpulse.audit.handlers;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.dialog_fragment.ApiErrorDialogFragment;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.AppPermissions;
import com.app.workpulse.audit.model.LoggedUser;
import com.app.workpulse.audit.model.SyncDataParser;
import com.app.workpulse.audit.model.response.SyncApiResponse;
import com.app.workpulse.audit.networks.RetrofitManager;
import com.app.workpulse.audit.preference.RememberPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.services.LoginService;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.NetworkDetector;

import retrofit2.Call;

public class SyncApiHandlerNew extends LoginService {
    private static final String TAG = SyncApiHandlerNew.class.getCanonicalName();
    public static final String EVENT_SYNC_STARTED = "SyncStarted";
    public static final String EVENT_SYNC_DONE = "SyncDone";

    /**
     * Static and shared by every instance; this class only ever clears it, in notifySyncDone.
     */
    public static boolean isSyncRunning;
    private final Activity activity;
    private final LocalBroadcastManager mSyncBroadcast;

    private boolean syncAll;

    private CustomProgress customProgress;
    private Call<SyncApiResponse> syncApiResponseCall;
    /**
     * Set to 2 before the two permission requests start; each response decrements it, and the one
     * that brings it to 0 sends SyncDone.
     */
    private int pendingPermissionCalls;

    public SyncApiHandlerNew(Activity activity) {
        this.activity = activity;
        mSyncBroadcast = LocalBroadcastManager.getInstance(AuditAppManager.getInstance());
    }

    /**
     * sync true asks RetrofitManager for a full sync and clears the primary tables before the new
     * rows are stored.
     */
    public void syncAppData(boolean sync) {
        mSyncBroadcast.sendBroadcast(new Intent(EVENT_SYNC_STARTED));
        this.syncAll = sync;

        UserPreference userPreference = new UserPreference();
        // Only expiry is checked here; the stored auth string itself is not examined.
        boolean isTokenExpired = DateService.isAuthTokenExpiring();

        if (isTokenExpired) {
            DatabaseManager database = DatabaseManager.getInstance();
            LoggedUser loggedUser = database.getUserCred(userPreference.getUserId().trim(), userPreference.getAccessId().trim());

            if (loggedUser != null) {
                // Passes the saved remember-me choice and the isMobile resource read from the
                // application object.
                loginUserAction(activity, true, loggedUser.getUserId(), loggedUser.getPassword(), loggedUser.getAccessId(),
                        new RememberPreference(activity).isRemembered(), null, null, null, AuditAppManager.getInstance().getResources().getBoolean(R.bool.isMobile));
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
        if (new NetworkDetector().isConnectingToInternet()) {
            // A new call is made when none exists yet or the stored one reports isExecuted().
            if (syncApiResponseCall == null || syncApiResponseCall.isExecuted()) {
                customProgress = CustomProgress.show(activity, "", false, false, null);

                syncApiResponseCall = new RetrofitManager().syncApp(syncAll, response -> {
                    if (response.getStatusCode() == 200) {
                        SyncApiResponse syncApiResponse = response.getBody();
                        // The clearing and the new rows share one transaction, so a batch that
                        // fails rolls the cleared tables back too.
                        SQLiteDatabase db = DatabaseManager.getInstance().getsSqLiteDatabase();
                        db.beginTransactionNonExclusive();
                        try {
                            if (syncAll) {
                                // A full sync clears the primary tables only once the new data
                                // has come, so a failed request keeps them.
                                DatabaseManager.getInstance().deletePrimaryDBTables();
                            }
                            new SyncDataParser().parseSyncData(syncApiResponse.getSyncData());
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        // Runs after the sync transaction ends, so permission writes are not part
                        // of that transaction.
                        getPermissionData();
                    } else {
                        // The activity has to be a FragmentActivity for this cast, or a
                        // ClassCastException is thrown when an error status arrives.
                        new ApiErrorDialogFragment(response).show(
                                ((FragmentActivity) activity).getSupportFragmentManager(), ApiErrorDialogFragment.class.getCanonicalName());
                        notifySyncDone();
                    }
                });
            }
        } else {
            notifySyncDone();
        }
    }

    @Override
    public void onLoginFailed() {
        notifySyncDone();
    }

    private void notifySyncDone() {
        // customProgress is null when the sync ends before syncTask has shown a dialog, for
        // example after a failed login.
        if (customProgress != null) {
            customProgress.dismiss(activity);
        }

        isSyncRunning = false;
        mSyncBroadcast.sendBroadcast(new Intent(EVENT_SYNC_DONE));
    }

    private void getPermissionData() {
        // Without a network SyncDone is sent at once and the progress dialog is closed.
        if (new NetworkDetector().isConnectingToInternet()) {
            pendingPermissionCalls = 2;
            new RetrofitManager().getAppPermissions(response -> {
                if (response.getStatusCode() == 200) {
                    AppPermissions appPermissions = response.getBody();
                    // A 200 response with a null body leaves the stored permissions unchanged.
                    if (appPermissions != null) {
                        DatabaseManager.getInstance().insertOrUpdatePermissions(appPermissions);
                    }
                }
                // SyncDone is sent once both permission requests have answered, even on failure.
                if (--pendingPermissionCalls == 0) notifySyncDone();
            });

            new RetrofitManager().getAdvanceAuditPermission(response -> {
                if (response.getStatusCode() == 200) {
                    String[] advanceAuditPermission = response.getBody();
                    // A null array is skipped, so the stored advance-audit flags stay as they
                    // were.
                    if (advanceAuditPermission != null) {
                        DatabaseManager.getInstance().updateEmployeeAdvancePermission(advanceAuditPermission);
                    }
                }
                if (--pendingPermissionCalls == 0) notifySyncDone();
            });
        } else {
            notifySyncDone();
        }
    }

}
