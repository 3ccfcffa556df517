/*
 * Shows one action plan loaded from the server by its id, with its attachments and action steps,
 * and lets the user close, edit or delete it. onCreate reads the extras and then calls getDetails,
 * whose asynchronous result is parsed into mActionPlanDetails; the overflow menu, close, edit and
 * delete all read that field afterwards. Closing goes through a bottom-sheet dialog that first
 * uploads a new attachment if it has no upload id, and then posts the close request. Edit, step
 * and comment screens are started for a result, and onActivityResult reloads the plan or updates
 * the comment count. mShouldRefreshList records any change so that onBackPressed returns RESULT_OK
 * to the caller, unless mFromFcm is set, in which case the main screen is restarted in a fresh
 * task.
 */
package com.app.workpulse.audit.action_plan.view.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.workpulse.audit.MainActivity;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.activities.AddActionPlanActivity;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanType;
import com.app.workpulse.audit.action_plan.add.intents.ActionPlanIntent;
import com.app.workpulse.audit.action_plan.add.util.ToastUtil;
import com.app.workpulse.audit.action_plan.view.action_step.activities.ApActionStepDetailActivity;
import com.app.workpulse.audit.action_plan.view.action_step.fragments.ApDetailsStepListFragment;
import com.app.workpulse.audit.action_plan.view.action_step.intents.ActionStepIntent;
import com.app.workpulse.audit.action_plan.view.handlers.GetDataHandler;
import com.app.workpulse.audit.action_plan.view.models.requests.CloseActionPlanRequest;
import com.app.workpulse.audit.action_plan.view.models.responses.GetActionPlansResponse;
import com.app.workpulse.audit.action_plan.view.views.ActionPlanView;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.form.db.entities.AsEmployee;
import com.app.workpulse.audit.form.db.entities.AsRecord;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.handlers.DeleteApiTask;
import com.app.workpulse.audit.handlers.PostApiTask;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.media_attachment.AttachmentView;
import com.app.workpulse.audit.media_attachment.constants.AttachmentMode;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.services.ImageUploadInterface;
import com.app.workpulse.audit.util.AnalyticsUtil;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.util.FolderUtil;
import com.app.workpulse.audit.util.ImageUploadTask;
import com.app.workpulse.audit.util.KeyboardUtil;
import com.app.workpulse.audit.util.MediaAttachmentUtility;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.views.CloseApBottomDialogFragment;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActionPlanDetailActivity extends AppPermissionManager implements ImageUploadInterface {
    private final String LOG_TAG = ActionPlanDetailActivity.class.getCanonicalName();

    /**
     * Server id of the plan, used in the details, close and comment requests; it stays 0 when the
     * activity was started without extras.
     */
    private int mActionPlanId;
    private NestedScrollView mNestedScrollView;
    private View mOverFlowMenu;
    /**
     * Parsed server response; null until the first successful load and set back to null after a
     * successful delete, so onBackPressed can return null as the result object.
     */
    private GetActionPlansResponse.PlanList mActionPlanDetails;

    /**
     * Set after a close, delete, edit or step change; onBackPressed turns it into RESULT_OK so the
     * caller knows to reload its list.
     */
    private boolean mShouldRefreshList;
    /**
     * One-shot request from the extras to scroll to the steps once they are first shown;
     * setActionSteps clears it after scrolling.
     */
    private boolean mScrollToActionSteps;
    private boolean mFromFcm;
    private ActionPlanMode mActionPlanMode;
    private SwipeRefreshLayout mSrlApDetails;
    private LinearLayout mLayParent;
    private TextView mTvHeaderTitle;
    private ImageButton mBtnBack;

    private ActionPlanView mActionPlanView;
    private TextView mTvAttachmentCount;
    private LinearLayout mLayAttachmentView;
    private AttachmentView mAttachmentView;
    private TextView mTvActionStepCount;
    private LinearLayout mLayActionSteps;

    private ApDetailsStepListFragment mActionStepListFragment;
    /**
     * Created lazily by the close callback and reused until it is dismissed or the close succeeds,
     * both of which set it back to null.
     */
    private CloseApBottomDialogFragment mCloseApBottomDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is set before initIntentData runs, so it holds when there are no extras;
        // when extras exist, the mode becomes whatever the extra holds, which is null if that key
        // is absent.
        mActionPlanMode = ActionPlanMode.getDefault();

        // The layout must be set before initViews looks up views, views must exist before
        // setViewsListeners attaches to them, and initIntentData must run before getDetails
        // because the request URL is built from mActionPlanId.
        setContentView(R.layout.activity_action_plan_detail);
        setConfigurations();
        initIntentData();
        initViews();
        setViewsListeners();
        getDetails();
    }

    private void setConfigurations() {
        // Phones are held in portrait and tablets in landscape, both still following the sensor
        // within that orientation.
        if (this.getResources().getBoolean(R.bool.isMobile)) {
            //Mobile
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            //Tablet
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void initIntentData() {
        //Get data from previous activity if passed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mActionPlanId = bundle.getInt("extra_action_plan_id");
            mActionPlanMode = (ActionPlanMode) bundle.getSerializable(ActionPlanMode.class.getCanonicalName());
            mScrollToActionSteps = bundle.getBoolean("extra_show_action_plan_steps", false);
            mFromFcm = bundle.getBoolean("extra_from_fcm_action_plan_detail", false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayoutWidth();
    }

    /**
     * Called on creation and on every configuration change so that the content width follows the
     * current device width.
     */
    private void setLayoutWidth() {
        int fragmentWidth = DeviceUtil.getFragmentWidth(this);
        mLayParent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A width of 1 from DeviceUtil is treated as "fill the screen" and becomes MATCH_PARENT;
        // any other value is used as a pixel width, so 800 gives an 800 px wide column.
        mLayParent.getLayoutParams().width = fragmentWidth == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : fragmentWidth;
        mLayParent.requestLayout();
    }

    private void initViews() {
        mNestedScrollView = findViewById(R.id.nested_scroll_view);
        mSrlApDetails = findViewById(R.id.srl_ap_details);
        mLayParent = findViewById(R.id.lay_action_plan_parent);
        setLayoutWidth();

        mTvHeaderTitle = findViewById(R.id.tv_header_title);
        mBtnBack = findViewById(R.id.btn_header_back);
        mOverFlowMenu = findViewById(R.id.btn_header_settings);
        ((ImageButton) mOverFlowMenu).setImageResource(R.drawable.ic_dot_menu);

        // Resolves the theme's selectable background so the overflow button shows the standard
        // touch ripple.
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        mOverFlowMenu.setBackgroundResource(outValue.resourceId);

        mActionPlanView = findViewById(R.id.lay_action_plan_view);
        mTvAttachmentCount = findViewById(R.id.tv_attachment_with_count);
        mLayAttachmentView = findViewById(R.id.layout_ap_attachment);
        mTvActionStepCount = findViewById(R.id.tv_action_step_count);
        mLayActionSteps = findViewById(R.id.lay_action_steps);

        mTvHeaderTitle.setVisibility(View.VISIBLE);
        mBtnBack.setVisibility(View.VISIBLE);
        mTvHeaderTitle.setText(R.string.title_ap_details);
    }

    private void setViewsListeners() {
        mBtnBack.setOnClickListener(new ViewsListeners());
        mOverFlowMenu.setOnClickListener(new ViewsListeners());

        // A pull to refresh drops the step list fragment reference and reloads everything;
        // setActionSteps creates a new fragment when the response arrives.
        mSrlApDetails.setOnRefreshListener(() -> {
            initApDetailsComponent();
            getDetails();
        });

        // Scrolling hides the soft keyboard; this listener type exists only from API 23, so older
        // devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mNestedScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> KeyboardUtil.hideKeyboard(ActionPlanDetailActivity.this));
        }
    }

    /**
     * Only clears the reference; the fragment already shown stays until setActionSteps replaces
     * it.
     */
    private void initApDetailsComponent() {
        if (mActionStepListFragment != null) {
            mActionStepListFragment = null;
        }
    }

    /**
     * Returns the URL and the auth token as a two-element array, in the order
     * GetDataHandler.execute receives them. For plan id 42 the URL is the API base followed by
     * api/plan/42/details; Locale.US keeps the digits ASCII.
     */
    private String[] getApDetailRequest() {
        UserPreference userPreference = new UserPreference(this);
        String authKey = userPreference.getAuthToken();
        APIPreference apiPreference = new APIPreference(this);
        String url = apiPreference.getAPIUrl() + String.format(Locale.US, "api/plan/%d/details", mActionPlanId);
        return new String[]{url, authKey};
    }

    /**
     * The spinner starts only when online; the callback stops it and parses the result unless the
     * activity is finishing, so no views are updated after the screen is closed.
     */
    private void getDetails() {
        if (new NetworkDetector().isConnectingToInternet()) {
            //set Swipe refreshing
            mSrlApDetails.setRefreshing(true);
            String[] data = getApDetailRequest();
            GetDataHandler getDataHandler = new GetDataHandler(this, result -> {
                Log.d(LOG_TAG, "Action Plan Details : " + result);
                //stop Swipe refreshing
                mSrlApDetails.setRefreshing(false);
                if (!isFinishing())
                    parseApDetails(result);
            });
            getDataHandler.execute(data[0], data[1]);
        } else {
            DailogService.showDailog(this, "Network Error!!", "Internet Connection not available.");
        }
    }

    /**
     * The status is read from the shared static Constant.STATUS_CODE, not from the callback
     * argument. On 200 the four setup steps run in this order and all depend on
     * mActionPlanDetails, so they are skipped when Gson yields null, as it does for empty input.
     */
    private void parseApDetails(String jsonResult) {
        if (Constant.STATUS_CODE == 200) {
            /** Parse Json Data **/
            Gson gson = new Gson();
            mActionPlanDetails = gson.fromJson(jsonResult, GetActionPlansResponse.PlanList.class);
            if (mActionPlanDetails != null) {
                initApSettings();
                setActionPlanDetails();
                setAttachments();
                setActionSteps();
            }
        } else {
            DailogService.errorDialog(this, jsonResult, Constant.STATUS_CODE);
        }
    }

    private void initApSettings() {
        // The menu shows only when the server allows edit or delete and the screen is not in VIEW
        // mode; for example allowEdit true and mode EDIT shows it, while the same plan in VIEW
        // mode hides it.
        mOverFlowMenu.setVisibility((mActionPlanDetails.isAllowDelete() || mActionPlanDetails.isAllowEdit()) && mActionPlanMode != ActionPlanMode.VIEW ? View.VISIBLE : View.GONE);
    }

    private void setActionPlanDetails() {
        mActionPlanView.setVisibility(View.VISIBLE);
        // init runs before setDataAndListeners on every load, so a refresh rebuilds the view from
        // the new response.
        mActionPlanView.init();
        mActionPlanView.setDataAndListeners(this, mActionPlanDetails, ActionPlanView.Mode.DETAILS, mActionPlanMode, new ActionPlanView.ActionPlanViewInterface() {
            @Override
            public void viewActionPlanSteps(GetActionPlansResponse.PlanList planList) {
                scrollToActionSteps();
            }

            @Override
            public void viewActionPlan(GetActionPlansResponse.PlanList planList) {

            }

            @Override
            public void showComments(GetActionPlansResponse.PlanList planList) {
                final Intent myIntent = new Intent(ActionPlanDetailActivity.this, ActionPlanCommentsActivity.class);
                // The comments screen receives the id as a String, unlike the int used in this
                // activity.
                myIntent.putExtra("extra_action_plan_id", String.valueOf(mActionPlanId));
                myIntent.putExtra("extra_activity_title", getResources().getString(R.string.ap_comment_activity_title));
                myIntent.putExtra(ActionPlanMode.class.getCanonicalName(), mActionPlanMode);
                // Matched in onActivityResult to update the comment count.
                startActivityForResult(myIntent, ActionPlanCommentsActivity.RC_AP_COMMENTS);
            }

            @Override
            public void closeActionPlan(GetActionPlansResponse.PlanList planList) {
                // Reusing the existing dialog keeps the comment and attachment typed so far if the
                // user opens it again before it is dismissed.
                if (mCloseApBottomDialogFragment == null) {
                    mCloseApBottomDialogFragment = new CloseApBottomDialogFragment();
                    mCloseApBottomDialogFragment.setDataAndListener(ActionPlanDetailActivity.this, getResources().getString(R.string.title_close_ap), new CloseApBottomSheetListeners());
                    // Not cancelable, so the sheet closes only through its own controls, which
                    // reach onDismiss or the success path.
                    mCloseApBottomDialogFragment.setCancelable(false);
                }
                mCloseApBottomDialogFragment.show(getSupportFragmentManager(), CloseApBottomDialogFragment.class.getCanonicalName());
            }

        });
    }

    @Override
    public void multiPermissionGranted(int requestCode) {
        // Runs after the permissions requested through requestPermission are granted and lets the
        // dialog continue adding an attachment; the request code is not checked.
        mCloseApBottomDialogFragment.addAttachment();
    }

    private class CloseApBottomSheetListeners implements CloseApBottomDialogFragment.ViewsListeners {

        @Override
        public void requestPermission(String[] permissionsRequired) {
            // Request code 100 is passed to the permission manager; the grant comes back through
            // multiPermissionGranted.
            requestMultiplePermission(permissionsRequired, 100);
        }

        @Override
        public void closeActionPlan(String comment, MediaAttachment attachment) {
            if (new NetworkDetector().isConnectingToInternet()) {
                // An attachment with upload id 0 has not reached the server yet, so it is uploaded
                // first and the close request is not sent on this call. Any pending retrofit
                // request is cancelled before the upload starts.
                if (attachment != null && attachment.getUploadId() == 0) {
                    if (Constant.retrofitRequest != null) //Cancel web service if attached
                    {
                        Constant.retrofitRequest.cancel();
                    }
                    //Create attachment list
                    List<MediaAttachment> attachmentList = new ArrayList<>();
                    attachmentList.add(attachment);
                    //Upload attachments
                    new ImageUploadTask(ActionPlanDetailActivity.this, attachmentList, true).execute("");
                    // This activity implements ImageUploadInterface, and imageUploadTaskCompleted
                    // is where the upload result is handed to the dialog.
                    return;
                }

                //Create model
                CloseActionPlanRequest closeActionPlanRequest = new CloseActionPlanRequest(String.valueOf(mActionPlanId), new UserPreference(ActionPlanDetailActivity.this).getEmpId(), comment, attachment != null ? attachment.getUploadId() : 0);
                // A non-empty comment is required. The send button is disabled while the request
                // runs so it cannot be sent twice, and it is re-enabled only on failure.
                if (comment != null && comment.length() != 0) {
                    mCloseApBottomDialogFragment.activeSendButton(false);
                    String url = new APIPreference(ActionPlanDetailActivity.this).getAPIUrl() + "api/plan/closeplan";
                    new PostApiTask(ActionPlanDetailActivity.this, url, new Gson().toJson(closeActionPlanRequest), result -> {
                        if (result.getStatusCode() == 200) {//Closed Successfully
                            Map<String, String> map = new HashMap<>();
                            // Analytics gets the plan name and location only when details are
                            // loaded; the event is sent either way.
                            if (mActionPlanDetails != null) {
                                map.put(AnalyticsUtil.PARAM_ACTION_PLAN, mActionPlanDetails.getActionItem());
                                map.put(AnalyticsUtil.PARAM_LOCATION, mActionPlanDetails.getLocation().getLocationAbbr());
                            }
                            AnalyticsUtil.addEvent(ActionPlanDetailActivity.this, AnalyticsUtil.EVENT_ACTION_PLAN_CLOSED, map);
                            mShouldRefreshList = true;
                            // After a successful close the plan is reloaded so its new status
                            // shows, and the dialog reference is cleared so the next close builds
                            // a fresh sheet.
                            getDetails();
                            mCloseApBottomDialogFragment.dismiss();
                            mCloseApBottomDialogFragment = null;
                        } else {
                            mCloseApBottomDialogFragment.activeSendButton(true);
                            DailogService.errorDialog(ActionPlanDetailActivity.this, result.getJsonString(), result.getStatusCode());
                        }
                    }).execute("");
                } else {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.comment_validation_msg));
                }
            } else {
                DailogService.showDailog(ActionPlanDetailActivity.this, "Network Error!!", "Internet Connection not available.");
            }
        }

        @Override
        public void onDismiss() {
            // Clearing the reference makes the next close request create a new dialog and stops
            // onActivityResult and upload results from reaching a closed one.
            mCloseApBottomDialogFragment = null;
        }
    }

    @Override
    public void imageUploadTaskCompleted(boolean submitAfterUpload, ArrayList<ImageUrl> imageUrls) {
        // Upload results are dropped when the dialog has already been dismissed or is not showing.
        if (mCloseApBottomDialogFragment != null && mCloseApBottomDialogFragment.isVisible()) {
            mCloseApBottomDialogFragment.updateAttachment(submitAfterUpload, imageUrls);
        }
    }

    private void scrollToActionSteps() {
        // The target is the top of the steps layout's grandparent plus the layout's own top; for a
        // grandparent top of 600 and an own top of 40 the view scrolls to 640.
        int y = ((View) mLayActionSteps.getParent().getParent()).getTop() + mLayActionSteps.getTop();
        mNestedScrollView.smoothScrollTo(0, y);
    }

    private void setAttachments() {
        // Attachments are shown only when the list is non-null and non-empty; otherwise the whole
        // section is hidden.
        if (mActionPlanDetails.getAttachments() != null && mActionPlanDetails.getAttachments().size() > 0) {
            mLayAttachmentView.setVisibility(View.VISIBLE);
            mTvAttachmentCount.setText(getResources().getString(R.string.txt_attachment_count, mActionPlanDetails.getAttachments().size()));
            java.io.File appFolderPrefix;
            // A plan without an audit id uses the app temp folder; an audit-based plan uses the
            // folder for its audit and related question id.
            if (mActionPlanDetails.getAuditId() == null)
                appFolderPrefix = FolderUtil.getAppTempFolder();
            else
                appFolderPrefix = FolderUtil.getAppAuditQuestionFolder(mActionPlanDetails.getAuditId(), String.valueOf(mActionPlanDetails.getRelQuestionID()));

            // The attachment view is built read-only in VIEW mode from the converted list.
            mAttachmentView = new AttachmentView(this, convertAttachments(mActionPlanDetails.getId(), mActionPlanDetails.getAuditId(), mActionPlanDetails.getAttachments()), false, AttachmentMode.VIEW);
            mAttachmentView.setAppFolderPrefix(appFolderPrefix);
        } else {
            mLayAttachmentView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one MediaAttachment per server attachment, guessing the MIME type from the URL and
     * passing 0 as the last argument, whereas navigateToAp passes the server content type and the
     * attachment id there.
     */
    private List<MediaAttachment> convertAttachments(int actionPlanId, String auditId, List<GetActionPlansResponse.Attachment> attachments) {
        List<MediaAttachment> mediaAttachment = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            mediaAttachment.add(new MediaAttachment(String.valueOf(actionPlanId), auditId,
                    attachments.get(i).getUrl(), String.valueOf(attachments.get(i).getId()),
                    MediaAttachmentUtility.getMediaMimeType(attachments.get(i).getUrl()), 0));
        }
        return mediaAttachment;
    }

    private void setActionSteps() {
        // Steps are shown only when the list is non-null and non-empty; otherwise the section is
        // hidden.
        if (mActionPlanDetails.getSteps() != null && mActionPlanDetails.getSteps().size() > 0) {
            mLayActionSteps.setVisibility(View.VISIBLE);
            mTvActionStepCount.setText(getResources().getString(R.string.action_step_count, mActionPlanDetails.getSteps().size()));

            Bundle bundle = new Bundle();
            // The step list and the mode are handed to the fragment as Serializable arguments
            // keyed by their class names.
            bundle.putSerializable(GetActionPlansResponse.Step.class.getCanonicalName(), (Serializable) mActionPlanDetails.getSteps());
            bundle.putSerializable(ActionPlanMode.class.getCanonicalName(), mActionPlanMode);

            mActionStepListFragment = new ApDetailsStepListFragment();
            mActionStepListFragment.setArguments(bundle);

            // Navigate to Action Step List
            getSupportFragmentManager().beginTransaction()
                    .replace(findViewById(R.id.lay_container_action_steps).getId(), mActionStepListFragment,
                            ApDetailsStepListFragment.class.getCanonicalName())
                    .commitAllowingStateLoss();

            if (mScrollToActionSteps) {
                // The scroll waits 500 ms so the new fragment has laid out its rows before the
                // target position is measured; the flag is cleared so later reloads do not scroll
                // again.
                new Handler().postDelayed(() -> {
                    scrollToActionSteps();
                    mScrollToActionSteps = false;
                }, 500);
            }
        } else {
            mLayActionSteps.setVisibility(View.GONE);
        }
    }

    /**
     * Stateless, so the separate instances given to the back and menu buttons behave the same; the
     * action is chosen by the clicked view's id.
     */
    private class ViewsListeners implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_header_back:
                    onBackPressed();
                    break;
                case R.id.btn_header_settings:
                    initPopupMenu();
                    break;
            }
        }
    }

    private void deleteActionPlan() {
        if (new NetworkDetector().isConnectingToInternet()) {
            APIPreference apiPreference = new APIPreference(this);
            // Sends a DELETE to api/plan/{id}; the int id is formatted as decimal text by %s.
            DeleteApiTask task = new DeleteApiTask(this, apiPreference.getAPIUrl() + String.format("api/plan/%s", mActionPlanDetails.getId()),
                    response -> {
                        // On success the details are cleared and the refresh flag set before going
                        // back, so the caller receives RESULT_OK with a null plan object.
                        if (response.getStatusCode() == 200) {
                            mActionPlanDetails = null;
                            mShouldRefreshList = true;
                            ToastUtil.showToast(this, getResources().getString(R.string.action_plan_deleted));
                            onBackPressed();
                        } else {
                            DailogService.errorDialog(this, response.getJsonString(), response.getStatusCode());
                        }
                    });
            task.execute();
        } else {
            DailogService.showDailog(this, "Network Error!!", "Internet Connection not available.");
        }
    }

    private void initPopupMenu() {
        PopupMenu popup = new PopupMenu(this, mOverFlowMenu);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_action_plan_detail, popup.getMenu());
        // Each menu item follows its own server permission, so a plan that allows only edit shows
        // only Edit.
        popup.getMenu().findItem(R.id.menu_delete).setVisible(mActionPlanDetails.isAllowDelete());
        popup.getMenu().findItem(R.id.menu_edit).setVisible(mActionPlanDetails.isAllowEdit());
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // Delete needs confirmation; only the Yes button calls deleteActionPlan.
                    new AlertDialog.Builder(ActionPlanDetailActivity.this)
                            .setTitle(getResources().getString(R.string.delete_action_plan))
                            .setMessage(getResources().getString(R.string.confirm_delete))
                            .setCancelable(false)
                            .setPositiveButton(R.string.btn_yes, (dialog, which) -> deleteActionPlan())
                            .setNegativeButton(R.string.btn_no, null)
                            .show();
                    break;
                case R.id.menu_edit:
                    navigateToAp();
                    break;
                default:
                    break;
            }
            // Returning true marks every click as handled, including unknown items.
            return true;
        });
        popup.show();
    }

    /**
     * Copies the loaded server plan into an ApRecord, the form the add screen edits, and opens
     * that screen in EDIT mode for a result.
     */
    private void navigateToAp() {
        ApRecord apRecord = new ApRecord();
        apRecord.setAccessID(new UserPreference(this).getAccessId());
        // Both the record id and the action plan id hold the server plan id, and the steps below
        // link to the record id.
        apRecord.setId(String.valueOf(mActionPlanDetails.getId()));
        apRecord.setActionPlanId(String.valueOf(mActionPlanDetails.getId()));
        apRecord.setPlanTypeId(mActionPlanDetails.getPlanTypeId());
        apRecord.setLocationId(mActionPlanDetails.getLocation().getId());
        apRecord.setAuditId(mActionPlanDetails.getAuditId());
        apRecord.setEmpId(mActionPlanDetails.getCreatedByEmp().getId());
        apRecord.setActionItem(mActionPlanDetails.getActionItem());
        apRecord.setResUserID(mActionPlanDetails.getResEmp().getId());
        apRecord.setResUserName(mActionPlanDetails.getResEmp().getName());
        apRecord.setResUserTitle(mActionPlanDetails.getResEmp().getTitle());
        apRecord.setCreatedDate(mActionPlanDetails.getCreatedDate());
        // Each date is converted with DateService when present; a null date becomes an empty
        // string.
        apRecord.setDueDate(mActionPlanDetails.getDueDate() != null ? DateService.convertAuditDate(mActionPlanDetails.getDueDate()) : "");
        apRecord.setLastModified(mActionPlanDetails.getLastModified() != null ? DateService.convertAuditDate(mActionPlanDetails.getLastModified()) : "");
        apRecord.setCompletedDate(mActionPlanDetails.getCompletedDate() != null ? DateService.convertAuditDate(mActionPlanDetails.getCompletedDate()) : "");
        apRecord.setStatus(mActionPlanDetails.getStatus().getId());
        apRecord.setDesc(mActionPlanDetails.getDesc());
        apRecord.setCatID(String.valueOf(mActionPlanDetails.getCatID()));
        apRecord.setCatName(mActionPlanDetails.getCategoryName());
        //Add Defaults
        apRecord.setRelQuestionName("");
        apRecord.setCompletedBy("");
        apRecord.setEquipmentID("");
        apRecord.setRelQuestionID(String.valueOf(mActionPlanDetails.getRelQuestionID()));
        // The master title id comes from the local database record for the related question, and
        // is null when there is none.
        ApRecord existingApRecord = DatabaseManager.getInstance().getMstActionPlanInfo(String.valueOf(mActionPlanDetails.getRelQuestionID()));
        apRecord.setMstTitleId(existingApRecord != null ? existingApRecord.getMstTitleId() : null);

        //Action Steps
        List<GetActionPlansResponse.Step> steps = mActionPlanDetails.getSteps();
        if (steps != null && steps.size() > 0) {
            List<AsRecord> asRecords = new ArrayList<>();
            for (int i = 0; i < steps.size(); i++) {
                AsRecord asRecord = new AsRecord();
                // Each step keeps its server id as both its id and transaction id, and its master
                // id comes from the step's action step id.
                asRecord.setId(steps.get(i).getId());
                asRecord.setTrnId(steps.get(i).getId());
                asRecord.setMstId(steps.get(i).getActionStepId());
                asRecord.setActionStepTypeId(steps.get(i).getActionStepTypeId());
                asRecord.setTrnActionPlanId(apRecord.getId());
                asRecord.setTitle(steps.get(i).getTitle());
                asRecord.setDescription(steps.get(i).getDescription());
                asRecord.setStartDate("");
                // The start date is always empty, while the end date is the converted due date.
                asRecord.setEndDate(DateService.convertAuditDate(steps.get(i).getDueDate()));

                // Assigned employees are added only when the step has users; each is linked back
                // to the step id and keeps the user's status id.
                List<GetActionPlansResponse.User> users = steps.get(i).getUsers();
                if (users != null && users.size() > 0) {
                    List<AsEmployee> asEmployees = new ArrayList<>();
                    for (int j = 0; j < users.size(); j++) {
                        AsEmployee asEmployee = new AsEmployee();
                        asEmployee.setId(users.get(j).getId());
                        asEmployee.setTrnActionStepId(steps.get(i).getId());
                        asEmployee.setEmpId(users.get(j).getEmpId());
                        asEmployee.setEmpName(users.get(j).getEmpName());
                        asEmployee.setEmpTitle(users.get(j).getEmpTitle());
                        asEmployee.setStatus(users.get(j).getStatus().getId());
                        asEmployees.add(asEmployee);
                    }

                    asRecord.setAssignedEmployees(asEmployees);
                }

                asRecords.add(asRecord);
            }
            apRecord.setActionStepList(asRecords);
        }

        //Attachments
        List<GetActionPlansResponse.Attachment> attachments = mActionPlanDetails.getAttachments();
        if (attachments != null && attachments.size() > 0) {
            ArrayList<MediaAttachment> mediaAttachments = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                // Unlike convertAttachments, the server content type is used as-is and the
                // attachment id is passed as the last argument.
                mediaAttachments.add(new MediaAttachment(apRecord.getActionPlanId(), apRecord.getAuditId(), attachments.get(i).getUrl(),
                        String.valueOf(attachments.get(i).getId()), attachments.get(i).getContentType(), attachments.get(i).getId()));
            }
            apRecord.setAttachments(mediaAttachments);
        }

        Intent intent = new Intent(this, AddActionPlanActivity.class);
        intent.putExtra(ApRecord.class.getCanonicalName(), apRecord);
        // A record with an audit id is opened as audit-based; one without is opened as ad hoc.
        intent.putExtra("extra_action_plan_type", apRecord.getAuditId() != null ? ActionPlanType.AUDIT_BASED : ActionPlanType.AD_HOC);
        intent.putExtra("extra_action_plan_mode", ActionPlanMode.EDIT);
        intent.putExtra("extra_read_from_db", false);
        intent.putExtra("extra_from_ap_details", true);
        // Matched in onActivityResult to reload after an edit.
        startActivityForResult(intent, ActionPlanIntent.RC_EDIT_AP);
    }

    /**
     * Opens the detail screen for a single step passed as an extra; onActivityResult reloads this
     * plan when it returns RESULT_OK.
     */
    public void callAsDetailsActivity(GetActionPlansResponse.Step step) {
        Intent intent = new Intent(this, ApActionStepDetailActivity.class);
        intent.putExtra("extra_step_ob", step);
        intent.putExtra("extra_activity_title", getResources().getString(R.string.as_detail_activity_title));
        // Matched in onActivityResult to reload after the step screen returns.
        startActivityForResult(intent, ActionStepIntent.RC_AS_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to an open close dialog first, whatever the request code, so
        // results it started reach it.
        if (mCloseApBottomDialogFragment != null)
            mCloseApBottomDialogFragment.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results act here. The comments result updates the comment count, and the
        // step detail and edit results reload the plan and mark the list for refresh.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ActionPlanCommentsActivity.RC_AP_COMMENTS:
                    // A result without data sets the comment count to 0.
                    mActionPlanView.updateCommentCount(data != null ? data.getIntExtra("extra_comment_count", 0) : 0);
                    break;
                case ActionStepIntent.RC_AS_DETAIL:
                case ActionPlanIntent.RC_EDIT_AP:
                    mShouldRefreshList = true;
                    getDetails();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When mFromFcm is set, the main screen is started in a new, cleared task with the same
        // flag, instead of returning a result.
        if (mFromFcm) {
            final Intent intent = new Intent(ActionPlanDetailActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("extra_from_fcm_action_plan_detail", mFromFcm);
            startActivity(intent);
        } else{
            Intent intent = new Intent();
            intent.putExtra("extra_object", mActionPlanDetails);
            // The current details go back as the result object, and RESULT_OK is returned only
            // when something changed; otherwise the caller gets RESULT_CANCELED.
            setResult(mShouldRefreshList ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        }
        // Runs in both branches, so the activity always finishes after setting the result or
        // starting the main screen.
        super.onBackPressed();
    }
}
