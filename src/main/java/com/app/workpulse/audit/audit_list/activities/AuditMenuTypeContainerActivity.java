/*
 * Hosts one audit list screen, picked from the SubMenu value in the launching intent's
 * "AUDIT_MENU_TYPE" extra: adhoc audits get an AllFormsFragment, and every other value gets a
 * ScheduledAuditsFragment, each handed the intent's full extras. The header shows the menu's
 * title. A local "SyncDone" broadcast rebuilds the fragment, so the receiver is registered in
 * onCreate and removed in onDestroy. Location updates start when location permission is granted or
 * when the GPS dialog returns OK. The first fix goes to whichever fragment is visible, and then
 * updates stop.
 */
package com.app.workpulse.audit.audit_list.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.audit_list.all.fragments.AllFormsFragment;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant;
import com.app.workpulse.audit.audit_list.scheduled.fragments.ScheduledAuditsFragment;
import com.app.workpulse.audit.geo.LocationManager;
import com.app.workpulse.audit.managers.AppPermissionManager;

public class AuditMenuTypeContainerActivity extends AppPermissionManager {

    private ImageButton mBtnHeaderBack;
    private TextView mTvHeaderTitle;
    private FrameLayout mLayAuditMenuContainer;
    private AuditMenuListConstant.SubMenu mAuditMenuType;
    private ScheduledAuditsFragment mScheduledAuditsFragment;
    private AllFormsFragment mAllFormsFragment;

    //reloads the audit list once a sync is done
    private BroadcastReceiver SyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // openAudits builds a fresh fragment and replaces the current one, so the shown list
            // is rebuilt from scratch after each sync.
            openAudits();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //listens for "SyncDone" broadcasts to reload the audit list
        LocalBroadcastManager.getInstance(this).registerReceiver(
                SyncReceiver, new IntentFilter("SyncDone"));

        setContentView(R.layout.activity_audit_menu_type_container);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        mBtnHeaderBack = findViewById(R.id.btn_header_back);
        mTvHeaderTitle = findViewById(R.id.tv_header_title);
        mLayAuditMenuContainer = findViewById(R.id.lay_audit_menu_container);

        // The launching intent must carry extras. If the key is absent, mAuditMenuType stays null:
        // the header falls back to the generic audit title and openAudits shows the scheduled
        // list.
        mAuditMenuType = (AuditMenuListConstant.SubMenu) getIntent().getExtras().getSerializable("AUDIT_MENU_TYPE");

        // Must follow the extra read above, since the title is derived from mAuditMenuType.
        mTvHeaderTitle.setText(getHeaderTitle());

        mBtnHeaderBack.setOnClickListener(view -> onBackPressed());

        // First load of the list; later loads come only from the sync receiver.
        openAudits();
    }

    private void openAudits() {
        // Only ADHOC_AUDITS gets the all-forms list; any other value, null included, falls to the
        // scheduled branch.
        if (mAuditMenuType == AuditMenuListConstant.SubMenu.ADHOC_AUDITS) {
            mAllFormsFragment = new AllFormsFragment();
            mAllFormsFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the replace run even after the activity state is saved,
            // as when a sync broadcast arrives in the background; such a change may be lost if the
            // activity is restored.
            getSupportFragmentManager().beginTransaction().replace(mLayAuditMenuContainer.getId(), mAllFormsFragment, AllFormsFragment.class.getCanonicalName()).commitAllowingStateLoss();
        } else {
            mScheduledAuditsFragment = new ScheduledAuditsFragment();
            // The fragment gets the same extras bundle, so it sees the same menu type and any
            // other launch values.
            mScheduledAuditsFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(mLayAuditMenuContainer.getId(), mScheduledAuditsFragment, ScheduledAuditsFragment.class.getCanonicalName()).commitAllowingStateLoss();
        }
    }

    private String getHeaderTitle() {
        if (mAuditMenuType != null) {
            // An empty main title gives only the sub title; otherwise both are joined, e.g. main
            // "Audits" and sub "Scheduled" give "Audits - Scheduled".
            if (getResources().getString(mAuditMenuType.titleMain()).length() > 0) {
                return getResources().getString(mAuditMenuType.titleMain()) + " - " + getResources().getString(mAuditMenuType.title());
            } else {
                return getResources().getString(mAuditMenuType.title());
            }
        } else {
            return getResources().getString(R.string.audit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Location updates are restarted only when the GPS dialog returns RESULT_OK; any other
        // result leaves location off.
        if (requestCode == LocationManager.RC_GPS_DIALOG && resultCode == RESULT_OK) {
            // Same start-up as locationPermissionGranted, but only after the user switched GPS on
            // through the dialog.
            LocationManager.getInstance().initLocationManager(this, new AuditMenuTypeContainerActivity.LocationUpdateListener());
            LocationManager.getInstance().start();
        }
        // super still runs for every result, so results this activity does not handle are passed
        // on as usual.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void locationPermissionGranted() {
        // Each start builds a new listener. That listener stops updates after its first fix, so
        // every start yields at most one delivered location.
        LocationManager.getInstance().initLocationManager(this, new AuditMenuTypeContainerActivity.LocationUpdateListener());
        LocationManager.getInstance().start();
    }

    /**
     * Inner class so it can reach the fragment fields and the base class permission request.
     */
    private class LocationUpdateListener implements LocationManager.LocationCallback {
        @Override
        public void locationPermissionRequired() {
            // Delegates to the AppPermissionManager base, which owns the permission request flow.
            requestForLocationAccessPermission();
        }

        @Override
        public void onLocationChanges(Location location) {
            fetchLocationAndValidate(location);
            // Stopping right after delivery makes this a one-shot lookup; another fix needs
            // another start.
            LocationManager.getInstance().stop();
        }

        /**
         * mAuditMenuType is set once in onCreate, so openAudits only ever assigns one of the two
         * fields; the other stays null and is skipped. A fragment that is hidden or detached is
         * also skipped.
         */
        private void fetchLocationAndValidate(Location location) {
            //adhoc audits and scheduled audits on location recieved listeners
            if (mAllFormsFragment != null && mAllFormsFragment.isVisible() && !mAllFormsFragment.isDetached()) {
                mAllFormsFragment.onLocationRecieved(location);
            }
            if (mScheduledAuditsFragment != null && mScheduledAuditsFragment.isVisible() && !mScheduledAuditsFragment.isDetached()) {
                mScheduledAuditsFragment.onLocationRecieved(location);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; otherwise later syncs would call openAudits on
        // a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                SyncReceiver);
        // Stops updates in case no fix arrived before the screen closed.
        LocationManager.getInstance().stop();
    }


}
