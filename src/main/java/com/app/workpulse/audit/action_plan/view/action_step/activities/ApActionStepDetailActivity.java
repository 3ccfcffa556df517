/*
 * Hosts the action-step detail fragment under a header with a back button and a title. The title,
 * step object and plan mode arrive as intent extras and are read before the header and fragment
 * are built from them. On back, whether from the system or the header button, the fragment decides
 * whether the caller gets RESULT_OK or RESULT_CANCELED.
 */
package com.app.workpulse.audit.action_plan.view.action_step.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.view.action_step.fragments.ApActionStepDetailFragment;
import com.app.workpulse.audit.action_plan.view.models.responses.GetActionPlansResponse;

public class ApActionStepDetailActivity extends AppCompatActivity {

    // Customize parameters
    private static final int mColumnCount = 1;
    /**
     * The caller puts the title string and a serializable step under these keys. The mode is
     * stored under the ActionPlanMode canonical class name instead.
     */
    public static final String EXTRA_ACTIVITY_TITLE = "extra_activity_title";
    public static final String EXTRA_STEP_OB =  "extra_step_ob";

    private String mActivityTitle = null;
    private GetActionPlansResponse.Step stepOb = null;
    private ApActionStepDetailFragment mApActionStepDetailFragment;

    private ImageButton mBtnBack;
    private ActionPlanMode mActionPlanMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // When the isMobile resource is true the screen is held in portrait, either way up;
        // otherwise it is held in landscape.
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras all three fields stay null, so the header gets no title and the fragment
        // is built with a null step and mode.
        if (bundle != null) {
            mActivityTitle = bundle.getString(EXTRA_ACTIVITY_TITLE);
            stepOb = (GetActionPlansResponse.Step) bundle.getSerializable(EXTRA_STEP_OB);
            mActionPlanMode =  (ActionPlanMode) bundle.getSerializable(ActionPlanMode.class.getCanonicalName());
        }

        // Must come after the extras are read, because it copies mActivityTitle into the header.
        init();

        // Only added on a fresh start; after recreation the manager restores the fragment, which
        // is looked up from the container instead.
        if (savedInstanceState == null) {
            mApActionStepDetailFragment = ApActionStepDetailFragment.newInstance(mColumnCount, stepOb,mActionPlanMode);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, mApActionStepDetailFragment).commitNow();
        } else {
            mApActionStepDetailFragment = (ApActionStepDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
        }
    }

    private void init() {

        mBtnBack = findViewById(R.id.btn_header_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new ViewsListeners());
        TextView toolbarTitleTextView = findViewById(R.id.tv_header_title);
        toolbarTitleTextView.setText(mActivityTitle);
    }

    @Override
    public void onBackPressed() {
        // The result is set only while the fragment is visible. Otherwise the activity finishes
        // with any result set earlier, which is RESULT_CANCELED by default.
        if (mApActionStepDetailFragment!=null && mApActionStepDetailFragment.isVisible()){
            setResult(mApActionStepDetailFragment.shouldRefreshOnBack()?RESULT_OK : RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    private class ViewsListeners implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Sends the header button through onBackPressed so it sets the same result as the
            // system back.
            if (view.getId() == R.id.btn_header_back) {
                onBackPressed();
            }
        }
    }

}
