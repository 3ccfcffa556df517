/*
 * Drives one screen for adding, editing or viewing a single action plan record. onCreate reads the
 * plan type, the mode and the record from the launching intent, optionally reloading the stored
 * copy from the database. It then binds the views, locks or hides fields according to mode, type,
 * overdue state and closed steps, and fills the fields. Last, it clones the record as a baseline
 * that onBackPressed compares against to detect unsaved changes. Location and employee lists load
 * asynchronously, and picking a location clears the responsible person and reloads employees for
 * that location. Saving either posts ad hoc plans (or plans opened from details) to the server
 * after pending attachments upload, or stores audit-based plans locally and returns them to the
 * caller.
 */
package com.app.workpulse.audit.action_plan.add.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.action_step.activities.ActionStepListActivity;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanType;
import com.app.workpulse.audit.action_plan.add.handlers.GetEmployeeListHandler;
import com.app.workpulse.audit.action_plan.add.handlers.GetLocationListHandler;
import com.app.workpulse.audit.action_plan.add.intents.ActionPlanIntent;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.dialog_fragment.DatePickerDialogFragment;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.form.db.entities.AsEmployee;
import com.app.workpulse.audit.form.db.entities.AsRecord;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.form.db.threads.AddUpdateApDataAsyncTask;
import com.app.workpulse.audit.form.db.threads.DeleteApDataAsyncTask;
import com.app.workpulse.audit.form.submission.requests.NonGSDForm;
import com.app.workpulse.audit.handlers.PostApiTask;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.media_attachment.AttachmentView;
import com.app.workpulse.audit.media_attachment.constants.AttachmentMode;
import com.app.workpulse.audit.model.Employee;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.model.Location;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.services.ImageUploadInterface;
import com.app.workpulse.audit.util.AnalyticsUtil;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.FolderUtil;
import com.app.workpulse.audit.util.ImageUploadTask;
import com.app.workpulse.audit.util.JsonComparator;
import com.app.workpulse.audit.util.KeyboardUtil;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.views.ListBottomDialogFragment;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Permission results arrive through multiPermissionGranted, inherited from AppPermissionManager,
 * and finished attachment uploads report back through imageUploadTaskCompleted from
 * ImageUploadInterface.
 */
public class AddActionPlanActivity extends AppPermissionManager implements ImageUploadInterface {

    /**
     * Shows either the "add action step" prompt or a count of steps; it is refreshed in setData
     * and again when the step list screen returns.
     */
    TextView mTvActionStepCount;
    /**
     * The working record: every listener and picker writes straight into it, and onActivityResult
     * replaces it wholesale with the record returned from the step list screen.
     */
    ApRecord mTrnActionPlan;
    private Context mContext;
    private ImageButton mBtnHeaderBack;
    private TextView mTvHeaderTitle, mIvRemoveApBtn, mIvSaveApBtn;
    private LinearLayout mLayAttachmentView;
    private RelativeLayout mLocationLayout, mCategoryLayout, mResPersonLayout, mLayDueDate, mActionStepLayout, mDescriptionLayout;
    private TextView mTvInfoMessage, mTvTitle, mTvLocation, mTvCategory, mTvResPerson, mTvEnteredPerson;
    private EditText mEtDescription;
    private ImageView mIvLocationDropDownArrow, mIvResPersonDropDownArrow, mIvDueDateDropDownArrow;
    private TextView mDueDate;
    /**
     * Kept as a dash-separated year-month-day string, because openDatePickerDialog splits it on
     * "-" into three numeric parts to seed the picker.
     */
    private String mSelectedDueDate;
    private AttachmentView mAttachmentView;
    /**
     * Baseline clone taken at the end of onCreate. For audit-based ADD, getEmployees(false, true)
     * also writes the auto-picked person here, so that automatic choice does not count as a user
     * change on back.
     */
    private ApRecord mTempTrnActionPlan;
    /**
     * Request code for ActionStepListActivity; its result replaces mTrnActionPlan in
     * onActivityResult.
     */
    private final int RC_ACTION_STEP_LIST = 105;

    /**
     * Filled asynchronously by the list handlers and passed as-is to the bottom sheet pickers;
     * both lists are cleared before each refill.
     */
    private List<FilterSubCategories> mEmployeeList, mLocationList;
    private ActionPlanType mActionPlanType;
    /**
     * Sent as activityFolderId in the server payload built by submitActionPlan.
     */
    private final int DEFAULT_FOLDER_ID = 104;
    /**
     * Stamped as the plan type id on every record saved locally by saveActionPlan.
     */
    private final String DEFAULT_PLAN_TYPE_ID = "11";
    private ActionPlanMode mActionPlanMode = ActionPlanMode.getDefault();
    /**
     * Set once the user confirms a location change that wipes the steps; after that,
     * shouldRemoveAllSteps returns false and later location changes skip the confirmation.
     */
    boolean mCanChangeLocation = false;
    /**
     * mActionPlanOverdue is only computed in EDIT mode; an accepted new due date resets it to
     * false.
     */
    private boolean mActionPlanOverdue, mFromApDetails = false;
    /**
     * Working attachment list. It is seeded from the record in EDIT and VIEW, copied into the
     * record on save and on back, and entries with upload id 0 count as not yet uploaded.
     */
    private List<MediaAttachment> mAttachedMediaList = new ArrayList<>();

