/*
 * Shows one assignee's action step, fetched by step id, with its comment list below and a sheet
 * for closing the step. onCreate reads the extras, binds the views, attaches or reuses the
 * CommentFragment and starts getDetails, whose reply fills the views in showDetails and decides
 * which buttons appear. Closing goes through CloseApBottomDialogFragment and its listener, which
 * may upload a photo first and then posts the close request; a success marks the step changed and
 * reloads both the details and the comments. While the sheet field is non-null, permission grants,
 * activity results and upload completions go to the sheet; otherwise they go to the comment
 * fragment. On back, the activity either starts the main screen when it was opened from a
 * notification, or returns the step's status and completed date when the step changed here.
 */
package com.app.workpulse.audit.action_plan.view.action_step.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.workpulse.audit.MainActivity;
import com.app.workpulse.audit.MyFirebaseMessagingService;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.add.util.ToastUtil;
import com.app.workpulse.audit.action_plan.view.action_step.fragments.CommentFragment;
import com.app.workpulse.audit.action_plan.view.action_step.intents.ActionStepIntent;
import com.app.workpulse.audit.action_plan.view.action_step.models.responses.ActionStepResponse;
import com.app.workpulse.audit.action_plan.view.activities.ActionPlanDetailActivity;
import com.app.workpulse.audit.action_plan.view.models.requests.CloseActionPlanRequest;
import com.app.workpulse.audit.action_plan.view.models.responses.GetActionPlansResponse;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.handlers.GetApiDataTask;
import com.app.workpulse.audit.handlers.PostApiTask;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.services.ImageUploadInterface;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.ImageUploadTask;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.views.CloseApBottomDialogFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * One assignee's action step: its details, its comments (CommentFragment) and closing it with a
 * comment. Returns the step's status id and completed date when it was changed here.
 */
public class ActionStepDetailActivity extends AppPermissionManager implements CommentFragment.OnListFragmentInteractionListener, ImageUploadInterface {
    /**
     * Stays 0 when the extras are absent, and then 0 is used to build the URLs.
     */
    private int mStepId;
    private String mActivityTitle;
    /**
     * Defaults to true, both without extras and when the extra is missing.
     */
    private boolean mShowApDetail = true;
    private boolean mFromFcm;
    /**
     * Set by a successful close or when the plan screen returns RESULT_OK; read only in
     * onBackPressed.
     */
    private boolean mStepChanged;
    /**
     * Null when no mode extra was passed; showDetails treats null like any mode other than VIEW.
     */
    private ActionPlanMode mActionPlanMode;
    /**
     * Null until the first successful fetch; each later fetch replaces it.
     */
    private StepDetail mStepDetail;

    private LinearLayout mLayStepDetails;
    private TextView mTvTitle, mTvStatus, mTvDescription, mTvEndDate, mTvLocation;
    private Button mBtnViewActionPlan, mBtnCloseStep;

    private CommentFragment mCommentFragment;
    /**
     * Non-null while a close sheet is in use; the routing in multiPermissionGranted,
     * onActivityResult and imageUploadTaskCompleted depends on this.
     */
    private CloseApBottomDialogFragment mCloseApBottomDialogFragment;

    /**
     * The body of api/actionstep/{id}/details: the step-list item plus the close flag and the
     * step's plan.
     */
    public static class StepDetail extends ActionStepResponse.StepList {
        /**
         * Gson fills these private fields by reflection, and fills the inherited StepList fields
         * the same way.
         */
        private boolean allowClose;
        private GetActionPlansResponse.PlanList plan;

        public boolean isAllowClose() {
            return allowClose;
        }

