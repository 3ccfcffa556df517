/*
 * Lets the user add, edit or view one action step of an action plan, then hands the edited record
 * back to the caller. onCreate reads the step, mode, location, master plan id and plan due date
 * from the launching intent, locks views according to the mode, fills them, and starts background
 * loads of master step titles (ADD only) and of the location's employees. Title, description, end
 * date and assigned employees are written into one AsRecord as the user edits.
 * mSelectedEmployeeList is shared by the record, the employee strip adapter and the dialog
 * callbacks, and setListWithCheckedItems keeps the check flags in mEmployeeList in step with it.
 * Done validates and returns the record with RESULT_OK; Back compares it with a clone taken at the
 * end of onCreate and asks before discarding changes.
 */
package com.app.workpulse.audit.action_plan.add.action_step.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.action_step.adapters.SelectedEmployeeListAdapter;
import com.app.workpulse.audit.action_plan.add.action_step.interfaces.ActionStepDetails;
import com.app.workpulse.audit.action_plan.add.action_step.models.ActionStepMode;
import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.dialog_fragment.DatePickerDialogFragment;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;
import com.app.workpulse.audit.form.db.entities.AsEmployee;
import com.app.workpulse.audit.form.db.entities.AsRecord;
import com.app.workpulse.audit.model.Employee;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.JsonComparator;
import com.app.workpulse.audit.util.KeyboardUtil;
import com.app.workpulse.audit.views.ListBottomDialogFragment;
import com.app.workpulse.audit.views.MultipleSelectionListDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Screen for a single action step; it is its own click listener and dispatches on the view id in
 * onClick.
 */
