/*
 * Shows the settings screen, where the user picks which bottom-navigation tab opens by default,
 * toggles a thermometer library flag, and opens web pages for user management and notification
 * settings. onCreate fixes the orientation, looks up views, attaches the click and radio
 * listeners, and only then applies the stored AppPermissions, so the radio listener is already
 * live when a default tab is checked. The default tab and the thermometer flag are written
 * straight to RememberPreference and ThermoLibPreference as the user changes them. Returning from
 * the notification page with request code 200 starts a data sync.
 */
package com.app.workpulse.audit.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.WebViewActivity;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.recordtemp.preference.ThermoLibPreference;
import com.app.workpulse.audit.handlers.SyncApiHandlerNew;
import com.app.workpulse.audit.knowndevices.KnownDeviceActivity;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.AppPermissions;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.RememberPreference;

public class SettingsActivity extends AppCompatActivity {
    private RadioButton rbnActionPlans;
    private RadioButton rbnActionSteps;
    private RadioButton rbnAudits;
    private RadioButton rbnReports;
    private RadioGroup rgDefaultScreen;
    private TextView tvKnownDevice;
    private SwitchCompat switchBTDevice;

    private TextView tvManageUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setOrientation();

        // Order matters: listeners are attached before showHideOptionByPermission checks a radio
        // button, so that programmatic check reaches DefaultScreenOptionListener and is saved, and
        // a fallback tab chosen there replaces the stored preference.
        initViews();
        setViewListeners();
        showHideOptionByPermission();
    }

    /**
     * Set activity screen orientation
     */
    private void setOrientation() {
        // isMobile is a resource boolean that can differ per device configuration; phones are held
        // in portrait, either way up by the sensor, and other devices in landscape.
        if (getResources().getBoolean(R.bool.isMobile))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Initialize all Layout views
     */
    private void initViews() {
        rgDefaultScreen = (RadioGroup) findViewById(R.id.rg_default_screen);
        rbnAudits = (RadioButton) findViewById(R.id.auditsCheckbox);
        rbnActionPlans = (RadioButton) findViewById(R.id.actionPlansCheckbox);
        rbnReports = (RadioButton) findViewById(R.id.reportsCheckbox);
        rbnActionSteps = (RadioButton) findViewById(R.id.actionStepsCheckbox);
        tvManageUsers = (TextView) findViewById(R.id.tv_manage_user);
        switchBTDevice = (SwitchCompat) findViewById(R.id.switch_bt_device);
        tvKnownDevice = (TextView) findViewById(R.id.tv_known_device);

        TextView tvTitle = (TextView) findViewById(R.id.tv_header_title);
        tvTitle.setText(getResources().getString(R.string.menu_settings));
    }

    /**
     * To set listener on different Layout views
     */
    private void setViewListeners() {
        findViewById(R.id.btn_header_back).setOnClickListener(new ViewsListner());
        rgDefaultScreen.setOnCheckedChangeListener(new DefaultScreenOptionListener());
        tvManageUsers.setOnClickListener(new ViewsListner());
        // The notification row has no field; it is looked up here only to attach the shared click
        // handler.
        findViewById(R.id.tv_notification).setOnClickListener(new ViewsListner());
    }

    /**
     * To display view according to permission
     */
    private void showHideOptionByPermission() {
        // Permissions are read once per creation, so a change made while this screen is open shows
        // only after it is recreated.
        AppPermissions appPermissions = DatabaseManager.getInstance().getAppPermissions();
        // When the bottom bar is hidden, no radio is checked, so the stored default stays
        // untouched.
        if (appPermissions.showBottomNavBar()) {
            rgDefaultScreen.setVisibility(View.VISIBLE);
            setNavOptionVisibility(appPermissions);
            checkDefaultNavOption(appPermissions);
        } else {
            rgDefaultScreen.setVisibility(View.GONE);
        }

        if(appPermissions.isManageUsers()) {
            tvManageUsers.setVisibility(View.VISIBLE);
        } else {
            tvManageUsers.setVisibility(View.GONE);
        }

        switchBTDevice.setVisibility(appPermissions.isIoTPermission() ? View.VISIBLE : View.GONE);
        // setChecked runs before the change listener is attached below, so restoring the saved
        // state neither writes the preference back nor starts the library; a stored setting above
        // 0 counts as on, and the switch is forced off without IoT permission.
        switchBTDevice.setChecked(appPermissions.isIoTPermission() && new ThermoLibPreference(this).getThermaLibSettings() > 0);

        // INVISIBLE rather than GONE keeps the label's space in the layout; it shows under the
        // same rule as the switch, IoT permission plus a setting above 0.
        tvKnownDevice.setVisibility(!appPermissions.isIoTPermission() || new ThermoLibPreference(this).getThermaLibSettings() <= 0 ?
                View.INVISIBLE : View.VISIBLE);

        switchBTDevice.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            tvKnownDevice.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            // Saved as 1 or 0 right away, matching the above-0 test used when the screen is built
            // again.
            new ThermoLibPreference(SettingsActivity.this).setThermaLibOn(isChecked ? 1 : 0);
            // Started as AuditAppManager does at app start; the known devices screen needs it.
            if (isChecked && AuditAppManager.mThermaLib == null)
                AuditAppManager.getInstance().intiThermaLib();
        });
        tvKnownDevice.setOnClickListener(view -> openKnownDeviceScreen());
    }

    private void openKnownDeviceScreen() {
        Intent intent = new Intent(this, KnownDeviceActivity.class);
        startActivity(intent);
    }

    /**
     * Set the tabs visibility on screen depending on the user's permissions
     *
     * @param appPermissions - permission object containing all required permission
     */
    private void setNavOptionVisibility(AppPermissions appPermissions) {
        // The three permission-gated radios are hidden first and then shown one by one; action
        // steps is always shown, so the group never ends up empty.
        rbnAudits.setVisibility(View.GONE);
        rbnActionPlans.setVisibility(View.GONE);
        rbnReports.setVisibility(View.GONE);

        //if user not have permission then hide Audits, ActionPlan and Reports tab from bottom navigation bar
        if (appPermissions.showAuditsTab())
            rbnAudits.setVisibility(View.VISIBLE);
        if (appPermissions.isActionPlan())
            rbnActionPlans.setVisibility(View.VISIBLE);
        if (appPermissions.isReports())
            rbnReports.setVisibility(View.VISIBLE);
        rbnActionSteps.setVisibility(View.VISIBLE);
    }

    /**
     * Check and set default screen on bottom bar which is saved in preference
     *
     * @param appPermissions - permission object containing all required permission
     */
    private void checkDefaultNavOption(AppPermissions appPermissions) {
        // A saved default is honoured only if its tab is permitted; otherwise the first permitted
        // tab in the order audits, action plans, reports wins, with action steps last. Example:
        // saved REPORTS without reports permission but with audits permission checks audits, and
        // because the listener is attached, AUDITS is then saved.
        int defaultScreen = new RememberPreference(this).getDefaultScreen();
        if (appPermissions.showAuditsTab() && defaultScreen == Constant.AUDITS)
            rbnAudits.setChecked(true);
        else if (appPermissions.isActionPlan() && defaultScreen == Constant.ACTION_PLAN)
            rbnActionPlans.setChecked(true);
        else if (appPermissions.isReports() && defaultScreen == Constant.REPORTS)
            rbnReports.setChecked(true);
        else if (appPermissions.isActionStep() && defaultScreen == Constant.ACTION_STEP)
            rbnActionSteps.setChecked(true);
        else if (appPermissions.showAuditsTab())
            rbnAudits.setChecked(true);
        else if (appPermissions.isActionPlan())
            rbnActionPlans.setChecked(true);
        else if (appPermissions.isReports())
            rbnReports.setChecked(true);
        else
            rbnActionSteps.setChecked(true);
    }

    /**
     * Helper to show WebPage according to URL and Title
     *
     * @param url   - URL of page to redirect
     * @param title - Title of page to show
     */
    private void openURL(String url, String title) {
        // URL and TITLE are the extras keys handed to WebViewActivity; the notification case
        // builds the same intent inline so it can ask for a result.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the notification page is started with code 200, and any result code, a cancel
        // included, triggers the sync.
        if (requestCode == 200) {
            new SyncApiHandlerNew(this).syncAppData(false);
        }
    }

    /**
     * Class for handling views onClick
     */
    private class ViewsListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_header_back:
                    finish();
                    break;

                case R.id.tv_manage_user:
                    // The path is appended to the stored web view base URL; this page is opened
                    // without a result, so no sync follows.
                    openURL(new APIPreference(SettingsActivity.this).getWebViewAPIUrl() + "/admin/users", getResources().getString(R.string.settings_manage_user));
                    break;

                case R.id.tv_notification:
                    Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                    intent.putExtra("URL", new APIPreference(SettingsActivity.this).getWebViewAPIUrl() + "employee/notification");
                    intent.putExtra("TITLE", "" + getResources().getString(R.string.title_notification_setting));
                    // Started for result with 200 so onActivityResult syncs after the user leaves
                    // the notification settings.
                    startActivityForResult(intent, 200);
                    break;
            }
        }
    }

    /**
     * Listener to listen selection change of default screen option radio
     */
    private class DefaultScreenOptionListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup compoundButton, int i) {
            // Runs for user taps and for the programmatic check in checkDefaultNavOption alike,
            // each time overwriting the stored default with the checked radio's constant; other
            // ids leave the preference unchanged.
            switch (i) {

                case R.id.auditsCheckbox:
                    new RememberPreference(SettingsActivity.this).updateDefaultScreen(Constant.AUDITS);
                    break;

                case R.id.actionPlansCheckbox:
                    new RememberPreference(SettingsActivity.this).updateDefaultScreen(Constant.ACTION_PLAN);
                    break;

                case R.id.reportsCheckbox:
                    new RememberPreference(SettingsActivity.this).updateDefaultScreen(Constant.REPORTS);
                    break;

                case R.id.actionStepsCheckbox:
                    new RememberPreference(SettingsActivity.this).updateDefaultScreen(Constant.ACTION_STEP);
                    break;
            }
        }
    }
}