        public GetActionPlansResponse.PlanList getPlan() {
            return plan;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked to portrait on phones and to landscape otherwise, using the
        // isMobile resource.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_step_detail);
        if (getResources().getBoolean(R.bool.isMobile))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStepId = bundle.getInt(ActionStepIntent.EXTRA_STEP_ID);
            mActivityTitle = bundle.getString(ActionStepIntent.EXTRA_STEP_DETAIL_SCREEN_TITLE);
            mShowApDetail = bundle.getBoolean(ActionStepIntent.EXTRA_STEP_SHOW_AP_DETAIL, true);
            mActionPlanMode = (ActionPlanMode) bundle.getSerializable(ActionPlanMode.class.getCanonicalName());
            mFromFcm = bundle.getBoolean(MyFirebaseMessagingService.EXTRA_FROM_FCM_ACTION_STEP_DETAIL, false);
        }
        // initViews runs after the extras are read because it shows mActivityTitle in the header.
        initViews();

        // Example: step id 901 gives "api/actionstep/901/comments" as the list endpoint.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof CommentFragment) {
            // After the activity is recreated, the fragment manager has already restored the
            // fragment into the container, so it is reused rather than added a second time.
            mCommentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        } else {
            mCommentFragment = CommentFragment.newInstance(1, String.valueOf(mStepId), String.format(Constant.AS_EMPLOYEE_COMMENT_GET_API, mStepId),
                    Constant.AS_EMPLOYEE_COMMENT_POST_API, mActionPlanMode);
        }
        // Set on every create, because a restored fragment would still point at the old activity
        // instance.
        mCommentFragment.setCallbackListener(this);
        if (!mCommentFragment.isAdded()) {
            // commitNow runs the transaction at once instead of queueing it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, mCommentFragment)
                    .commitNow();
        }
        getDetails();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_header_title)).setText(mActivityTitle);
        ImageButton btnBack = findViewById(R.id.btn_header_back);
        btnBack.setOnClickListener(v -> onBackPressed());

        mLayStepDetails = findViewById(R.id.lay_step_details);
        mTvTitle = findViewById(R.id.tv_step_title);
        mTvStatus = findViewById(R.id.tv_status);
        mTvDescription = findViewById(R.id.tv_description);
        mTvEndDate = findViewById(R.id.tv_end_date);
        mTvLocation = findViewById(R.id.tv_location);
        mBtnViewActionPlan = findViewById(R.id.btn_view_action_plan);
        mBtnCloseStep = findViewById(R.id.btn_close_step);
        mBtnViewActionPlan.setOnClickListener(v -> showActionPlan());
        mBtnCloseStep.setOnClickListener(v -> showCloseSheet());
    }

    private void getDetails() {
        if (new NetworkDetector().isConnectingToInternet()) {
            // The step id is formatted into the detail endpoint and appended to the configured API
            // base URL.
            String url = new APIPreference(this).getAPIUrl() + String.format(Constant.AS_DETAIL_GET_API, mStepId);
            new GetApiDataTask(this, url, response -> {
                // Only a 200 reply with a non-blank body counts as success; any other reply shows
                // the body and status code in an error dialog.
                if (response.getStatusCode() == 200 && response.getJsonString() != null && response.getJsonString().trim().length() > 0) {
                    // A reply that arrives after the activity began finishing is dropped, so the
                    // views are not touched.
                    if (!isFinishing()) {
                        mStepDetail = new Gson().fromJson(response.getJsonString(), StepDetail.class);
                        showDetails();
                    }
                } else {
                    DailogService.errorDialog(this, response.getJsonString(), response.getStatusCode());
                }
            }).execute("");
        } else {
            // When offline, nothing is fetched and the detail layout keeps its layout-file
            // visibility.
            DailogService.showDailog(this, "Network Error!!", "Internet Connection not available.");
        }
    }

    private void showDetails() {
        // Requires a non-null status in the reply, since its name and id are read without a null
        // check.
        mLayStepDetails.setVisibility(View.VISIBLE);
        mTvTitle.setText(mStepDetail.getTitle() != null ? mStepDetail.getTitle() : "");
        mTvDescription.setText(mStepDetail.getDescription() != null ? mStepDetail.getDescription() : "");
        mTvLocation.setText(mStepDetail.getLocationAbbr() != null ? mStepDetail.getLocationAbbr() : "");
        mTvStatus.setText(mStepDetail.getStatus().getName());
        // The server colour string goes to Color.parseColor, which throws on a malformed value; a
        // null colour falls back to the grey given here.
        mTvStatus.setTextColor(Color.parseColor(mStepDetail.getStatus().getColor() != null ? mStepDetail.getStatus().getColor() : "#736F6E"));
        // Closed steps show both due and completed dates, as the step list does.
        if (mStepDetail.getStatus().getId() == AppStatusManager.AppStatusConstant.AS_CLOSED.getId()) {
            mTvEndDate.setText(getResources().getString(R.string.ap_due_and_completed_date,
                    DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mStepDetail.getDueDate()),
                    DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mStepDetail.getCompletedOn())));
        } else {
            mTvEndDate.setText(getResources().getString(R.string.due_on, DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mStepDetail.getDueDate())));
        }
        // The plan button appears only when this screen may show plan details and the reply
        // includes a plan, so showActionPlan can rely on getPlan() being non-null.
        mBtnViewActionPlan.setVisibility(mShowApDetail && mStepDetail.getPlan() != null ? View.VISIBLE : View.GONE);
        // Closing is offered only when the server allows it and the screen is not in VIEW mode.
        mBtnCloseStep.setVisibility(mStepDetail.isAllowClose() && mActionPlanMode != ActionPlanMode.VIEW ? View.VISIBLE : View.GONE);
    }

    private void showActionPlan() {
        Intent intent = new Intent(this, ActionPlanDetailActivity.class);
        // The plan screen reads the id under this literal key; the plan mode is passed on under
        // its class name.
        intent.putExtra("extra_action_plan_id", mStepDetail.getPlan().getId());
        intent.putExtra(ActionPlanMode.class.getCanonicalName(), mActionPlanMode);
        // Request code 2 is matched in onActivityResult to reload after the plan screen returns.
        startActivityForResult(intent, 2);
    }

    private void showCloseSheet() {
        // The sheet is built once and reused until a successful close or its onDismiss clears the
        // field.
        if (mCloseApBottomDialogFragment == null) {
            mCloseApBottomDialogFragment = new CloseApBottomDialogFragment();
            mCloseApBottomDialogFragment.setDataAndListener(this, getResources().getString(R.string.title_close_as), new CloseStepSheetListeners());
            // Not cancelable, so back or an outside touch cannot dismiss it; it closes only
            // through the sheet's own actions or after a successful close.
            mCloseApBottomDialogFragment.setCancelable(false);
        }
        mCloseApBottomDialogFragment.show(getSupportFragmentManager(), CloseApBottomDialogFragment.class.getCanonicalName());
    }

    private class CloseStepSheetListeners implements CloseApBottomDialogFragment.ViewsListeners {

        @Override
        public void requestPermission(String[] permissionsRequired) {
            // Uses the same request code 100 as the activity's own requestPermission, because
            // multiPermissionGranted tells the two apart only by whether the sheet exists.
            requestMultiplePermission(permissionsRequired, 100);
        }

        @Override
        public void closeActionPlan(String comment, MediaAttachment attachment) {
            if (new NetworkDetector().isConnectingToInternet()) {
                // A photo not yet uploaded is uploaded first; imageUploadTaskCompleted then clicks
                // send again with its upload id.
                if (attachment != null && attachment.getUploadId() == 0) {
                    List<MediaAttachment> attachmentList = new ArrayList<>();
                    attachmentList.add(attachment);
                    new ImageUploadTask(ActionStepDetailActivity.this, attachmentList, true).execute("");
                    return;
                }
                // The comment is required even when there is a photo, so a photo with an empty
                // comment only shows the validation toast.
                if (comment != null && comment.length() != 0) {
                    // Send stays disabled while the request runs, to prevent a second close post;
                    // it is re-enabled only on failure.
                    mCloseApBottomDialogFragment.activeSendButton(false);
                    CloseActionPlanRequest request = new CloseActionPlanRequest(String.valueOf(mStepId), new UserPreference(ActionStepDetailActivity.this).getEmpId(),
                            comment, attachment != null ? attachment.getUploadId() : 0);
                    String url = new APIPreference(ActionStepDetailActivity.this).getAPIUrl() + Constant.AS_CLOSE_COMMENT_POST_API;
                    new PostApiTask(ActionStepDetailActivity.this, url, new Gson().toJson(request), result -> {
                        if (result.getStatusCode() == 200) {
                            mStepChanged = true;
                            mCloseApBottomDialogFragment.dismiss();
                            // Cleared after dismiss so that later permission, picker and upload
                            // callbacks reach the comment fragment.
                            mCloseApBottomDialogFragment = null;
                            getDetails();
                            // The close comment joins the step's comments.
                            mCommentFragment.getItems();
                        } else {
                            mCloseApBottomDialogFragment.activeSendButton(true);
                            DailogService.errorDialog(ActionStepDetailActivity.this, result.getJsonString(), result.getStatusCode());
                        }
                    }).execute("");
                } else {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.comment_validation_msg));
                }
            } else {
                DailogService.showDailog(ActionStepDetailActivity.this, "Network Error!!", "Internet Connection not available.");
            }
        }

        @Override
        public void onDismiss() {
            // Also cleared when the sheet is dismissed in other ways, for the same routing reason.
            mCloseApBottomDialogFragment = null;
        }
    }

    @Override
    public void requestPermission(String[] permissions) {
        requestMultiplePermission(permissions, 100);
    }

    @Override
    public void multiPermissionGranted(int requestCode) {
        // The open close sheet asked for the permission; otherwise the comment box did.
        if (mCloseApBottomDialogFragment != null)
            mCloseApBottomDialogFragment.addAttachment();
        else
            mCommentFragment.addAttachment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results (500/501) go to the open close sheet, else to the comment fragment.
        if (mCloseApBottomDialogFragment != null)
            mCloseApBottomDialogFragment.onActivityResult(requestCode, resultCode, data);
        else
            mCommentFragment.onActivityResult(requestCode, resultCode, data);
        // This runs after forwarding, so code 2 is also passed to the sheet or the fragment first.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            mStepChanged = true;
            getDetails();
        }
    }

    @Override
    public void imageUploadTaskCompleted(boolean submitAfterUpload, ArrayList<ImageUrl> imageUrls) {
        // Goes to whichever of the sheet and the comment list is visible; if neither is visible,
        // the upload result is dropped.
        if (mCloseApBottomDialogFragment != null && mCloseApBottomDialogFragment.isVisible())
            mCloseApBottomDialogFragment.updateAttachment(submitAfterUpload, imageUrls);
        else if (mCommentFragment != null && mCommentFragment.isVisible())
            mCommentFragment.updateAttachment(submitAfterUpload, imageUrls);
    }

    @Override
    public void onBackPressed() {
        // From a notification there is no screen to return to, so the main screen is started in a
        // new, cleared task, as ActionPlanDetailActivity does.
        if (mFromFcm) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(MyFirebaseMessagingService.EXTRA_FROM_FCM_ACTION_STEP_DETAIL, mFromFcm);
            startActivity(intent);
        } else if (mStepChanged && mStepDetail != null) {
            Intent intent = new Intent();
            intent.putExtra(ActionStepIntent.EXTRA_STEP_STATUS_ID, mStepDetail.getStatus().getId());
            intent.putExtra(ActionStepIntent.EXTRA_STEP_COMPLETED_DATE, mStepDetail.getCompletedOn());
            setResult(RESULT_OK, intent);
        }
        // Runs in every branch, so this activity always finishes, including after it starts the
        // main screen.
        super.onBackPressed();
    }
}