    /**
     * The call order matters: intent data must be read before initViews because visibility depends
     * on mode, type and record; initViews builds the AttachmentView that the listeners and setData
     * use; and the baseline is cloned last so that defaults set by setData (the ADD id and due
     * date) are not reported as changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_action_plan);
        mContext = this;
        // Empty default record, used only when the intent carries no extras; otherwise
        // getIntentData replaces it.
        mTrnActionPlan = new ApRecord();
        mEmployeeList = new ArrayList<>();
        mLocationList = new ArrayList<>();

        setConfigurations();

        getIntentData();
        initViews();
        setViewsListeners();
        setData();
        setDataForComparison();
    }

    /**
     * Chooses the orientation from the isMobile boolean resource: sensor portrait when it is true,
     * sensor landscape otherwise.
     */
    private void setConfigurations() {
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mActionPlanType = (ActionPlanType) extras.getSerializable("extra_action_plan_type");
            // The mode extra is optional; without it the default from the field initializer stays
            // in place.
            mActionPlanMode = extras.getSerializable("extra_action_plan_mode") != null ? (ActionPlanMode) extras.getSerializable("extra_action_plan_mode") : mActionPlanMode;
            // Defaults to true, so non-ADD modes reload the stored record unless the caller
            // explicitly passes false.
            boolean readFromDb = extras.getBoolean("extra_read_from_db", true);
            mFromApDetails = extras.getBoolean("extra_from_ap_details", false);
            mTrnActionPlan = (ApRecord) extras.getSerializable(ApRecord.class.getCanonicalName());
            // In EDIT and VIEW the passed record serves only as a key: its question id and audit
            // id are used to fetch the stored copy, which then replaces it.
            if (mActionPlanMode != ActionPlanMode.ADD && readFromDb)
                mTrnActionPlan = DatabaseManager.getInstance().getActionPlan(mTrnActionPlan.getRelQuestionID(), mTrnActionPlan.getAuditId());
        }
    }

    private void initViews() {
        mBtnHeaderBack = findViewById(R.id.btn_header_back);
        mTvHeaderTitle = findViewById(R.id.tv_header_title);
        mIvRemoveApBtn = findViewById(R.id.tv_header_delete);
        mIvSaveApBtn = findViewById(R.id.tv_header_right);
        mTvInfoMessage = findViewById(R.id.tv_info_action_plan);
        mTvActionStepCount = findViewById(R.id.tv_action_step_title);
        mIvLocationDropDownArrow = findViewById(R.id.iv_location);
        mLocationLayout = findViewById(R.id.rl_location_layout);
        mCategoryLayout = findViewById(R.id.rl_category);
        mTvTitle = findViewById(R.id.tv_title);
        mEtDescription = findViewById(R.id.et_description);
        mTvLocation = findViewById(R.id.tv_location);
        mTvEnteredPerson = findViewById(R.id.tv_entered_person);
        mTvCategory = findViewById(R.id.tv_category);
        mResPersonLayout = findViewById(R.id.rl_assign_person_layout);
        mIvResPersonDropDownArrow = findViewById(R.id.iv_assign);
        mTvResPerson = findViewById(R.id.tv_res_person);
        mLayDueDate = findViewById(R.id.rl_due_date_layout);
        mDueDate = findViewById(R.id.tv_due_date);
        mIvDueDateDropDownArrow = findViewById(R.id.iv_end_date);
        mActionStepLayout = findViewById(R.id.rl_action_step_layout);
        mDescriptionLayout = findViewById(R.id.rl_description);
        mLayAttachmentView = findViewById(R.id.layout_ap_attachment);

        mBtnHeaderBack.setVisibility(View.VISIBLE);

        // The overdue flag must be set before initViewVisibility, which reads it to decide whether
        // to lock the EDIT fields.
        if (mActionPlanMode == ActionPlanMode.EDIT) {
            mActionPlanOverdue = isActionPlanOverdue();
        }
        initViewVisibility();

        // VIEW mode gives the attachment view a read-only mode; every other mode allows adding and
        // editing attachments.
        mAttachmentView = new AttachmentView(this, mTrnActionPlan.getAttachments(), true, mActionPlanMode == ActionPlanMode.VIEW ? AttachmentMode.VIEW : AttachmentMode.ADD_EDIT);

        // Sets where new media files are placed, which depends on plan type; onActivityResult sets
        // it again before processing captured or picked media.
        setAppFolderPath();
    }

    /**
     * Starts from resetFields so the method can run again, as it does after an overdue plan gets a
     * new due date, and still rebuild the state from scratch.
     */
    private void initViewVisibility() {
        resetFields();
        switch (mActionPlanMode) {

            case ADD:
                // Audit-based plans take their location from the audit, so the location picker is
                // greyed out and disabled.
                if (mActionPlanType == ActionPlanType.AUDIT_BASED) {
                    mIvLocationDropDownArrow.setVisibility(View.GONE);
                    mLocationLayout.setAlpha(0.5f);
                    mLocationLayout.setEnabled(false);
                }
                // Plans without a master title id get no action step section.
                if (mTrnActionPlan.getMstTitleId() == null) {
                    mActionStepLayout.setVisibility(View.GONE);
                }
                break;

            case EDIT:
                //remove
                if(canDeleteAp() && !mFromApDetails){
                    mIvRemoveApBtn.setVisibility(View.VISIBLE);
                }
                if (mActionPlanType == ActionPlanType.AUDIT_BASED) {
                    mIvLocationDropDownArrow.setVisibility(View.GONE);
                    mLocationLayout.setAlpha(0.5f);
                    mLocationLayout.setEnabled(false);
                } else {
                    // For ad hoc plans, a closed employee on any step also locks the location,
                    // since changing it would clear the steps.
                    if(!canDeleteAp()){
                        mLocationLayout.setAlpha(0.5f);
                        mLocationLayout.setEnabled(false);
                    }
                }
                if (mTrnActionPlan.getMstTitleId() == null) {
                    mActionStepLayout.setVisibility(View.GONE);
                }
                // Overdue plans hide save and lock most fields, but the due date row stays enabled
                // so that picking a new date can unlock the plan again.
                if (mActionPlanOverdue) {
                    mIvSaveApBtn.setVisibility(View.GONE);
                    mDescriptionLayout.setAlpha(0.5f);
                    mEtDescription.setEnabled(false);
                    mLocationLayout.setAlpha(0.5f);
                    mLocationLayout.setEnabled(false);
                    mResPersonLayout.setAlpha(0.5f);
                    mResPersonLayout.setEnabled(false);
                    mActionStepLayout.setAlpha(0.5f);
                    mActionStepLayout.setEnabled(false);
                    mLayAttachmentView.setAlpha(0.5f);
                    mLayAttachmentView.setEnabled(false);
                    mTvInfoMessage.setText(getResources().getString(R.string.action_plan_overdue_state_msg));
                    mTvInfoMessage.setVisibility(View.VISIBLE);
                }
                break;

            // VIEW is fully read-only; the step and attachment sections are hidden entirely when
            // they have nothing to show.
            case VIEW:
                mTvInfoMessage.setText(getResources().getString(R.string.action_plan_closed_state_msg));
                mTvInfoMessage.setVisibility(View.VISIBLE);
                mIvSaveApBtn.setVisibility(View.GONE);
                mIvLocationDropDownArrow.setVisibility(View.GONE);
                mIvResPersonDropDownArrow.setVisibility(View.GONE);
                mIvDueDateDropDownArrow.setVisibility(View.GONE);
                mDescriptionLayout.setAlpha(0.5f);
                mEtDescription.setEnabled(false);
                mLocationLayout.setAlpha(0.5f);
                mLocationLayout.setEnabled(false);
                mLayDueDate.setAlpha(0.5f);
                mLayDueDate.setEnabled(false);
                mResPersonLayout.setAlpha(0.5f);
                mResPersonLayout.setEnabled(false);
                if (mTrnActionPlan.getActionStepList() == null || mTrnActionPlan.getActionStepList().isEmpty())
                    mActionStepLayout.setVisibility(View.GONE);
                if (mTrnActionPlan.getAttachments() == null || mTrnActionPlan.getAttachments().isEmpty())
                    mLayAttachmentView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Restores the fully enabled, fully visible state that every mode branch then narrows down.
     */
    private void resetFields() {
        mIvLocationDropDownArrow.setVisibility(View.VISIBLE);
        mIvResPersonDropDownArrow.setVisibility(View.VISIBLE);
        mIvDueDateDropDownArrow.setVisibility(View.VISIBLE);
        mIvRemoveApBtn.setVisibility(View.GONE);
        mIvSaveApBtn.setVisibility(View.VISIBLE);
        mTvInfoMessage.setText("");
        mTvInfoMessage.setVisibility(View.GONE);
        mDescriptionLayout.setAlpha(1f);
        mEtDescription.setEnabled(true);
        mLocationLayout.setAlpha(1f);
        mLocationLayout.setEnabled(true);
        mLayDueDate.setAlpha(1f);
        mLayDueDate.setEnabled(true);
        mResPersonLayout.setAlpha(1f);
        mResPersonLayout.setEnabled(true);
        mActionStepLayout.setAlpha(1f);
        mActionStepLayout.setEnabled(true);
        mLayAttachmentView.setAlpha(1f);
        mLayAttachmentView.setEnabled(true);
        mActionStepLayout.setVisibility(View.VISIBLE);
        mLayAttachmentView.setVisibility(View.VISIBLE);
    }


    /**
     * Each clickable view gets its own ViewsListeners instance, which dispatches on the view id.
     */
    private void setViewsListeners() {
        mBtnHeaderBack.setOnClickListener(new ViewsListeners());
        mIvRemoveApBtn.setOnClickListener(new ViewsListeners());
        mIvSaveApBtn.setOnClickListener(new ViewsListeners());
        mLocationLayout.setOnClickListener(new ViewsListeners());
        mLayDueDate.setOnClickListener(new ViewsListeners());
        mResPersonLayout.setOnClickListener(new ViewsListeners());
        mCategoryLayout.setOnClickListener(new ViewsListeners());
        mActionStepLayout.setOnClickListener(new ViewsListeners());
        mAttachmentView.setInterface(new AttachmentViewListener());
        mEtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes every edit into the record immediately, so onBackPressed sees typed text
                // when comparing against the baseline.
                mTrnActionPlan.setDesc(s.toString());
            }
        });
    }


    private void setData() {
        mTvHeaderTitle.setText(mActionPlanMode.getTitle());
        mTvTitle.setText(mTrnActionPlan.getActionItem());
        mEtDescription.setText(mTrnActionPlan.getDesc());

        // Type-specific setup decides how location and employee lists are loaded and whether
        // values are auto-selected.
        switch (mActionPlanType) {
            case AD_HOC:
                setAdHocApData();
                break;

            case AUDIT_BASED:
                setAuditApData();
                break;
        }

        switch (mActionPlanMode) {
            case ADD:
                // A new plan gets the current time in milliseconds as its id string; the
                // attachment view receives this id at the end of setData.
                mTrnActionPlan.setActionPlanId(String.valueOf(new Date().getTime()));
                mTvCategory.setText(DatabaseManager.getInstance().getCategoryName(mTrnActionPlan.getCatID()));
                // Default due date is seven days after today; for example, on the 10th of a month
                // the field starts at the 17th.
                mSelectedDueDate = DateService.getDayUpdatedCurrentDateString(DateService.DATE_FORMAT_YYYYMMDD, 7);
                mDueDate.setText(DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mSelectedDueDate));
                mTrnActionPlan.setDueDate(mSelectedDueDate);
                // In ADD the entered-by person is the signed-in employee; in EDIT and VIEW it is
                // the record's own employee id.
                mTvEnteredPerson.setText(DatabaseManager.getInstance().getEmployeeDetail(new UserPreference(mContext).getEmpId()).getFullName());
                break;

            case EDIT:
            case VIEW:
                mTvCategory.setText(DatabaseManager.getInstance().getCategoryName(mTrnActionPlan.getCatID()));
                if (mTrnActionPlan.getDueDate() != null) {
                    mSelectedDueDate = mTrnActionPlan.getDueDate();
                    mDueDate.setText(DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mSelectedDueDate));
                }
                mTvResPerson.setText(DatabaseManager.getInstance().getEmployeeDetail(mTrnActionPlan.getResUserID()).getFullName());
                mTvActionStepCount.setText(mTrnActionPlan.getActionStepList() == null || mTrnActionPlan.getActionStepList().size() == 0 ? getResources().getString(R.string.add_action_step) : getResources().getString(R.string.action_step_count, mTrnActionPlan.getActionStepList().size()));
                mTvEnteredPerson.setText(DatabaseManager.getInstance().getEmployeeDetail(mTrnActionPlan.getEmpId()).getFullName());

                // Seeds the working attachment list so existing attachments survive save and back
                // and are included in upload checks.
                if (mTrnActionPlan.getAttachments() != null)
                    mAttachedMediaList.addAll(mTrnActionPlan.getAttachments());
                break;
        }
        // Runs after the mode switch so that in ADD the attachment view receives the freshly
        // generated plan id.
        mAttachmentView.setPlanDetail(mTrnActionPlan.getAuditId(), mTrnActionPlan.getActionPlanId());
    }


    private void setAdHocApData() {
        // Ad hoc plans always go to the server, so the save button is labelled as submit.
        mIvSaveApBtn.setText(getResources().getString(R.string.submit_button));
        switch (mActionPlanMode) {

            case ADD:
                // In ADD, locations load with auto-pick enabled: a single available location is
                // selected and its employees are loaded.
                getLocations(false);
                mTvResPerson.setText(getResources().getString(R.string.select_responsible_person));
                break;

            case EDIT:
            case VIEW:
                // Existing plans only need the lists for later picking, so neither load changes
                // the displayed or stored values.
                getLocations(true);
                getEmployees(true);
                // The location shows its abbreviation from the database when the record has one,
                // and is blank otherwise.
                mTvLocation.setText(mTrnActionPlan.getLocationId() != null ? DatabaseManager.getInstance().getLocationDetail(mTrnActionPlan.getLocationId()).getLocationAbbr() : "");
                break;
        }
    }


    /**
     * Audit-based plans only submit to the server when opened from plan details; otherwise the
     * save button keeps its layout text and saves locally.
     */
    private void setAuditApData() {
        if (mFromApDetails) {
            mIvSaveApBtn.setText(getResources().getString(R.string.submit_button));
        }
        mTvLocation.setText(mTrnActionPlan.getLocationId() != null ? DatabaseManager.getInstance().getLocationDetail(mTrnActionPlan.getLocationId()).getLocationAbbr() : "");

        switch (mActionPlanMode) {
            case ADD:
                // The second flag also mirrors the auto-picked responsible person into the
                // baseline, so leaving right away asks no discard question.
                getEmployees(false, true);
                break;

            case EDIT:
                getEmployees(true);
                break;
        }
    }

    /**
     * The list the handler delivers is not used; the locations are read again from the database
     * for the signed-in employee. With getListOnly false, the outcome is: more than one location
     * gives a prompt, exactly one is auto-selected and its employees are loaded, and none shows a
     * message.
     */
    private void getLocations(boolean getListOnly) {
        new GetLocationListHandler(this, new GetLocationListHandler.ApLocationListener() {
            @Override
            public void onLocationsReceived(List<Location> locationList) {
                mLocationList.clear();
                mLocationList.addAll(DatabaseManager.getInstance().getLocations(new UserPreference(mContext).getEmpId()));
                if (getListOnly)
                    return;
                if (mLocationList.size() > 1) {
                    mTvLocation.setText(getResources().getString(R.string.select_location));
                } else if (mLocationList.size() == 1) {
                    mTvLocation.setText(String.valueOf(mLocationList.get(0).getCategoryName()));
                    mTrnActionPlan.setLocationId(mLocationList.get(0).getCategoryId());
                    getEmployees(false);
                } else {
                    mTvLocation.setText(getResources().getString(R.string.no_location_available));
                }
            }
        }).execute();
    }


    /**
     * The first flag means list only; an optional second flag mirrors any auto-selection into the
     * baseline. The list is fetched for the current location id. A preselected employee from the
     * handler wins; otherwise more than one employee gives a prompt, exactly one is auto-selected,
     * and none shows a message.
     */
    public void getEmployees(boolean... getListOnly) {
        new GetEmployeeListHandler(this, (employeeList, empData) -> {
            mEmployeeList.clear();
            mEmployeeList.addAll(employeeList);
            // With list only set, the displayed and stored responsible person stay untouched.
            if (getListOnly[0]) return;

            if (empData != null) {
                mTvResPerson.setText(String.valueOf(empData.getFullName()));
                mTrnActionPlan.setResUserID(empData.getiID());
                if (getListOnly.length > 1 && getListOnly[1])
                    mTempTrnActionPlan.setResUserID(empData.getiID());
            } else if (mEmployeeList.size() > 1) {
                mTvResPerson.setText(getResources().getString(R.string.select_responsible_person));
            } else if (mEmployeeList.size() == 1) {
                mTvResPerson.setText(String.valueOf(mEmployeeList.get(0).getCategoryName()));
                mTrnActionPlan.setResUserID(mEmployeeList.get(0).getCategoryId());
                if (getListOnly.length > 1 && getListOnly[1])
                    mTempTrnActionPlan.setResUserID(mEmployeeList.get(0).getCategoryId());
            } else {
                mTvResPerson.setText(getResources().getString(R.string.no_person_available));
            }
        }).execute(mTrnActionPlan.getLocationId());
    }

    private void setDataForComparison() {
        // The clone is the reference for onBackPressed; any later difference in the working record
        // triggers the discard dialog.
        mTempTrnActionPlan = (ApRecord) mTrnActionPlan.clone();
    }


    /**
     * The request code is not checked, so any multi-permission grant opens the media selector;
     * permissions are requested with code 100 below.
     */
    @Override
    public void multiPermissionGranted(int requestCode) {
        mAttachmentView.openMediaSelector();
    }

    private class AttachmentViewListener implements AttachmentView.AttachmentViewInterface {

        @Override
        public void requestPermission(String[] permissions) {
            requestMultiplePermission(permissions, 100);
        }

        /**
         * Adds the new attachment and starts an upload of the whole working list without
         * auto-submit; the upload ids come back through imageUploadTaskCompleted.
         */
        @Override
        public void saveMedia(MediaAttachment attachment) {
            mAttachedMediaList.add(attachment);
            new ImageUploadTask(AddActionPlanActivity.this, mAttachedMediaList, false)
                    .execute("");
        }

        /**
         * Removes only the first attachment whose image id matches, ignoring case; the break ends
         * the loop right after removal, so iteration never continues over the changed list.
         */
        @Override
        public void deleteMedia(String attachmentId) {
            for (MediaAttachment attachment : mAttachedMediaList) {
                if (attachment.getImageId().equalsIgnoreCase(attachmentId)) {
                    mAttachedMediaList.remove(attachment);
                    break;
                }
            }
        }
    }

    /**
     * Copies upload ids onto attachments whose image id matches a returned URL, ignoring case.
     * When called with submitAfterUpload, it presses the save button again, which re-runs
     * validation and the upload check. An attachment with no returned URL keeps upload id 0 and is
     * selected for upload again on that pass.
     */
    @Override
    public void imageUploadTaskCompleted(boolean submitAfterUpload, ArrayList<ImageUrl> imageUrls) {
        Log.d("ImageUploadTask", "imageUploadTaskCompleted: ");

        for (int i = 0; i < mAttachedMediaList.size(); i++) {
            for (int j = 0; j < imageUrls.size(); j++) {
                if (mAttachedMediaList.get(i).getImageId().equalsIgnoreCase(imageUrls.get(j).getImageId())) {
                    mAttachedMediaList.get(i).setUploadId(imageUrls.get(j).getImageUploadId());
                }
            }
        }


        if (submitAfterUpload) {
            findViewById(R.id.tv_header_right).performClick();
        }
    }

    /**
     * After confirmation, deletion runs on an async task while the activity returns RESULT_OK with
     * the question id and a removal flag and finishes without waiting for the task.
     */
    private void removeActionPlan() {
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.delete_action_plan))
                .setMessage(mContext.getResources().getString(R.string.confirm_delete))
                .setPositiveButton(R.string.btn_yes, (dialog, which) -> {
                    new DeleteApDataAsyncTask().execute(mTrnActionPlan);
                    ActionPlanIntent intent = new ActionPlanIntent();
                    intent.putExtra("extra_q_id", mTrnActionPlan.getRelQuestionID());
                    intent.putExtra("extra_removing_from_add_action_plan_screen", true);
                    setResult(Activity.RESULT_OK, intent);
                    KeyboardUtil.hideActivityKeyboard(AddActionPlanActivity.this);
                    finish();
                })
                .setNegativeButton(R.string.btn_no, null)
                .show();
    }


    /**
     * The id tells which field the picked item fills: the responsible person directly, or the
     * location after a possible step-clearing confirmation.
     */
    private void inflateNewBottomSheet(int id, String title, List<FilterSubCategories> list) {
        ListBottomDialogFragment bottomDialogFragment = new ListBottomDialogFragment();
        bottomDialogFragment.setDataAndListener(title, list, (position, object) -> {
            if (id == R.id.rl_assign_person_layout) {
                mTvResPerson.setText(object.getCategoryName());
                mTrnActionPlan.setResUserID(object.getCategoryId());
            } else if (id == R.id.rl_location_layout) {
                // Changing the location of a plan that has steps asks first, because accepting
                // clears all steps; cancelling leaves location and steps unchanged.
                if (shouldRemoveAllSteps(object.getCategoryId())) {
                    DailogService.showConfirmationDialog(this, getResources().getString(R.string.change_location), getResources().getString(R.string.changing_location), false, getResources().getString(R.string.proceed), getResources().getString(R.string.cancel), new DailogService.ConfirmationDialogBtnClickListener() {
                        @Override
                        public void onPositiveBtnClicked() {
                            mCanChangeLocation = true;
                            mTrnActionPlan.setActionStepList(new ArrayList<>());
                            mTvActionStepCount.setText(getResources().getString(R.string.add_action_step));
                            setLocationSectionValue(object);
                        }

                        @Override
                        public void onNegativeBtnClicked() {

                        }
                    });
                } else {
                    setLocationSectionValue(object);
                }
            }
        });
        bottomDialogFragment.show(getSupportFragmentManager(), ListBottomDialogFragment.class.getCanonicalName());
    }

    /**
     * The responsible person is cleared because employees are listed per location; the reload with
     * auto-pick then fills it when only one employee is available.
     */
    final void setLocationSectionValue(FilterSubCategories object) {
        mTrnActionPlan.setResUserID(null);
        mTvLocation.setText(object.getCategoryName());
        mTrnActionPlan.setLocationId(object.getCategoryId());
        getEmployees(false);
    }

    /**
     * True only when no change has been confirmed yet, steps exist, a location is already set and
     * the new id differs ignoring case. Example: location "5" with two steps; choosing "7" asks
     * for confirmation, while choosing "5" again does not.
     */
    private boolean shouldRemoveAllSteps(String locationId) {
        return !mCanChangeLocation && mTrnActionPlan.getActionStepList() != null && !mTrnActionPlan.getActionStepList().isEmpty() && mTrnActionPlan.getLocationId() != null && !mTrnActionPlan.getLocationId().equalsIgnoreCase(locationId);
    }


    private class ViewsListeners implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.btn_header_back:
                    KeyboardUtil.hideActivityKeyboard(AddActionPlanActivity.this);
                    onBackPressed();
                    break;

                case R.id.tv_header_delete:
                    removeActionPlan();
                    break;

                case R.id.tv_header_right:
                    // Nothing is saved or submitted until every required field passes validation.
                    if (isValidRequest()) {
                        // Ad hoc plans and plans opened from details go to the server; all others
                        // are saved locally.
                        if (mActionPlanType == ActionPlanType.AD_HOC || mFromApDetails) {
                            if (new NetworkDetector().isConnectingToInternet()) {

                                // Unuploaded attachments are sent first. The upload task is
                                // started with submitAfterUpload true, so when it finishes it presses this
                                // button again and the check runs once more.
                                if (mAttachedMediaList != null && mAttachedMediaList.size() > 0 && !isAttachmentsUploaded()) {

                                    // Any shared pending request is cancelled before the upload
                                    // starts.
                                    if (Constant.retrofitRequest != null)
                                        Constant.retrofitRequest.cancel();

                                    // Only attachments with upload id 0 are uploaded; the true
                                    // flag makes the completion callback click save again.
                                    ImageUploadTask imageUploadTask = new ImageUploadTask(AddActionPlanActivity.this, getAttachmentsToBeUploaded(), true);
                                    imageUploadTask.execute("");

                                } else {
                                    submitActionPlan();
                                }

                            } else {
                                // When offline, only a dialog is shown and nothing is saved.
                                DailogService.showDailog(mContext, "Network Error!!", "Internet Connection not available.");
                            }
                        } else {
                            saveActionPlan();
                        }

                    }
                    break;

                case R.id.rl_assign_person_layout:
                    // The responsible person needs a location first, because the employee list is
                    // loaded per location.
                    if (mTrnActionPlan.getLocationId() == null) {
                        DailogService.showDailog(mContext, "Alert!", getResources().getString(R.string.location_first));
                        break;
                    }
                    // The picker opens only when at least one employee has loaded; otherwise the
                    // tap does nothing.
                    if (mEmployeeList != null && mEmployeeList.size() >= 1) {
                        inflateNewBottomSheet(R.id.rl_assign_person_layout, getResources().getString(R.string.action_plan_res_person), mEmployeeList);
                    }
                    break;

                case R.id.rl_due_date_layout:
                    openDatePickerDialog();
                    break;

                case R.id.rl_location_layout:
                    if (mLocationList != null && mLocationList.size() >= 1) {
                        inflateNewBottomSheet(R.id.rl_location_layout, getResources().getString(R.string.select_location), mLocationList);
                    }
                    break;

                // The step screen also needs a location, and it receives the whole record; its
                // result replaces the record in onActivityResult.
                case R.id.rl_action_step_layout:
                    if (mTrnActionPlan.getLocationId() == null) {
                        DailogService.showDailog(mContext, "Alert!", getResources().getString(R.string.location_first));
                        break;
                    }
                    Intent intentActionStep = new Intent(mContext, ActionStepListActivity.class);
                    intentActionStep.putExtra(ApRecord.class.getCanonicalName(), mTrnActionPlan);
                    startActivityForResult(intentActionStep, RC_ACTION_STEP_LIST);
                    break;
            }
        }
    }

    /**
     * Seeds the picker with the current due date. Calendar months are zero-based, so a month part
     * of "03" becomes 2; a string that does not split into three parts leaves the picker on today.
     */
    private void openDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        String[] date = mSelectedDueDate.split("-");
        if (date.length == 3) {
            int year = Integer.parseInt(date[0]);
            int month = Integer.parseInt(date[1]) - 1;
            int day = Integer.parseInt(date[2]);

            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
        }

        DatePickerDialogFragment datePickerPopup = new DatePickerDialogFragment(mContext, (view, year, monthOfYear, dayOfMonth) -> {

            // Rebuilds the string with a one-based padded month and a padded day; for example,
            // monthOfYear 0 and dayOfMonth 5 give year-01-05.
            String selectedDate = (year + "-" + (DateService.pad(monthOfYear + 1)) + "-" + (DateService.pad(dayOfMonth)));

            // the due date may not be earlier than any action step's end date
            boolean canSelectDate = true;
            if (mTrnActionPlan.getActionStepList() != null && !mTrnActionPlan.getActionStepList().isEmpty()) {
                for (int i = 0; i < mTrnActionPlan.getActionStepList().size(); i++) {
                    // On rejection, the alert callback reopens the picker so another date can be
                    // chosen; the loop stops at the first conflicting step.
                    if (DateService.getDayDiff(DateService.DATE_FORMAT_YYYYMMDD, mTrnActionPlan.getActionStepList().get(i).getEndDate(), selectedDate) < 0) {
                        canSelectDate = false;
                        DailogService.showAlertDialog(mContext, "Alert!", getResources().getString(R.string.cannot_select_due_date), () -> openDatePickerDialog());
                        break;
                    }
                }
            }

            if (canSelectDate) {
                mSelectedDueDate = selectedDate;
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                mDueDate.setText(DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mSelectedDueDate));
                mTrnActionPlan.setDueDate(mSelectedDueDate);
            }

            // An accepted date pick clears the overdue lock and rebuilds the view state.
            if (canSelectDate && mActionPlanOverdue) {
                mActionPlanOverdue = false;
                initViewVisibility();
            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // Past days cannot be picked, because the minimum is the current moment.
        datePickerPopup.getDatePicker().setMinDate(new Date().getTime());
        datePickerPopup.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // These codes come from the attachment view's gallery and camera flows. The folder
                // prefix is set again before the media is handled.
                case Constant.RC_CAMERA:
                    setAppFolderPath();
                    mAttachmentView.processMedia();
                    break;

                case Constant.RC_GALLERY:
                    if (data != null) {
                        setAppFolderPath();
                        mAttachmentView.parseGalleryMedia(data);
                    }
                    break;

                case RC_ACTION_STEP_LIST:
                    if (data != null) {
                        // Replaces the working record with the one returned; the baseline is
                        // unchanged, so step edits count as unsaved changes on back.
                        mTrnActionPlan = (ApRecord) data.getSerializableExtra(ApRecord.class.getCanonicalName());
                        mTvActionStepCount.setText(mTrnActionPlan.getActionStepList() == null || mTrnActionPlan.getActionStepList().size() == 0 ? getResources().getString(R.string.add_action_step) : getResources().getString(R.string.action_step_count, mTrnActionPlan.getActionStepList().size()));
                    }
                    break;
            }

        }
    }

    /**
     * Date.after is strict, so a due date equal to the current date value is not overdue.
     */
    private boolean isActionPlanOverdue() {
        Date dueDate = DateService.getDate(mTrnActionPlan.getDueDate(), DateService.DATE_FORMAT_YYYYMMDD);
        return DateService.getCurrentDate(DateService.DATE_FORMAT_YYYYMMDD).after(dueDate);
    }

    private void setAppFolderPath() {
        // Ad hoc plans use the app temp folder; audit-based plans use a folder keyed by audit id
        // and question id.
        mAttachmentView.setAppFolderPrefix(mActionPlanType == ActionPlanType.AD_HOC ? FolderUtil.getAppTempFolder() : FolderUtil.getAppAuditQuestionFolder(mTrnActionPlan.getAuditId(), mTrnActionPlan.getRelQuestionID()));
    }

    /**
     * The checks run in order, and only the first failing one shows its dialog; the due date is
     * not checked here.
     */
    private boolean isValidRequest() {
        if (mTvTitle.getText().toString().trim().isEmpty()) {
            DailogService.showDailog(mContext, "Alert!", getResources().getString(R.string.enter_action_plan_title));
            return false;
        } else if (mEtDescription.getText().toString().trim().isEmpty()) {
            DailogService.showDailog(mContext, "Alert!", getResources().getString(R.string.enter_action_plan_description));
            return false;
        } else if (mTrnActionPlan.getLocationId() == null) {
            DailogService.showDailog(mContext, "Alert!", getResources().getString(R.string.enter_action_plan_location));
            return false;
        } else if (mTrnActionPlan.getCatID() == null) {
            DailogService.showDailog(mContext, "Alert!", getResources().getString(R.string.enter_action_plan_category));
            return false;
        } else if (mTrnActionPlan.getResUserID() == null) {
            DailogService.showDailog(mContext, "Alert!", getString(R.string.enter_action_plan_responsible_person));
            return false;
        }
        return true;
    }

    private void saveActionPlan() {

        // A creation analytics event is logged only for records without an id, which marks them as
        // new.
        if (mTrnActionPlan.getId() == null) {
            //Logging New Action Plan
            Map<String, String> params = new HashMap<>();
            params.put(AnalyticsUtil.PARAM_ACTION_PLAN, mTrnActionPlan.getActionItem());
            params.put(AnalyticsUtil.PARAM_LOCATION, mTvLocation != null ? mTvLocation.getText().toString() : "");
            params.put(AnalyticsUtil.PARAM_AP_TYPE, DatabaseManager.getInstance().getFormName(mTrnActionPlan.getFormId()));
            AnalyticsUtil.addEvent(mContext, AnalyticsUtil.EVENT_ACTION_PLAN_CREATED, params);
        }

        // New records are saved with id "0"; existing ids are kept.
        mTrnActionPlan.setId(mTrnActionPlan.getId() != null ? mTrnActionPlan.getId() : "0");
        // The original creator is kept when present; otherwise the signed-in employee becomes the
        // creator.
        mTrnActionPlan.setEmpId(mTrnActionPlan.getEmpId() != null && mTrnActionPlan.getEmpId().length() > 0 ? mTrnActionPlan.getEmpId() : new UserPreference(mContext).getEmpId());
        mTrnActionPlan.setAccessID(String.valueOf(new UserPreference(mContext).getAccessId()));
        mTrnActionPlan.setDesc(mEtDescription.getText().toString());
        mTrnActionPlan.setCompletedBy(String.valueOf(new UserPreference(mContext).getEmpId()));
        mTrnActionPlan.setCompletedDate(DateService.getCurrentDateString(DateService.DATE_FORMAT_YYYYMMDD));
        mTrnActionPlan.setCreatedDate(DateService.getUtcCurrentDate());
        mTrnActionPlan.setLastModified(DateService.getCurrentDateString(DateService.DATE_FORMAT_YYYYMMDD));
        mTrnActionPlan.setPlanTypeId(DEFAULT_PLAN_TYPE_ID);
        mTrnActionPlan.setEquipmentID("");
        mTrnActionPlan.setAttachments(mAttachedMediaList);
        // The save runs on an async task; the activity returns its result and finishes without
        // waiting for it.
        new AddUpdateApDataAsyncTask().execute(mTrnActionPlan);

        ActionPlanIntent actionPlanIntent = new ActionPlanIntent();
        actionPlanIntent.putExtra("extra_q_id", mTrnActionPlan.getRelQuestionID());
        // The responsible person's name and title are filled into the returned record so the
        // caller can display them.
        Employee empData = DatabaseManager.getInstance().getEmployeeDetail(mTrnActionPlan.getResUserID());
        mTrnActionPlan.setResUserName(empData.getFullName());
        mTrnActionPlan.setResUserTitle(empData.getTitle());
        actionPlanIntent.putExtra(ApRecord.class.getCanonicalName(), mTrnActionPlan);

        setResult(Activity.RESULT_OK, actionPlanIntent);
        KeyboardUtil.hideActivityKeyboard(AddActionPlanActivity.this);
        finish();
    }

    /**
     * Upload id 0 marks an attachment as pending; an empty list counts as fully uploaded.
     */
    private boolean isAttachmentsUploaded() {
        for (int i = 0; i < mAttachedMediaList.size(); i++) {
            if (mAttachedMediaList.get(i).getUploadId() == 0)
                return false;
        }
        return true;
    }

    /**
     * Uses the same upload id 0 rule, so only pending attachments are sent.
     */
    private List<MediaAttachment> getAttachmentsToBeUploaded() {
        List<MediaAttachment> attachments = new ArrayList<>();
        for (int i = 0; i < mAttachedMediaList.size(); i++) {
            if (mAttachedMediaList.get(i).getUploadId() == 0)
                attachments.add(mAttachedMediaList.get(i));
        }
        return attachments;
    }

    private void submitActionPlan() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A new plan is posted with id 0; edits send the stored id.
            jsonObject.put("id", mActionPlanMode == ActionPlanMode.ADD ? 0 : mTrnActionPlan.getId());
            jsonObject.put("locationID", mTrnActionPlan.getLocationId());
            jsonObject.put("empId", new UserPreference(mContext).getEmpId());
            jsonObject.put("relQuestionID", mTrnActionPlan.getRelQuestionID());
            jsonObject.put("mstActionPlanId", mTrnActionPlan.getMstTitleId());
            jsonObject.put("auditId", null);
            jsonObject.put("actionItem", mTvTitle.getText().toString() + "");
            jsonObject.put("resUserID", mTrnActionPlan.getResUserID() + "");
            jsonObject.put("dueDate", DateService.getSubmissionFormat(mSelectedDueDate) + "");
            jsonObject.put("desc", mEtDescription.getText().toString() + "");
            jsonObject.put("catID", mTrnActionPlan.getCatID() + "");
            jsonObject.put("equipmentID", "");
            jsonObject.put("activityFolderId", DEFAULT_FOLDER_ID);
            // Steps are serialized with Gson using only @Expose fields, then parsed back into a
            // JSONArray for the payload.
            jsonObject.put("steps", new JSONArray(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(mTrnActionPlan.getActionStepList())));
            jsonObject.put("attachmentIds", NonGSDForm.getApAttachmentJa(mAttachedMediaList));

            Log.d("ActionPlan", "submitActionPlan: " + jsonObject.toString());

            // Only status 200 counts as success: analytics is logged, a toast is shown and the
            // activity finishes with RESULT_OK and no data. Any other status shows an error dialog
            // and keeps the screen open.
            new PostApiTask(mContext, new APIPreference(mContext).getAPIUrl() + "/api/audit/auditplan", jsonObject.toString(), (jsonResponse) -> {
                if (jsonResponse.getStatusCode() == 200) {

                    //Logging Action Plan Event
                    Map<String, String> params = new HashMap<>();
                    params.put(AnalyticsUtil.PARAM_ACTION_PLAN, mTrnActionPlan.getActionItem());
                    params.put(AnalyticsUtil.PARAM_LOCATION, mTvLocation != null ? mTvLocation.getText().toString() : "");
                    params.put(AnalyticsUtil.PARAM_AP_TYPE, AnalyticsUtil.VALUE_ADHOC);
                    AnalyticsUtil.addEvent(mContext, mActionPlanMode == ActionPlanMode.ADD ? "Action Plan created successfully" : "Action Plan edited successfully", params);

                    Toast.makeText(mContext, mActionPlanMode == ActionPlanMode.ADD ? "Action Plan created successfully" : "Action Plan edited successfully", Toast.LENGTH_LONG).show();
                    setResult(Activity.RESULT_OK);
                    KeyboardUtil.hideActivityKeyboard(AddActionPlanActivity.this);
                    finish();
                } else {
                    DailogService.errorDialog((Activity) mContext, jsonResponse.getJsonString(), jsonResponse.getStatusCode());
                }
            }).execute("");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {

        // Attachments are copied into the record first so the comparison includes added or removed
        // media.
        mTrnActionPlan.setAttachments(mAttachedMediaList);

        // Both records have their steps sorted by id descending and each step's employees sorted
        // by category id descending, so order differences alone do not count as changes. Both step
        // lists and employee lists must be non-null for this.
        Collections.sort(mTrnActionPlan.getActionStepList(), (o1, o2) -> o2.getId().compareTo(o1.getId()));
        Collections.sort(mTempTrnActionPlan.getActionStepList(), (o1, o2) -> o2.getId().compareTo(o1.getId()));
        for (int i = 0; i < mTrnActionPlan.getActionStepList().size(); i++) {
            Collections.sort(mTrnActionPlan.getActionStepList().get(i).getAssignedEmployees(), (o1, o2) -> o2.getCategoryId().compareTo(o1.getCategoryId()));
        }
        for (int i = 0; i < mTempTrnActionPlan.getActionStepList().size(); i++) {
            Collections.sort(mTempTrnActionPlan.getActionStepList().get(i).getAssignedEmployees(), (o1, o2) -> o2.getCategoryId().compareTo(o1.getCategoryId()));
        }

        // Equal records leave at once; any difference asks whether to discard the changes before
        // leaving.
        if (JsonComparator.compare(mTrnActionPlan, mTempTrnActionPlan)) {
            super.onBackPressed();
        } else {
            DailogService.showConfirmationDialog(this, getResources().getString(R.string.alert_discard), getResources().getString(R.string.msg_go_back), true, "Discard", "Cancel", new DailogService.ConfirmationDialogBtnClickListener() {
                @Override
                public void onPositiveBtnClicked() {
                    AddActionPlanActivity.super.onBackPressed();
                }

                @Override
                public void onNegativeBtnClicked() {

                }
            });

        }
    }

    /**
     * Returns false as soon as any assigned employee on any step has closed status; a plan with no
     * steps or no employees can be deleted.
     */
    private boolean canDeleteAp() {
        List<AsRecord> steps = mTrnActionPlan.getActionStepList();
        if (steps != null && steps.size() > 0) {
            for (int i = 0; i < steps.size(); i++) {
                List<AsEmployee> employees = steps.get(i).getAssignedEmployees();
                if (employees != null && employees.size() > 0) {
                    for (int j = 0; j < employees.size(); j++) {
                        if (employees.get(j).getEmployeeStatus() == AppStatusManager.AppStatusConstant.AS_CLOSED.getId()) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

}
