/*
 * Launch screen that starts App Center analytics and crash reporting, logs the launch and clears
 * temporary and report PDF files. After a two-second delay it routes to MainActivity or
 * SignInActivity. On the first launch after an update it first runs the force-upgrade check and
 * DeleteDBTask, and it records the new version code only once that task's callback runs.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.app.workpulse.audit.db.AppVersionHandler;
import com.app.workpulse.audit.db.DeleteDBTask;
import com.app.workpulse.audit.preference.RememberPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.AnalyticsUtil;
import com.app.workpulse.audit.util.FolderUtil;
import com.app.workpulse.audit.util.NotificationHelper;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

public class SplashActivity extends Activity {

    public static final String EXTRA_SHOW_INTRO = "show_intro";
    private static final String TAG = SplashActivity.class.getSimpleName();
    private final Handler handler = new Handler();
    private Runnable routeRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCenter.start(getApplication(), "<APP_CENTER_APP_SECRET>",
                Analytics.class, Crashes.class);
        AnalyticsUtil.addEvent(this, AnalyticsUtil.EVENT_APP_LAUNCH);
        setContentView(R.layout.activity_splash);

        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        deleteTempFiles();
        // The version code is saved only inside DeleteDBTask's callback, after routing. If the app
        // stops before then, the next launch still counts as a new version and repeats the check
        // and the task.
        routeRunnable = () -> {
            if (AppVersionHandler.isNewVersion(this)) {
                AppVersionHandler.checkForForceUpgrade(this);
                new DeleteDBTask(() -> {
                    startNewActivity(AppVersionHandler.showIntroScreen(this));
                    new RememberPreference(this).setVersionCode(
                            AppVersionHandler.getAppVersionCode(this));
                }).execute("");
            } else {
                startNewActivity(false);
            }
        };
        // Routing waits 2000 ms. onDestroy removes the runnable, so a splash closed within that
        // time starts no next screen.
        handler.postDelayed(routeRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(routeRunnable);
        super.onDestroy();
    }

    public void deleteTempFiles() {
        FolderUtil.deleteTempFiles();
        FolderUtil.deleteReportPdfFiles();
    }

    /**
     * Logged-in users get the repeating notification schedule and MainActivity; others get
     * SignInActivity, which reads EXTRA_SHOW_INTRO. NEW_TASK with CLEAR_TASK, plus finish, keeps
     * the splash out of the back stack.
     */
    private void startNewActivity(boolean showIntro) {
        Intent intent;
        if (new UserPreference(this).isLoginDone()) {
            NotificationHelper.scheduleRepeatingElapsedNotification(this);
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, SignInActivity.class);
        }
        intent.putExtra(EXTRA_SHOW_INTRO, showIntro);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
