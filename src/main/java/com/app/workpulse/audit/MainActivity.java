/*
 * Hosts the app's main screen: a header bar and a bottom navigation bar whose four tabs (audits,
 * reports, action plans, action steps) swap fragments into one container. onCreate picks a
 * starting tab from the saved default screen or from launch extras, builds the header and starts a
 * data sync. The "SyncDone" local broadcast then reads permissions from the database, shows only
 * the allowed tabs and clicks one. That click goes through OptionChangeListener into a set* method
 * that shows or refreshes the fragment. mSelectedMenu is the shared state behind the header title,
 * the help URL and the tab choice. Location fixes are forwarded to whichever audit fragments are
 * visible.
 */
package com.app.workpulse.audit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.workpulse.audit.action_plan.view.action_step.fragments.ActionStepFragment;
import com.app.workpulse.audit.action_plan.view.fragments.ActionPlanFragment;
import com.app.workpulse.audit.activities.CriticalNewsActivity;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant;
import com.app.workpulse.audit.audit_list.fragments.AuditMenuFragment;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.constant.HelpSectionId;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.fragments.AuditReportListFragment;
import com.app.workpulse.audit.geo.LocationManager;
import com.app.workpulse.audit.handlers.NewsNotificationCountHandler;
import com.app.workpulse.audit.handlers.SyncApiHandlerNew;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.model.AppPermissions;
import com.app.workpulse.audit.model.Employee;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.RememberPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.profile.ProfileUtil;
import com.app.workpulse.audit.views.CircularImageView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppPermissionManager {
    private TextView mtvHeaderTitle;
    private FrameLayout mLayUserProfile;
    private CircularImageView mIvUserProfile;
    private ImageButton mBtnHelp, mBtnNews;
    private FrameLayout mLayOptionsContainer;
    private BottomNavigationView mAppBottomNavigationView;
    /**
     * Holds one of the Constant screen ids. It is written by onCreate, the intent handlers and
     * every set* tab method. It is read by setHeaderText, the help button and loadModuleData.
     */
    private int mSelectedMenu;
    private ActionPlanFragment mActionPlanFragment;
    private AuditMenuFragment mAuditMenuFragment;
    private AuditReportListFragment mAuditReportListFragment;
    private ActionStepFragment mActionStepFragment;
    private AuditMenuListConstant.SubMenu mFromFcmAuditType;
    private String mScheduleId;
    private boolean mFromFcmAuditList;
    /**
     * Request code for the news web view. A RESULT_OK reply for it switches the news icon back to
     * the read image in onActivityResult.
     */
    private final int RC_NEWS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Read before initIntentData so that launch extras can override the saved screen.
        mSelectedMenu = new RememberPreference(this).getDefaultScreen();
        // Registered before syncData starts so the completion broadcast can reach it. It is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(SyncReceiver, new IntentFilter("SyncDone"));

        // Must run before initViews, because initViews calls setHeaderText, which needs the final
        // mSelectedMenu.
        initIntentData();
        setOrientation();
        initViews();
        setViewListeners();

        // No tab is shown until SyncReceiver handles the "SyncDone" broadcast and calls
        // loadModuleData.
        syncData(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only updates the fields. No tab is switched here, so the new selection takes effect the
        // next time loadModuleData runs.
        if (null != intent.getExtras()) {
            mScheduleId = intent.getExtras().getString("extra_schedule_id", "");
            mFromFcmAuditList = intent.getExtras().getBoolean("extra_from_fcm_audit_list", false);
            // The cast yields null when the extra is absent.
            mFromFcmAuditType = (AuditMenuListConstant.SubMenu) intent.getExtras().getSerializable("extra_from_fcm_audit_list_type");

            // A notification for the audit list, or any non-empty schedule id, routes to the
            // audits tab. A null or empty id alone does not.
            if (mFromFcmAuditList || !(null == mScheduleId || mScheduleId.length() <= 0)) {
                mSelectedMenu = Constant.AUDITS;
            }
        }
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();

        if (null != bundle) {
            // The intro screen is started on top, while setup of this activity continues below it.
            if (bundle.getBoolean("show_intro")) {
                Intent intent = new Intent(this, IntroScreenActivity.class);
                intent.putExtra("fromSettings", false);
                startActivity(intent);
            }

            // A missing schedule id defaults to the empty string, which counts as no id in the
            // check below.
            mScheduleId = bundle.getString("extra_schedule_id", "");
            mFromFcmAuditList = bundle.getBoolean("extra_from_fcm_audit_list", false);
            mFromFcmAuditType = (AuditMenuListConstant.SubMenu) bundle.getSerializable("extra_from_fcm_audit_list_type");

            // The checks run in priority order: the audit list or a schedule id first, then action
            // step detail, then action plan detail. With no matching flag, the saved default
            // screen stays.
            if (mFromFcmAuditList || !(null == mScheduleId || mScheduleId.length() <= 0)) {
                mSelectedMenu = Constant.AUDITS;
            } else if (bundle.getBoolean("extra_from_fcm_action_step_detail")) {
                mSelectedMenu = Constant.ACTION_STEP;
            } else if (bundle.getBoolean("extra_from_fcm_action_plan_detail")) {
                mSelectedMenu = Constant.ACTION_PLAN;
            }
        }

    }

    private void setOrientation() {
        // The boolean resource decides the orientation: true locks sensor portrait, false locks
        // sensor landscape.
        boolean mobile = getResources().getBoolean(R.bool.isMobile);
        if (mobile) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void initViews() {
        mtvHeaderTitle = findViewById(R.id.tv_header_title);
        mLayUserProfile = findViewById(R.id.lay_user_profile);
        mIvUserProfile = findViewById(R.id.iv_user_profile);
        mBtnHelp = findViewById(R.id.btn_header_help);
        mBtnNews = findViewById(R.id.btn_header_news);
        mLayOptionsContainer = findViewById(R.id.lay_audit_option_container);
        mAppBottomNavigationView = findViewById(R.id.app_bottom_navigation);

        mLayUserProfile.setVisibility(View.VISIBLE);
        mBtnHelp.setVisibility(View.VISIBLE);
        mBtnNews.setVisibility(View.VISIBLE);
        setHeaderText();
        updateProfileImage();
    }

    private void setViewListeners() {
        // Each view gets its own listener instance, and all of them share the switch on view id in
        // ViewsListener.
        mLayUserProfile.setOnClickListener(new ViewsListener());
        mBtnHelp.setOnClickListener(new ViewsListener());
        mBtnNews.setOnClickListener(new ViewsListener());
        mAppBottomNavigationView.setOnNavigationItemSelectedListener(new OptionChangeListener());
    }

    @Override
    public void syncData(boolean showLoader) {
        // The static flag is set before the handler is created and the sync is started.
        SyncApiHandlerNew.isSyncRunning = true;
        new SyncApiHandlerNew(this).syncAppData(showLoader);
    }

    private class ViewsListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks from any other view id fall through the switch and do nothing.
            switch (v.getId()) {
                case R.id.lay_user_profile:
                    openDrawer();
                    break;
                case R.id.btn_header_help:
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    // The title is built from the current header text. The URL is the web view
                    // base plus the help endpoint for mSelectedMenu, so help follows the active
                    // tab.
                    intent.putExtra("TITLE", getString(R.string.menu_help_with_title, mtvHeaderTitle.getText()));

                    String helpUrl = new APIPreference(MainActivity.this).getWebViewAPIUrl() + HelpSectionId.getUrlEndPointWithId(mSelectedMenu);
                    intent.putExtra("URL", helpUrl);
                    startActivity(intent);
                    break;
                case R.id.btn_header_news:
                    Intent intent1 = new Intent(MainActivity.this, WebViewActivity.class);
                    intent1.putExtra("URL", new APIPreference(MainActivity.this).getWebViewAPIUrl() + "news");
                    intent1.putExtra("TITLE", getString(R.string.title_news));
                    // Started for a result so that returning with RESULT_OK can mark the news as
                    // read.
                    startActivityForResult(intent1, RC_NEWS);
                    break;
            }
        }
    }

    private class OptionChangeListener implements BottomNavigationView.OnNavigationItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true lets the bar mark the item as selected. Any unmatched id returns
            // false.
            switch (item.getItemId()) {
                case R.id.menu_action_plans:
                    setActionPlanData();
                    return true;
                case R.id.menu_audits:
                    setAudits();
                    return true;
                case R.id.menu_my_action_steps:
                    setActionStepData();
                    return true;
                case R.id.menu_reports:
                    setReports();
                    return true;
            }
            return false;
        }
    }

    private void getNewsNotification() {
        new NewsNotificationCountHandler(this, response -> {
            // A null response leaves the news icon unchanged and opens no critical news screen.
            if (response != null) {
                // For example, a total of 3 unread picks the unread icon, and 0 picks the read
                // icon.
                mBtnNews.setImageResource((response.getTotalUnRead() > 0) ? R.drawable.ic_news_unread : R.drawable.ic_news_read);

                // The first unread critical item's id is passed under the "CRITICAL_NEWS_ID" key.
                if (response.getTotalCritical() > 0) {
                    Intent criticalNewsIntent = new Intent(MainActivity.this, CriticalNewsActivity.class);
                    criticalNewsIntent.putExtra("CRITICAL_NEWS_ID", response.getCriticalNewsId());
                    startActivity(criticalNewsIntent);
                }
            }
        }).execute();
    }

    /**
     * Unlike the other tabs, audits always gets a new fragment instead of reusing one found by
     * tag, so the current extras are delivered in its arguments.
     */
    private void setAudits() {
        mSelectedMenu = Constant.AUDITS;
        setHeaderText();
        mAuditMenuFragment = new AuditMenuFragment();
        Bundle bundle = new Bundle();
        // The bundle copies the field values before disposeVariables clears them at the end of
        // this method.
        bundle.putSerializable("extra_from_fcm_audit_list_type", mFromFcmAuditType);
        bundle.putString("extra_schedule_id", mScheduleId);
        bundle.putBoolean("extra_from_fcm_audit_list", mFromFcmAuditList);
        mAuditMenuFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(mLayOptionsContainer.getId(), mAuditMenuFragment, AuditMenuFragment.class.getCanonicalName())
                .commitAllowingStateLoss();
        disposeVariables();
    }

    private void setReports() {
        mSelectedMenu = Constant.REPORTS;
        setHeaderText();
        // If a fragment with this tag is still attached, it is refreshed in place and the
        // container is left as it is. Otherwise a new one replaces whatever the container holds.
        mAuditReportListFragment = (AuditReportListFragment) getSupportFragmentManager().findFragmentByTag(AuditReportListFragment.class.getCanonicalName());
        if (mAuditReportListFragment == null) {
            mAuditReportListFragment = new AuditReportListFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(mLayOptionsContainer.getId(), mAuditReportListFragment, AuditReportListFragment.class.getCanonicalName())
                    .commitAllowingStateLoss();
        } else {
            mAuditReportListFragment.refreshAuditReports();
        }
    }

    private void setActionPlanData() {
        mSelectedMenu = Constant.ACTION_PLAN;
        setHeaderText();
        // Same find-or-create pattern as setReports, keyed on the ActionPlanFragment tag.
        mActionPlanFragment = (ActionPlanFragment) getSupportFragmentManager().findFragmentByTag(ActionPlanFragment.class.getCanonicalName());
        if (mActionPlanFragment == null) {
            mActionPlanFragment = new ActionPlanFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(mLayOptionsContainer.getId(), mActionPlanFragment, ActionPlanFragment.class.getCanonicalName())
                    .commitAllowingStateLoss();
        } else {
            mActionPlanFragment.refreshActionPlans();
        }
    }

    private void setActionStepData() {
        mSelectedMenu = Constant.ACTION_STEP;
        setHeaderText();
        // Same find-or-create pattern, keyed on the ActionStepFragment tag.
        mActionStepFragment = (ActionStepFragment) getSupportFragmentManager().findFragmentByTag(ActionStepFragment.class.getCanonicalName());
        if (mActionStepFragment == null) {
            mActionStepFragment = new ActionStepFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(mLayOptionsContainer.getId(), mActionStepFragment, ActionStepFragment.class.getCanonicalName())
                    .commitAllowingStateLoss();
        } else {
            mActionStepFragment.refreshActionSteps();
        }
    }

    private void setHeaderText() {
        // Any value other than the four tab ids falls back to the app name as the title.
        if (mSelectedMenu == Constant.ACTION_PLAN) {
            mtvHeaderTitle.setText(getResources().getText(R.string.menu_action_plans));
        } else if (mSelectedMenu == Constant.REPORTS) {
            mtvHeaderTitle.setText(getResources().getText(R.string.menu_reports));
        } else if (mSelectedMenu == Constant.AUDITS) {
            mtvHeaderTitle.setText(getResources().getText(R.string.menu_audits));
        } else if (mSelectedMenu == Constant.ACTION_STEP) {
            mtvHeaderTitle.setText(getResources().getText(R.string.my_action_step));
        } else {
            mtvHeaderTitle.setText(getResources().getText(R.string.app_name));
        }
    }

    private void updateProfileImage() {
        // The employee is looked up by the id stored in user preferences. With no record, the view
        // gets the label "Not Available" and no image.
        Employee employee = DatabaseManager.getInstance().getEmployeeDetail(new UserPreference(this).getEmpId());
        if (employee != null) {
            mIvUserProfile.setUserImage(null, employee.getFullName());
        } else {
            mIvUserProfile.setUserImage(null, "Not Available");
        }
    }

    private void downloadAndShowProfileImage() {
        // Unlike updateProfileImage, this goes through ProfileUtil with the employee name from the
        // database. It runs after each sync.
        new ProfileUtil(this).showProfile(mIvUserProfile, new UserPreference(this).getEmpId(), DatabaseManager.getInstance().getEmployeeName(new UserPreference(this).getEmpId()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a dismissed GPS dialog, are ignored, so location
        // updates are not started.
        if (resultCode == RESULT_OK) {
            if (requestCode == LocationManager.RC_GPS_DIALOG) {
                // The location manager is given this activity and a new callback before start is
                // called.
                LocationManager.getInstance().initLocationManager(this, new LocationUpdateListener());
                LocationManager.getInstance().start();
            }
            if (requestCode == RC_NEWS) {
                mBtnNews.setImageResource(R.drawable.ic_news_read);
            }
        }
    }

    private class LocationUpdateListener implements LocationManager.LocationCallback {
        @Override
        public void locationPermissionRequired() {
            requestForLocationAccessPermission();
        }

        @Override
        public void onLocationChanges(Location location) {
            // One fix is enough: it is forwarded, then updates are stopped until the next start.
            fetchLocationAndValidate(location);
            LocationManager.getInstance().stop();
        }

        private void fetchLocationAndValidate(Location location) {
            // The fields can still point to fragments that were replaced earlier, so only
            // fragments that are visible and not detached receive the location.
            if (mAuditMenuFragment != null && mAuditMenuFragment.isVisible() && !mAuditMenuFragment.isDetached())
                mAuditMenuFragment.onLocationRecieved(location);
            if (mAuditReportListFragment != null && mAuditReportListFragment.isVisible() && !mAuditReportListFragment.isDetached())
                mAuditReportListFragment.onLocationRecieved(location);
        }
    }

    @Override
    public void locationPermissionGranted() {
        // Same start sequence as the RC_GPS_DIALOG result in onActivityResult.
        LocationManager.getInstance().initLocationManager(this, new LocationUpdateListener());
        LocationManager.getInstance().start();
    }

    private void loadModuleData(AppPermissions permissions) {

        // A requested tab wins only if the user has permission for it. Otherwise the fallback
        // order is audits, action plans, reports, then action steps, which is never
        // permission-checked. Example: mSelectedMenu REPORTS without reports permission but with
        // audits opens audits.
        if (permissions.showAuditsTab() && mSelectedMenu == Constant.AUDITS)
            mAppBottomNavigationView.findViewById(R.id.menu_audits).performClick();
        else if (permissions.isReports() && mSelectedMenu == Constant.REPORTS)
            mAppBottomNavigationView.findViewById(R.id.menu_reports).performClick();
        else if (permissions.isActionPlan() && mSelectedMenu == Constant.ACTION_PLAN)
            mAppBottomNavigationView.findViewById(R.id.menu_action_plans).performClick();
        else if (permissions.isActionStep() && mSelectedMenu == Constant.ACTION_STEP)
            mAppBottomNavigationView.findViewById(R.id.menu_my_action_steps).performClick();
        else if (permissions.showAuditsTab())
            mAppBottomNavigationView.findViewById(R.id.menu_audits).performClick();
        else if (permissions.isActionPlan())
            mAppBottomNavigationView.findViewById(R.id.menu_action_plans).performClick();
        else if (permissions.isReports())
            mAppBottomNavigationView.findViewById(R.id.menu_reports).performClick();
        else
            mAppBottomNavigationView.findViewById(R.id.menu_my_action_steps).performClick();
    }

    private BroadcastReceiver SyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Permissions are read fresh from the database on every broadcast. The nav bar
            // visibility is updated before loadModuleData so the tab it clicks is already shown.
            AppPermissions permissions = DatabaseManager.getInstance().getAppPermissions();
            refreshBottomNavBarVisibility(permissions);
            loadModuleData(permissions);
            downloadAndShowProfileImage();
            initDrawer();
            // The news count is fetched after the tab is chosen, so a critical news screen opens
            // on top of the loaded tab.
            getNewsNotification();
        }
    };

    private void refreshBottomNavBarVisibility(AppPermissions permissions) {
        // The flag is set if any of audits, action plans or reports is allowed. Action steps are
        // shown only alongside at least one of them. For example, reports alone shows reports and
        // action steps, while none of the three hides the whole bar.
        boolean visible = false;
        if (permissions.showAuditsTab()) {
            mAppBottomNavigationView.getMenu().findItem(R.id.menu_audits).setVisible(true);
            visible = true;
        } else {
            mAppBottomNavigationView.getMenu().findItem(R.id.menu_audits).setVisible(false);
        }

        if (permissions.isActionPlan()) {
            mAppBottomNavigationView.getMenu().findItem(R.id.menu_action_plans).setVisible(true);
            visible = true;
        } else mAppBottomNavigationView.getMenu().findItem(R.id.menu_action_plans).setVisible(false);

        if (permissions.isReports()) {
            mAppBottomNavigationView.getMenu().findItem(R.id.menu_reports).setVisible(true);
            visible = true;
        } else mAppBottomNavigationView.getMenu().findItem(R.id.menu_reports).setVisible(false);

        if (visible) {
            mAppBottomNavigationView.getMenu().findItem(R.id.menu_my_action_steps).setVisible(true);
            mAppBottomNavigationView.setVisibility(View.VISIBLE);
        } else mAppBottomNavigationView.setVisibility(View.GONE);
    }

    private void disposeVariables() {
        // Resets the launch extras to their empty state: null type, false flag, null schedule id.
        mFromFcmAuditType = null;
        mFromFcmAuditList = false;
        mScheduleId = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The drawer is closed whenever the activity leaves the foreground, so it is not left open
        // on return.
        closeDrawer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(SyncReceiver);
        // Location updates are stopped here too, because the listener refers to this activity's
        // fragments.
        LocationManager.getInstance().stop();
    }
}
