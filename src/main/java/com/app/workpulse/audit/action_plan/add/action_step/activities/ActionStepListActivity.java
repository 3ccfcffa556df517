/*
 * Shows the action steps of one action plan passed in through the launching intent, lets the user
 * add, edit, view or delete them, and hands the updated plan back to the caller. The plan's steps
 * are copied into mActionStepList, which backs the grid adapter, and after an add, edit, view or
 * delete the list is written back with setActionStepList. Add, edit and view open
 * AddActionStepActivity for a result, and onActivityResult then appends the returned step or
 * replaces the one at the remembered position. The Done button, the header back button and the
 * system back button each finish with RESULT_OK and the plan.
 */
package com.app.workpulse.audit.action_plan.add.action_step.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.action_step.adapters.ActionStepAdapter;
import com.app.workpulse.audit.action_plan.add.action_step.intents.ActionStepIntent;
import com.app.workpulse.audit.action_plan.add.action_step.interfaces.ActionStepDetails;
import com.app.workpulse.audit.action_plan.add.action_step.models.ActionStepMode;
import com.app.workpulse.audit.action_plan.add.dialog_fragments.AssignedEmpBottomDialogFragment;
import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.form.db.entities.AsEmployee;
import com.app.workpulse.audit.form.db.entities.AsRecord;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.views.ListBottomDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionStepListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Keys for the extras put on every launch of the step form, for add, edit and view alike.
     */
    private static final String EXTRA_ACTION_STEP_IDS = "extra_action_step_ids";
    private static final String EXTRA_LOCATION_ID = "extra_location_id";
    private static final String EXTRA_MST_ACTION_PLAN_ID = "extra_mst_action_plan_id";
    private static final String EXTRA_AP_DUE_DATE = "extra_ap_due_date";
    private static final String EXTRA_AS_MODE = "extra_as_mode";

    /**
     * These request codes tell onActivityResult what a result is for: an add appends a step, while
     * an edit or a view replaces the step at mActionStepEditPosition.
     */
    private static final int ADD_ACTION_STEP_REQUEST_CODE = 500;
    private static final int EDIT_ACTION_STEP_REQUEST_CODE = 501;
    private static final int VIEW_ACTION_STEP_REQUEST_CODE = 502;

    private ImageButton mBtnHeaderBack;
    private TextView mTvDone, mTvActionStepListHint;
    private FloatingActionButton mFabAddActionStep;
    private RecyclerView mRvActionStepList;
    /**
     * Set by editActionStep and viewActionStep just before the form opens, so the returned record
     * replaces the step that was tapped.
     */
    private int mActionStepEditPosition;
    private ApRecord mTrnActionPlan;
    /**
     * mActionStepList is the list handed to the adapter, so it is changed in place with clear,
     * add, set and remove, never reassigned, and the adapter keeps seeing its contents.
     */
    private List<AsRecord> mActionStepList, mActionStepListForComparison;
    /**
     * Master step definitions for the plan's title; their count caps how many steps the add button
     * allows.
     */
    private List<ActionStepDetails> mActionStepTitles;
    private ActionStepAdapter mActionStepAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists are created before anything fills them, and the intent is read before
        // initViews, because initViews checks the plan's status to decide whether the add button
        // appears.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_step_list);

        mActionStepList = new ArrayList<>();
        mActionStepListForComparison = new ArrayList<>();
        mActionStepTitles = new ArrayList<>();

        setConfiguration();
        getIntentData();
        initViews();
        setViewsListeners();
        getActionSteps();
        getTitleDescriptionList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the layout manager and the adapter so that DeviceUtil can work out the column
        // count again for the new configuration.
        super.onConfigurationChanged(newConfig);
        setActionSteps();
    }

    private void setConfiguration() {
        // The isMobile resource picks portrait for phones and landscape otherwise; the sensor
        // variants still let the screen flip within that orientation.
        if (getResources().getBoolean(R.bool.isMobile))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();

        // The plan arrives as a Serializable under its class's canonical name; with no extras
        // mTrnActionPlan stays null.
        if (bundle != null)
            mTrnActionPlan = (ApRecord) bundle.getSerializable(ApRecord.class.getCanonicalName());
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_header_title)).setText(getResources().getString(R.string.action_step));

        mBtnHeaderBack = findViewById(R.id.btn_header_back);
        mTvDone = findViewById(R.id.tv_header_right);
        mTvActionStepListHint = findViewById(R.id.tv_action_step_list_hint);
        mRvActionStepList = findViewById(R.id.rv_action_step_list);
        mFabAddActionStep = findViewById(R.id.fab_add_action_step);

        mBtnHeaderBack.setVisibility(View.VISIBLE);
        mTvDone.setVisibility(View.VISIBLE);
        mTvDone.setText(getResources().getString(R.string.done_button));

        // The add button is shown only for a plan whose status is not closed, so closed plans get
        // no new steps.
        if (mTrnActionPlan != null) {
            if (mTrnActionPlan.getStatus() != AppStatusManager.AppStatusConstant.AP_CLOSED.getId()) {
                mFabAddActionStep.show();
            }
        }
    }

    private void setViewsListeners() {
        mTvDone.setOnClickListener(this);
        mBtnHeaderBack.setOnClickListener(this);
        mFabAddActionStep.setOnClickListener(this);
    }

    private void getTitleDescriptionList() {
        // Loaded once per screen, from the plan's master title id, and only used to compare counts
        // when the add button is tapped.
        mActionStepTitles.addAll(DatabaseManager.getInstance().getMstActionStepList(mTrnActionPlan.getMstTitleId()));
    }


    /**
     * Clearing first keeps repeated calls from duplicating steps; with no plan both lists receive
     * an empty list.
     */
    public void getActionSteps() {
        mActionStepList.clear();
        mActionStepList.addAll(mTrnActionPlan != null ? mTrnActionPlan.getActionStepList() : new ArrayList<>());
        mActionStepListForComparison.addAll(mTrnActionPlan != null ? mTrnActionPlan.getActionStepList() : new ArrayList<>());

        refreshList();
    }

    /**
     * Switches between the grid and the empty-list hint. The adapter is built the first time the
     * list has items and is only notified after that.
     */
    private void refreshList() {
        if (mActionStepList != null && mActionStepList.size() > 0) {
            mRvActionStepList.setVisibility(View.VISIBLE);
            mTvActionStepListHint.setVisibility(View.GONE);

            if (mActionStepAdapter != null)
                mActionStepAdapter.notifyDataSetChanged();
            else
                setActionSteps();
        } else {
            mRvActionStepList.setVisibility(View.GONE);
            mTvActionStepListHint.setVisibility(View.VISIBLE);

            // On an empty list the plan is given that same empty list, so the result sent back
            // holds no steps.
            mTrnActionPlan.setActionStepList(mActionStepList);
        }
    }

    private void setActionSteps() {
        // The same column count drives the grid span and the adapter, so the item layout matches
        // the grid.
        int noOfColumn = DeviceUtil.getNoOfColumn(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, noOfColumn, GridLayoutManager.VERTICAL, false);
        mRvActionStepList.setLayoutManager(layoutManager);

        mActionStepAdapter = new ActionStepAdapter(mActionStepList, this, mTrnActionPlan.getStatus());
        mRvActionStepList.setAdapter(mActionStepAdapter);

        mActionStepAdapter.setOnStepClickListener(new ActionStepListItemListener());
        mActionStepAdapter.setNoOfColumn(noOfColumn);
    }

    @Override
    public void onClick(View view) {
        // Separate if checks rather than else-if; the three views have different ids, so at most
        // one branch runs.
        if (view.getId() == mBtnHeaderBack.getId())
            onBackPressed();

        if (view.getId() == mTvDone.getId()) {
            // The result carries the whole plan, including the step list as edited on this screen.
            setResult(Activity.RESULT_OK, new Intent().putExtra(ApRecord.class.getCanonicalName(), mTrnActionPlan));
            finish();
        }

        if (view.getId() == mFabAddActionStep.getId()) {
            // Once the step count reaches the master step count, for example 3 of 3, an alert is
            // shown instead of opening the form.
            if (mActionStepList.size() == mActionStepTitles.size()) {
                DailogService.showAlertDialog(this, "Alert!", getResources().getString(R.string.no_action_steps), null);
            } else {
                ActionStepIntent actionStepIntent = new ActionStepIntent(this, AddActionStepActivity.class);
                // The master ids of the steps already added go to the form alongside the plan's
                // location, title, due date and ADD mode.
                actionStepIntent.putExtra(EXTRA_ACTION_STEP_IDS, getAddedStepsId());
                actionStepIntent.putExtra(EXTRA_LOCATION_ID, mTrnActionPlan.getLocationId());
                actionStepIntent.putExtra(EXTRA_MST_ACTION_PLAN_ID, mTrnActionPlan.getMstTitleId());
                actionStepIntent.putExtra(EXTRA_AP_DUE_DATE, mTrnActionPlan.getDueDate());
                actionStepIntent.putExtra(EXTRA_AS_MODE, ActionStepMode.ADD);
                startActivityForResult(actionStepIntent, ADD_ACTION_STEP_REQUEST_CODE);
            }
        }
    }

    /**
     * Builds the master ids in list order; for steps with master ids "a" and "b" it returns ["a",
     * "b"], and an empty list gives an empty array.
     */
    private String[] getAddedStepsId() {
        String[] mTrnActionPlanIds = new String[mActionStepList.size()];
        for (int i = 0; i < mActionStepList.size(); i++) {
            mTrnActionPlanIds[i] = mActionStepList.get(i).getMstId();
        }

        return mTrnActionPlanIds;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled form, leaves the list as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_ACTION_STEP_REQUEST_CODE) {
                AsRecord asRecord = (AsRecord) data.getSerializableExtra(AsRecord.class.getCanonicalName());
                // The new step is given the plan's id before it joins the list, tying it to this
                // plan.
                asRecord.setTrnActionPlanId(mTrnActionPlan.getActionPlanId());

                mActionStepList.add(asRecord);
                mTrnActionPlan.setActionStepList(mActionStepList);

                refreshList();
            } else if (requestCode == EDIT_ACTION_STEP_REQUEST_CODE || requestCode == VIEW_ACTION_STEP_REQUEST_CODE) {
                AsRecord asRecord = (AsRecord) data.getSerializableExtra(AsRecord.class.getCanonicalName());

                // Edit and view results are handled alike, because view mode opens the form for
                // editing unless the plan is closed.
                mActionStepList.set(mActionStepEditPosition, asRecord);
                mTrnActionPlan.setActionStepList(mActionStepList);

                refreshList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back also returns RESULT_OK with the plan, so changes made here are delivered
        // even without tapping Done.
        setResult(Activity.RESULT_OK, new Intent().putExtra(ApRecord.class.getCanonicalName(), mTrnActionPlan));
        finish();
    }

    /**
     * Receives the adapter's item callbacks; each position is an index into mActionStepList.
     */
    private class ActionStepListItemListener implements ActionStepAdapter.ActionStepListItemListener {
        @Override
        public void showAssignedEmployees(int position) {
            // Copies the step's assigned employees into a list of ActionStepEmployeeDetails and
            // shows them in a bottom sheet with a null listener, so nothing happens on selection.
            AssignedEmpBottomDialogFragment assignedEmpBottomDialogFragment = new AssignedEmpBottomDialogFragment();
            List<ActionStepEmployeeDetails> distributionRecipientDetails = new ArrayList<>();
            List<AsEmployee> assignedEmployees = mActionStepList.get(position).getAssignedEmployees();
            for (int i = 0; i < assignedEmployees.size(); i++) {
                distributionRecipientDetails.add(mActionStepList.get(position).getAssignedEmployees().get(i));
            }
            assignedEmpBottomDialogFragment.setDataAndListener(getResources().getString(R.string.assigned_employee), distributionRecipientDetails, null);
            assignedEmpBottomDialogFragment.show(getSupportFragmentManager(), ListBottomDialogFragment.class.getCanonicalName());
        }

        @Override
        public void editActionStep(int position) {
            // The position is stored before launching so onActivityResult can replace that step
            // when the form returns.
            mActionStepEditPosition = position;
            ActionStepIntent actionStepIntent = new ActionStepIntent(ActionStepListActivity.this, AddActionStepActivity.class);
            if (mTrnActionPlan != null) {
                actionStepIntent.putExtra(AsRecord.class.getCanonicalName(), (Serializable) mActionStepList.get(position));
                actionStepIntent.putExtra(EXTRA_ACTION_STEP_IDS, getAddedStepsId());
                actionStepIntent.putExtra(EXTRA_LOCATION_ID, mTrnActionPlan.getLocationId());
                actionStepIntent.putExtra(EXTRA_MST_ACTION_PLAN_ID, mTrnActionPlan.getMstTitleId());
                actionStepIntent.putExtra(EXTRA_AP_DUE_DATE, mTrnActionPlan.getDueDate());
                actionStepIntent.putExtra(EXTRA_AS_MODE, ActionStepMode.EDIT);
                startActivityForResult(actionStepIntent, EDIT_ACTION_STEP_REQUEST_CODE);
            }
        }

        @Override
        public void deleteActionStep(int position) {
            // Removes the step, then notifies the removal and the range after it so later items
            // rebind with their new positions; refreshList then shows the hint if the list became
            // empty.
            if (mActionStepList != null && mActionStepList.size() > 0) {
                mActionStepList.remove(position);
                mActionStepAdapter.notifyItemRemoved(position);
                mActionStepAdapter.notifyItemRangeChanged(position, mActionStepList.size());
                refreshList();

                // Written back so the plan returned to the caller leaves out the deleted step.
                mTrnActionPlan.setActionStepList(mActionStepList);
            }
        }

        @Override
        public void viewActionStep(int position) {
            // Works like editActionStep, differing only in the mode chosen and the request code.
            mActionStepEditPosition = position;
            ActionStepIntent actionStepIntent = new ActionStepIntent(ActionStepListActivity.this, AddActionStepActivity.class);
            if (mTrnActionPlan != null) {
                actionStepIntent.putExtra(AsRecord.class.getCanonicalName(), (Serializable) mActionStepList.get(position));
                actionStepIntent.putExtra(EXTRA_ACTION_STEP_IDS, getAddedStepsId());
                actionStepIntent.putExtra(EXTRA_LOCATION_ID, mTrnActionPlan.getLocationId());
                actionStepIntent.putExtra(EXTRA_MST_ACTION_PLAN_ID, mTrnActionPlan.getMstTitleId());
                actionStepIntent.putExtra(EXTRA_AP_DUE_DATE, mTrnActionPlan.getDueDate());
                // A closed plan opens the form read-only, while any other status opens it for
                // editing; what the form returns is applied like an edit.
                actionStepIntent.putExtra(EXTRA_AS_MODE, mTrnActionPlan.getStatus() == AppStatusManager.AppStatusConstant.AP_CLOSED.getId() ? ActionStepMode.VIEW : ActionStepMode.EDIT);
                startActivityForResult(actionStepIntent, ActionStepListActivity.VIEW_ACTION_STEP_REQUEST_CODE);
            }
        }
    }
}