public class AddActionStepActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout mLayResPerson, mLayResEmpSection;
    private RelativeLayout mRlTitleStep, mRlStepDesc, mRlStartDateStep, mRlDueDateStep;
    private TextView mTvAssignEmp, mTvStepTitle, mTvSave, mTvInfoMessage, mTvHeaderTitle, mTvStart, mTvEnd;
    private RecyclerView mRvSelectedEmps;
    private ImageButton mBtnHeaderBack;
    private EditText mEtStepDescription;
    /**
     * mActionStep is the record being edited and returned; mActionStepForComparison is a clone
     * taken once onCreate finishes, used only by onBackPressed to detect unsaved changes.
     */
    private AsRecord mActionStep, mActionStepForComparison;
    private ActionStepMode mActionStepMode;

    private GridLayoutManager mGridLayoutManager;

    /**
     * Every employee of the location; after each setListWithCheckedItems call their checked flag,
     * transaction id and status mirror mSelectedEmployeeList, which is how the selection dialog
     * pre-checks the current assignees.
     */
    private ArrayList<Employee> mEmployeeList;
    /**
     * Master steps for the plan, minus those whose category id appears in mAddedStepsIds, the ids
     * of steps already on the plan.
     */
    private ArrayList<ActionStepDetails> mActionStepTitles;
    private String[] mAddedStepsIds;
    /**
     * Current assignees. This list object is created once in onCreate and afterwards only cleared,
     * refilled or shrunk, so the adapter built in setEmpList keeps seeing its live contents.
     */
    private ArrayList<AsEmployee> mSelectedEmployeeList;
    private SelectedEmployeeListAdapter mSelectedEmployeeListAdapter;
    private String mLocationId;
    private String mMasterActionPlanTitleId;
    /**
     * Dates are strings in DateService.DATE_FORMAT_YYYYMMDD; the step's end date falls back to the
     * plan's end date when unset.
     */
    private String mActionPlanEndDate;
    private String mActionStepEndDate;
    private Calendar mCalEnd;
    /**
     * True only in EDIT mode when today is past the step's end date; it locks the description and
     * the employees until a new end date is picked.
     */
    private boolean mActionStepOverdue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_action_step);

        mActionStepOverdue = false;
        mActionStepMode = ActionStepMode.getDefault();
        mEmployeeList = new ArrayList<>();
        mSelectedEmployeeList = new ArrayList<>();
        mActionStepTitles = new ArrayList<>();
        mCalEnd = Calendar.getInstance();
        setConfiguration();
        // The mode and record must be read before the overdue check and the view setup, since both
        // depend on them.
        initIntentData();
        if (mActionStepMode == ActionStepMode.EDIT) {
            mActionStepOverdue = isActionStepOverdue();
        }
        // initViews also applies the locking for the mode, so mActionStepOverdue must already be
        // computed at this point.
        initViews();
        setData();
        // Listeners are attached after setData, so filling the description from the record does
        // not go through the TextWatcher.
        setViewsListener();
        getEmployees();
        // The snapshot is taken last, after setData may have replaced the record (ADD) and set its
        // end date, so an untouched screen compares equal on Back. A title auto-filled later by
        // the background load counts as a change.
        mActionStepForComparison = (AsRecord) mActionStep.clone();
    }

    private void setConfiguration() {
        // Phones are held in portrait and other devices in landscape, both following the sensor.
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the record stays null and the mode keeps its default.
        if (bundle != null) {
            mActionStep = (AsRecord) bundle.getSerializable(AsRecord.class.getCanonicalName());
            mAddedStepsIds = bundle.getStringArray("extra_action_step_ids");
            mLocationId = bundle.getString("extra_location_id");
            mMasterActionPlanTitleId = bundle.getString("extra_mst_action_plan_id");
            mActionPlanEndDate = bundle.getString("extra_ap_due_date");
            // The mode extra overrides the default only when it is present.
            mActionStepMode = bundle.getSerializable("extra_as_mode") != null ?
                    (ActionStepMode) bundle.getSerializable("extra_as_mode") : mActionStepMode;
        }
    }

    private void initViews() {
        mTvHeaderTitle = findViewById(R.id.tv_header_title);
        mBtnHeaderBack = findViewById(R.id.btn_header_back);
        mTvInfoMessage = findViewById(R.id.tv_info_action_step);

        mTvSave = findViewById(R.id.tv_header_right);
        mLayResPerson = findViewById(R.id.lay_add_employee);
        mLayResEmpSection = findViewById(R.id.lay_emp_section);

        mRlStartDateStep = findViewById(R.id.rl_start_date_layout);
        mRlDueDateStep = findViewById(R.id.rl_end_date_step_layout);
        mRlTitleStep = findViewById(R.id.rl_title_step);
        mRlStepDesc = findViewById(R.id.rl_step_desc);

        mTvStepTitle = findViewById(R.id.tv_step);
        mEtStepDescription = findViewById(R.id.et_step_description);

        mTvAssignEmp = findViewById(R.id.tv_assign_emp);

        mTvStart = findViewById(R.id.tv_start_date);
        mTvEnd = findViewById(R.id.tv_end_date_step);

        mRvSelectedEmps = findViewById(R.id.rv_selected_emps);

        initViewsVisibility();
    }

    /**
     * Called again whenever the mode or the overdue state changes; resetting first means that
     * moving from locked to unlocked needs no separate undo. ADD has no case and stays fully
     * editable.
     */
    private void initViewsVisibility() {
        resetViewsVisibility();

        switch (mActionStepMode) {
            // VIEW is read-only. Disabled rows ignore taps, so their click listeners do nothing
            // here.
            case VIEW:
                mTvInfoMessage.setText(getResources().getString(R.string.action_step_closed_state_msg));
                mTvInfoMessage.setVisibility(View.VISIBLE);

                mTvSave.setVisibility(View.GONE);
                mRlDueDateStep.setEnabled(false);
                mLayResEmpSection.setEnabled(false);
                mLayResPerson.setEnabled(false);
                mEtStepDescription.setEnabled(false);

                mRlDueDateStep.setAlpha(0.5f);
                mLayResEmpSection.setAlpha(0.5f);
                mLayResPerson.setAlpha(0.5f);
                mRlStepDesc.setAlpha(0.5f);
                break;

            // An overdue EDIT locks employees and description but leaves the due date row enabled:
            // picking a new end date is the only way out, and setEndDate then clears the flag and
            // calls this method again.
            case EDIT:
                if (mActionStepOverdue) {
                    mTvInfoMessage.setText(getResources().getString(R.string.action_step_overdue_state_msg));
                    mTvInfoMessage.setVisibility(View.VISIBLE);

                    mTvSave.setVisibility(View.GONE);
                    mLayResPerson.setEnabled(false);
                    mLayResEmpSection.setEnabled(false);
                    mEtStepDescription.setEnabled(false);

                    mLayResEmpSection.setAlpha(0.5f);
                    mLayResPerson.setAlpha(0.5f);
                    mRlStepDesc.setAlpha(0.5f);
                }

                break;
        }
    }

    private void resetViewsVisibility() {
        mTvInfoMessage.setText("");
        mTvInfoMessage.setVisibility(View.GONE);

        mBtnHeaderBack.setVisibility(View.VISIBLE);
        mTvSave.setVisibility(View.VISIBLE);
        mRlDueDateStep.setEnabled(true);
        mLayResEmpSection.setEnabled(true);
        mLayResPerson.setEnabled(true);
        mEtStepDescription.setEnabled(true);

        mRlDueDateStep.setAlpha(1.0f);
        mLayResEmpSection.setAlpha(1.0f);
        mLayResPerson.setAlpha(1.0f);
        mRlStepDesc.setAlpha(1.0f);
    }

    private void setData() {
        mTvHeaderTitle.setText(mActionStepMode.getTitle());

        mTvSave.setText(getResources().getString(R.string.done_button));

        // The count label reads the record from the intent, which is evaluated before ADD replaces
        // it.
        mTvAssignEmp.setText(mActionStep != null && mActionStep.getAssignedEmployees() != null
                && mActionStep.getAssignedEmployees().size() != 0 ?
                getResources().getString(R.string.assign_user_with_count, mActionStep.getAssignedEmployees().size()) :
                getResources().getString(R.string.assign_employee));

        switch (mActionStepMode) {
            case ADD:
                // ADD builds a fresh record whose id is the current epoch millis as a string,
                // defaults its end date to the plan's due date, and loads titles, which may fill
                // the step in or open a picker.
                mActionStep = new AsRecord();
                mActionStep.setId(String.valueOf(new Date().getTime()));
                mActionStepEndDate = mActionPlanEndDate;

                mTvEnd.setText(DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mActionPlanEndDate));

                getTitleDescriptionList();
                break;
            case VIEW:
            case EDIT:
                // Outside ADD the title is fixed, because onClick opens the title picker only in
                // ADD, so the row is dimmed.
                mRlTitleStep.setAlpha(0.5F);
                mTvStepTitle.setText(mActionStep.getTitle());
                mEtStepDescription.setText(mActionStep.getDescription());

                mActionStepEndDate = mActionStep.getEndDate();

                mTvEnd.setText(DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mActionStep.getEndDate()));

                // Copies the stored assignees into the shared list and shows them in the strip.
                mSelectedEmployeeList.addAll(mActionStep.getAssignedEmployees());
                refreshEmpList();
                break;
        }

        // In every mode the record carries the end date that is shown.
        mActionStep.setEndDate(mActionStepEndDate);
    }

    private void setViewsListener() {
        mBtnHeaderBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mLayResPerson.setOnClickListener(this);

        mRlStartDateStep.setOnClickListener(this);
        mRlDueDateStep.setOnClickListener(this);
        mRlTitleStep.setOnClickListener(this);
        mTvStepTitle.setOnClickListener(this);

        mEtStepDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the setText done by updateTitleAndDesc, is written
                // straight into the record.
                mActionStep.setDescription(editable.toString());
            }
        });
    }

    /**
     * The comparison is strict: a step ending today is not overdue, while one that ended yesterday
     * is.
     */
    private boolean isActionStepOverdue() {
        Date actionComDate = DateService.getDate(mActionStep.getEndDate(), DateService.DATE_FORMAT_YYYYMMDD);
        Date currentDate = DateService.getCurrentDate(DateService.DATE_FORMAT_YYYYMMDD);

        return currentDate.after(actionComDate);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_header_back:
                onBackPressed();
                break;

            case R.id.tv_header_right:

                validateActionStep();
                break;

            case R.id.lay_add_employee:
                // The dialog receives clone() of each employee rather than the entries themselves;
                // mEmployeeList changes only through the confirm callback, via
                // setListWithCheckedItems.
                List<Employee> list = new ArrayList<>();
                for (int i = 0; i < mEmployeeList.size(); i++) {
                    list.add((Employee) mEmployeeList.get(i).clone());
                }
                showEmployeeSelectionList(getResources().getString(R.string.assign_employee), list);
                break;

            case R.id.rl_end_date_step_layout:
                setEndDate();
                break;

            case R.id.rl_title_step:
            case R.id.tv_step:
                // The title picker opens only in ADD, and only once the background load has left
                // entries.
                if (mActionStepMode == ActionStepMode.ADD && !mActionStepTitles.isEmpty()) {
                    showTitleSelectionList(getResources().getString(R.string.available_action_steps), mActionStepTitles);
                }
                break;
        }
    }

    private void setEndDate() {
        Date actionPlanComDate = DateService.getDate(mActionPlanEndDate, DateService.DATE_FORMAT_YYYYMMDD);
        Date currentDate = DateService.getCurrentDate(DateService.DATE_FORMAT_YYYYMMDD);

        // The picker starts on the step's end date, or on the plan's end date when the step has
        // none.
        String finalEndDate = mActionStepEndDate == null ? mActionPlanEndDate : mActionStepEndDate;

        mCalEnd = DateService.getCalendarInstance(DateService.DATE_FORMAT_YYYYMMDD, finalEndDate);

        DatePickerDialogFragment datePickerDialog = new DatePickerDialogFragment(
                this, (datePicker, year, month, day) -> {
            // DatePicker months are zero-based, hence month + 1; month index 11 is stored as 12.
            mActionStepEndDate = year + "-" + DateService.pad(month + 1) + "-" + DateService.pad(day);
            mCalEnd.set(Calendar.YEAR, year);
            mCalEnd.set(Calendar.MONTH, month);
            mCalEnd.set(Calendar.DAY_OF_MONTH, day);
            mTvEnd.setText(DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mActionStepEndDate));

            mActionStep.setEndDate(mActionStepEndDate);

            // Picking any new date unlocks an overdue step.
            if (mActionStepOverdue) {
                mActionStepOverdue = false;
                initViewsVisibility();
            }
        }, mCalEnd.get(Calendar.YEAR), mCalEnd.get(Calendar.MONTH), mCalEnd.get(Calendar.DAY_OF_MONTH));

        // Today is the earliest day that can be picked.
        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());

        // The step cannot end after the action plan, unless the plan is already past due
        if (actionPlanComDate.after(currentDate) || (currentDate.compareTo(actionPlanComDate) == 0)) {
            // Example: a plan due in ten days caps the picker at that day; a plan due yesterday
            // leaves no cap, so any day from today on can be picked.
            datePickerDialog.getDatePicker().setMaxDate(actionPlanComDate.getTime());
        }

        datePickerDialog.show();
    }

    private void getTitleDescriptionList() {
        // execute() uses AsyncTask's default serial executor, while getEmployees uses the thread
        // pool, so the two loads can run at the same time.
        AsyncTask<Object, Object, Void> asyncTask = new AsyncTask<Object, Object, Void>() {
            @Override
            protected Void doInBackground(Object... objects) {

                mActionStepTitles.addAll(DatabaseManager.getInstance().getMstActionStepList(mMasterActionPlanTitleId));

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Drop the steps that were already added to the plan
                if (mAddedStepsIds != null && mAddedStepsIds.length > 0) {

                    // Sorted by category id in descending order, which is the order the picker
                    // shows.
                    Collections.sort(mActionStepTitles, (o1, o2) -> o2.getCategoryId().compareTo(o1.getCategoryId()));
                    Arrays.sort(mAddedStepsIds);

                    // Walks backward so removing entry i does not shift entries not yet visited;
                    // ids match ignoring case, and the break stops at the first match.
                    for (int i = mActionStepTitles.size()-1; i >= 0; i--) {
                        for (int j = 0; j < mAddedStepsIds.length; j++) {
                            if (mActionStepTitles.get(i).getCategoryId().equalsIgnoreCase(mAddedStepsIds[j])) {
                                mActionStepTitles.remove(i);
                                break;
                            }
                        }
                    }
                }

                // Example: with 4 master steps and 3 already added, the one left is filled in
                // directly with no dialog; two or more left open the picker at once; none left
                // shows an alert.
                if (!mActionStepTitles.isEmpty()) {
                    if (mActionStepTitles.size() > 1) {
                        showTitleSelectionList(getResources().getString(R.string.available_action_steps), mActionStepTitles);

                    } else if (mActionStepTitles.size() == 1) {
                        updateTitleAndDesc(mActionStepTitles.get(0).getCategoryName(),
                                mActionStepTitles.get(0).getDescription(),
                                mActionStepTitles.get(0).getActionStepTypeId(),
                                mActionStepTitles.get(0).getCategoryId());

                        KeyboardUtil.hideActivityKeyboard(AddActionStepActivity.this);
                    }

                } else {

                    // Closing the alert hides the keyboard and finishes the screen without setting
                    // a result.
                    DailogService.showAlertDialog(AddActionStepActivity.this, "Alert!", getResources().getString(R.string.no_action_steps), () -> {
                        KeyboardUtil.hideActivityKeyboard(AddActionStepActivity.this);
                        finish();
                    });
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Fills both the views and the record; mstId takes the master step's category id, the same
     * value that mAddedStepsIds is matched against.
     */
    private void updateTitleAndDesc(String name, String description, String actionStepTypeId, String mstId) {
        mTvStepTitle.setText(name);
        mEtStepDescription.setText(description);
        mActionStep.setTitle(name);
        mActionStep.setDescription(description);
        mActionStep.setActionStepTypeId(actionStepTypeId);
        mActionStep.setMstId(mstId);
    }

    private void showTitleSelectionList(String title, ArrayList<? extends FilterSubCategories> items) {
        ListBottomDialogFragment multipleSelectionListDialogFragment = new ListBottomDialogFragment();
        multipleSelectionListDialogFragment
                .setDataAndListener(title, items, (position, filterSubCategories) -> {

                    // Both callers pass mActionStepTitles, whose entries are ActionStepDetails, so
                    // the cast holds.
                    ActionStepDetails values = (ActionStepDetails) filterSubCategories;
                    updateTitleAndDesc(values.getCategoryName(), values.getDescription(), values.getActionStepTypeId(), values.getCategoryId());
                    KeyboardUtil.hideActivityKeyboard(this);
                });


        multipleSelectionListDialogFragment.show(getSupportFragmentManager(), ListBottomDialogFragment.class.getCanonicalName());
    }

    private void showEmployeeSelectionList(String title, List<? extends ActionStepEmployeeDetails> employeeList) {
        MultipleSelectionListDialogFragment multipleSelectionListDialogFragment = new MultipleSelectionListDialogFragment();
        multipleSelectionListDialogFragment
                .setDataAndListener(title, employeeList, checkedItems -> {
                    // A confirmed selection replaces the previous one rather than merging with it.
                    mSelectedEmployeeList.clear();

                    for (int i = 0; i < checkedItems.size(); i++) {
                        AsEmployee values = new AsEmployee();

                        // For employees already assigned, setListWithCheckedItems copied their
                        // AsEmployee id into trnId, so confirming again keeps that id; the step id
                        // links each entry to this record.
                        values.setId(((Employee) checkedItems.get(i)).getTrnId());
                        values.setEmpId(((Employee) checkedItems.get(i)).getCategoryId());
                        values.setEmpName(((Employee) checkedItems.get(i)).getCategoryName());
                        values.setEmpTitle(((Employee) checkedItems.get(i)).getTitle());
                        values.setTrnActionStepId(mActionStep.getId());
                        values.setStatus(((Employee) checkedItems.get(i)).getEmployeeStatus());

                        mSelectedEmployeeList.add(values);
                    }

                    // The master list is synced first, then the record, the count label and the
                    // strip.
                    setListWithCheckedItems();
                    mActionStep.setAssignedEmployees(mSelectedEmployeeList);

                    mTvAssignEmp.setText(mSelectedEmployeeList.size() == 0 ? getResources().getString(R.string.assign_employee) :
                            getResources().getString(R.string.assign_user_with_count, mSelectedEmployeeList.size()));

                    KeyboardUtil.hideActivityKeyboard(this);
                    refreshEmpList();
                });

        multipleSelectionListDialogFragment.show(getSupportFragmentManager(), MultipleSelectionListDialogFragment.class.getCanonicalName());
    }

    /**
     * Two passes: the first clears every check flag and sets status to 0, the second re-marks
     * employees whose category id matches a selected empId, ignoring case, and copies that entry's
     * id and status. Example: 5 employees with 2 selected leaves 2 checked and 3 unchecked with
     * status 0.
     */
    private void setListWithCheckedItems() {
        for (int i = 0; i < mEmployeeList.size(); i++) {
            mEmployeeList.get(i).setChecked(false);
            mEmployeeList.get(i).setEmployeeStatus(0);
        }
        for (int i = 0; i < mEmployeeList.size(); i++) {
            for (int j = 0; j < mSelectedEmployeeList.size(); j++) {
                if (mEmployeeList.get(i).getCategoryId().equalsIgnoreCase(mSelectedEmployeeList.get(j).getEmpId())) {
                    mEmployeeList.get(i).setTrnId(mSelectedEmployeeList.get(j).getId());
                    mEmployeeList.get(i).setChecked(true);
                    mEmployeeList.get(i).setEmployeeStatus(mSelectedEmployeeList.get(j).getStatus());
                }
            }
        }
    }

    /**
     * The first non-empty call builds the adapter and later calls only notify it; an empty or null
     * list hides the strip.
     */
    private void refreshEmpList() {
        if (mSelectedEmployeeList != null && mSelectedEmployeeList.size() > 0) {
            mRvSelectedEmps.setVisibility(View.VISIBLE);
            if (mSelectedEmployeeListAdapter != null) {
                mSelectedEmployeeListAdapter.notifyEmployeeChanged();
            } else {
                setEmpList();
            }
        } else {
            mRvSelectedEmps.setVisibility(View.GONE);
        }
    }

    private void setEmpList() {
        mSelectedEmployeeListAdapter = new SelectedEmployeeListAdapter(AddActionStepActivity.this, mSelectedEmployeeList);
        // A one-row horizontal grid gives a single strip that scrolls sideways.
        mGridLayoutManager = new GridLayoutManager(AddActionStepActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
        mRvSelectedEmps.setLayoutManager(mGridLayoutManager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Remove, change and move animations all run for 250 ms.
        itemAnimator.setRemoveDuration(250);
        itemAnimator.setChangeDuration(250);
        itemAnimator.setMoveDuration(250);
        mRvSelectedEmps.setItemAnimator(itemAnimator);

        mRvSelectedEmps.setAdapter(mSelectedEmployeeListAdapter);

        mSelectedEmployeeListAdapter.setListViewsListener(new SelectedEmployeeListAdapter.EmpListItemClickListener() {
            @Override
            public void onItemRemove(int pos) {
                // Removes the employee from the shared list; notifyItemRangeChanged rebinds the
                // items from pos onward whose positions shifted, so removing index 1 of 4 rebinds
                // 3 items starting at 1.
                mSelectedEmployeeList.remove(pos);

                mSelectedEmployeeListAdapter.notifyItemRemoved(pos);
                mSelectedEmployeeListAdapter.notifyItemRangeChanged(pos, mSelectedEmployeeList.size());
                mTvAssignEmp.setText(mSelectedEmployeeList.size() == 0 ? getResources().getString(R.string.assign_employee) :
                        getResources().getString(R.string.assign_user_with_count, mSelectedEmployeeList.size()));
                mActionStep.setAssignedEmployees(mSelectedEmployeeList);
                // Unchecks the removed employee so the dialog reflects it the next time it opens.
                setListWithCheckedItems();
            }

        });
    }

    /**
     * Runs on the thread pool executor and appends the location's employees to mEmployeeList once
     * they are loaded.
     */
    public void getEmployees() {
        AsyncTask<Object, Object, ArrayList<Employee>> asyncTask = new AsyncTask<Object, Object, ArrayList<Employee>>() {
            @Override
            protected ArrayList<Employee> doInBackground(Object... objects) {
                return DatabaseManager.getInstance().getLocationEmployees(mLocationId);
            }

            @Override
            protected void onPostExecute(ArrayList<Employee> employees) {
                super.onPostExecute(employees);

                mEmployeeList.addAll(employees);

                // EDIT and VIEW pre-check the current assignees; ADD has none yet.
                if (mActionStepMode != ActionStepMode.ADD) {
                    setListWithCheckedItems();
                }

            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks the title, then the description, then the employees, and stops at the first failure.
     * The title is read from the TextView, so it must have been picked or auto-filled.
     */
    private void validateActionStep() {
        if (mTvStepTitle.getText().toString().trim().isEmpty()) {
            DailogService.showDailog(this, "Alert!", getResources().getString(R.string.please_select_title));
            return;
        } else if (mEtStepDescription.getText().toString().trim().isEmpty()) {
            DailogService.showDailog(this, "Alert!", getResources().getString(R.string.please_enter_description));
            return;
        } else if (mSelectedEmployeeList == null || mSelectedEmployeeList.isEmpty()) {
            DailogService.showDailog(this, "Alert!", getResources().getString(R.string.please_assigned_employee));
            return;
        }

        saveActionStepData();

    }

    private void saveActionStepData() {
        // The record is returned under the same key initIntentData reads the incoming record from.
        Intent data = new Intent().putExtra(AsRecord.class.getCanonicalName(), mActionStep);
        setResult(RESULT_OK, data);
        KeyboardUtil.hideActivityKeyboard(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Both lists are sorted by empId in descending order before the comparison, so the same
        // assignees in a different order do not count as a change; the adapter is refreshed
        // because the sort can reorder what it shows.
        if (mActionStep.getAssignedEmployees() != null) {
            Collections.sort(mActionStep.getAssignedEmployees(), (o1, o2) -> o2.getEmpId().compareTo(o1.getEmpId()));
            if (mSelectedEmployeeListAdapter != null) {
                mSelectedEmployeeListAdapter.notifyDataSetChanged();
            }
        }
        if (mActionStepForComparison.getAssignedEmployees() != null) {
            Collections.sort(mActionStepForComparison.getAssignedEmployees(), (o1, o2) -> o2.getEmpId().compareTo(o1.getEmpId()));
        }
        // When JsonComparator.compare returns true the screen closes at once; otherwise a Discard
        // or Cancel confirmation is shown.
        if (JsonComparator.compare(mActionStep, mActionStepForComparison)) {
            super.onBackPressed();
        } else {
            DailogService.showConfirmationDialog(this, getResources().getString(R.string.alert_discard), getResources().getString(R.string.msg_go_back),
                    true, "Discard", "Cancel", new DailogService.ConfirmationDialogBtnClickListener() {
                        @Override
                        public void onPositiveBtnClicked() {
                            // Calls the superclass directly so this override's comparison does not
                            // run again.
                            AddActionStepActivity.super.onBackPressed();
                        }

                        @Override
                        public void onNegativeBtnClicked() {
                            // Do nothing
                        }
                    });
        }
    }
}
