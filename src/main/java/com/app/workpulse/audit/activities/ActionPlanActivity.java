/*
 * Hosts one ActionPlanFragment under a header that has a back button and a title taken from the
 * audit name extra. onCreate registers a local receiver for the "SyncDone" action, and it stays
 * registered until onDestroy. Each such broadcast calls openActionPlan again, which refreshes the
 * existing fragment instead of adding a second one. Back, whether from the header button or the
 * system, always finishes with result code 101.
 */
package com.app.workpulse.audit.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.fragments.ActionPlanFragment;

public class ActionPlanActivity extends AppCompatActivity {

    private ImageButton mBtnHeaderBack;
    private TextView mTvHeaderTitle;
    private FrameLayout mLayApContainer;

    public static final String EXTRA_AUDIT_NAME = "extra_audit_name";
    private ActionPlanFragment mActionPlanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_plan);
        LocalBroadcastManager.getInstance(ActionPlanActivity.this).registerReceiver(SyncReceiver, new IntentFilter("SyncDone"));
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        mBtnHeaderBack = findViewById(R.id.btn_header_back);
        mTvHeaderTitle = findViewById(R.id.tv_header_title);
        mLayApContainer = findViewById(R.id.lay_ap_container);
        // Falls back to the action_plan string when the extra is absent; the same extras Bundle is
        // later handed to the fragment as its arguments.
        mTvHeaderTitle.setText(getIntent().getExtras().getString(EXTRA_AUDIT_NAME,
                getResources().getString(R.string.action_plan)));
        mBtnHeaderBack.setOnClickListener(v -> onBackPressed());
        openActionPlan();
    }

    private void openActionPlan() {
        // The field is null only on the first call, so the fragment is added once; later calls
        // from the sync receiver reload its data through refreshActionPlans.
        if (mActionPlanFragment == null) {
            mActionPlanFragment = new ActionPlanFragment();
            mActionPlanFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the transaction run even after state has been saved,
            // for example when a broadcast arrives while the activity is stopped.
            getSupportFragmentManager().beginTransaction().replace(mLayApContainer.getId(), mActionPlanFragment,
                    ActionPlanFragment.class.getCanonicalName()).commitAllowingStateLoss();
        } else {
            mActionPlanFragment.refreshActionPlans();
        }
    }

    @Override
    public void onBackPressed() {
        // Every back path sets result 101 with an empty Intent, because the header button also
        // routes here.
        setResult(101, new Intent());
        finish();
    }

    private BroadcastReceiver SyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openActionPlan();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver stops holding this activity once
        // it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(SyncReceiver);
    }
}
