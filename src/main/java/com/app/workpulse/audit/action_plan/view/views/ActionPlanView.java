/*
 * Renders one action plan as a card and routes taps on it to an ActionPlanViewInterface. Callers
 * must call init once after the layout is inflated, then setDataAndListeners, which stores the
 * activity, plan, display mode and plan mode and fills the card through setActionPlan and
 * setActionBtns. Mode decides how much is shown: SUMMARY keeps the task name to one line and hides
 * the action buttons, while DETAILS shows the buttons and shows or hides the description depending
 * on whether it has text. Each tap is forwarded with the plan captured when its listener was set.
 */
package com.app.workpulse.audit.action_plan.view.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.view.models.responses.GetActionPlansResponse;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.util.ColorHelper;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.ProgressbarUtil;
import com.app.workpulse.audit.views.CircularImageView;

public class ActionPlanView extends LinearLayout {


    private static final String LOG_TAG = ActionPlanView.class.getCanonicalName();
    private CircularImageView mIvResEmp;
    private ImageButtonWithText mIbwtCommentAp;
    private ImageButtonWithText mIbwtCloseAp;
    private TextView mTvEmpName;
    private TextView mTvApTime;
    private TextView mTvStatus;
    private TextView mTvResEmpName;
    private TextView mTvResEmpTitle;
    private TextView mTvTaskName;
    private TextView mTvTaskDetail;
    private TextView mTvDueDate;
    private TextView mTvLocation;
    private ProgressBar mPbActionPlan;
    private TextView mTvApPercentage;
    private TextView mTvApProgress;
    private TextView mTvViewStepDetail;
    private LinearLayout mLayApProgress;
    private LinearLayout mLayActionBtns;

    private Activity mActivity;
    private GetActionPlansResponse.PlanList mActionPlan;
    private Mode mActionPlanMode;
    private ActionPlanMode mApMode;
    private ActionPlanViewInterface mActionPlanViewInterface;

    public ActionPlanView(Context context) {
        super(context);
    }

    public ActionPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionPlanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before setDataAndListeners or updateCommentCount, because every view field stays
     * null until these lookups.
     */
    public void init() {

        mTvEmpName = findViewById(R.id.tv_emp_name);
        mTvApTime = findViewById(R.id.tv_ap_time);
        mTvStatus = findViewById(R.id.tv_status);
        mIvResEmp = findViewById(R.id.iv_res_emp);
        mTvResEmpName = findViewById(R.id.tv_res_emp_name);
        mTvResEmpTitle = findViewById(R.id.tv_res_emp_title);
        mTvTaskName = findViewById(R.id.tv_task_name);
        mTvTaskDetail = findViewById(R.id.tv_task_detail);
        mTvDueDate = findViewById(R.id.tv_due_date);
        mTvLocation = findViewById(R.id.tv_location);
        mIbwtCommentAp = findViewById(R.id.ibwt_comment_ap);
        mIbwtCloseAp = findViewById(R.id.ibwt_close_ap);

        mPbActionPlan = findViewById(R.id.pb_action_plan);
        mTvApPercentage = findViewById(R.id.tv_ap_percentage);
        mTvApProgress = findViewById(R.id.tv_ap_progress);
        mTvViewStepDetail = findViewById(R.id.tv_view_ap);
        mLayApProgress = findViewById(R.id.lay_ap_progress);

        mLayActionBtns = findViewById(R.id.lay_bottom_button);
    }

    /**
     * Stores all inputs before calling setActionPlan, which reads them; calling setActionPlan
     * alone before this would fail on the null plan and activity.
     */
    public void setDataAndListeners(Activity activity, GetActionPlansResponse.PlanList actionPlan, Mode mode, ActionPlanMode apMode,
                                    ActionPlanViewInterface actionPlanViewInterface) {
        this.mActivity = activity;
        this.mActionPlan = actionPlan;
        this.mActionPlanMode = mode;
        this.mApMode = apMode;
        this.mActionPlanViewInterface = actionPlanViewInterface;
        setActionPlan();
    }

    public void setActionPlan() {
        // A new listener is created on each call, so a click reports the plan that was bound at
        // the time of this call.
        setOnClickListener(new ViewsListeners(mActionPlan));
        String convertedCreatedDate = DateService.getDateByTimeZone(mActionPlan.getCreatedDate());
        String since = DateService.getConvertToSinceTime(convertedCreatedDate);
        // The creator line includes the since time only when it can be worked out.
        if (since != null) {
            String sinceTimeString = DateService.getSinceTimeString(since);
            mTvEmpName.setText(mActivity.getResources().getString(R.string.ap_created_by_name, mActionPlan.getCreatedByEmp().getName() + sinceTimeString));
        } else {
            mTvEmpName.setText(mActivity.getResources().getString(R.string.ap_created_by_name, mActionPlan.getCreatedByEmp().getName()));
        }

        mTvStatus.setText(mActionPlan.getStatus().getName());
        mIvResEmp.setUserImage(mActionPlan.getResEmp().getImageUrl(), mActionPlan.getResEmp().getName());
        mTvResEmpName.setText(mActionPlan.getResEmp().getName());
        // A null title shows as NA.
        mTvResEmpTitle.setText(mActionPlan.getResEmp().getTitle() != null ? mActionPlan.getResEmp().getTitle() : "NA");


        // Assumes the status background is a GradientDrawable; a different drawable throws
        // ClassCastException. It is mutated first, so other views sharing it keep their stroke
        // color.
        GradientDrawable drawable = (GradientDrawable) mTvStatus.getBackground().mutate();
        // The stroke is 1dp converted to pixels, for example 3 px on a screen with density 3.0. It
        // uses the status color, or a fixed fallback when the status has none, and the text color
        // below uses the same value; a malformed color string makes Color.parseColor throw
        // IllegalArgumentException.
        drawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mActivity.getResources().getDisplayMetrics()),
                Color.parseColor(mActionPlan.getStatus().getColor() != null ? mActionPlan.getStatus().getColor() : "#736F6E"));

        mTvStatus.setTextColor(Color.parseColor(mActionPlan.getStatus().getColor() != null ? mActionPlan.getStatus().getColor() : "#736F6E"));


        // Runs the since-time conversion again so this line shows the since value on its own,
        // whether or not the creator line got a suffix.
        mTvApTime.setText(DateService.getConvertToSinceTime(DateService.getDateByTimeZone(mActionPlan.getCreatedDate())));
        mTvTaskName.setText(mActionPlan.getActionItem());

        // Null, empty and the literal text null in any letter case all count as no description.
        // Visibility changes only in DETAILS mode; in SUMMARY the layout's own visibility stays.
        if (mActionPlan.getDesc() != null && !mActionPlan.getDesc().isEmpty() && !"null".equalsIgnoreCase(mActionPlan.getDesc())) {
            mTvTaskDetail.setText(mActionPlan.getDesc());
            if (mActionPlanMode == Mode.DETAILS) {
                mTvTaskDetail.setVisibility(View.VISIBLE);
            }
        } else {
            mTvTaskDetail.setText("");
            if (mActionPlanMode == Mode.DETAILS) {
                mTvTaskDetail.setVisibility(View.GONE);
            }
        }

        // A null mode is treated like SUMMARY here, while DETAILS leaves the task name's line
        // limit as it was.
        if (mActionPlanMode == null || mActionPlanMode == Mode.SUMMARY) {
            mTvTaskName.setMaxLines(1);
        }

        // A missing location and a missing abbreviation both show NA.
        if (mActionPlan.getLocation() != null) {
            mTvLocation.setText(mActionPlan.getLocation().getLocationAbbr() != null ? mActionPlan.getLocation().getLocationAbbr() : "NA");
        } else {
            mTvLocation.setText("NA");
        }

        // Closed plans show both the due and completion dates, formatted with
        // DATE_FORMAT_YYYYMMDD; any other status shows the due date alone.
        if (mActionPlan.getStatus().getId() == AppStatusManager.AppStatusConstant.AP_CLOSED.getId()) {
            String dueDateAndCompleteDate = mActivity.getResources().getString(R.string.ap_due_and_completed_date,
                    DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mActionPlan.getDueDate()),
                    DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mActionPlan.getCompletedDate()));
            mTvDueDate.setText(dueDateAndCompleteDate);
        } else {
            String dueDate = mActivity.getResources().getString(R.string.due_on, DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mActionPlan.getDueDate()));
            mTvDueDate.setText(dueDate);
        }


        // Progress is shown only when the plan has steps. The progress value is rounded to the
        // nearest whole number, for example 66.6 becomes 67, and that number sets the percentage
        // text, the bar and the color chosen by ProgressbarUtil.
        if (mActionPlan.getTotalActionStep() > 0) {
            mLayApProgress.setVisibility(View.VISIBLE);
            int progressLevel = (int) Math.round(mActionPlan.getProgress());
            mTvApPercentage.setText(progressLevel + "%");


            mPbActionPlan.setProgress((int) Math.round(mActionPlan.getProgress()));

            mTvApPercentage.setTextColor(ProgressbarUtil.getProgressColor(mActivity, progressLevel));
            mPbActionPlan.setProgressTintList(ColorStateList.valueOf(ProgressbarUtil.getProgressColor(mActivity, progressLevel)));

            // Fills the step progress string with the completed count and then the total, for
            // example 2 and 5 in that order.
            mTvApProgress.setText(String.format(mActivity.getResources().getString(R.string.txt_action_step_progress), mActionPlan.getCompletedActionStep(), mActionPlan.getTotalActionStep()));

            // Exactly one step picks the singular label; any other count above zero picks the
            // plural one.
            mTvViewStepDetail.setText(mActionPlan.getTotalActionStep() == 1 ? mActivity.getResources().getString(R.string.action_step_card_single) : mActivity.getResources().getString(R.string.action_step_card));

            // Only when there are steps does tapping the progress area open the step list.
            mLayApProgress.setOnClickListener(new ViewsListeners(mActionPlan));
        } else {
            // The percentage and bar are reset to zero even though the row is hidden; INVISIBLE
            // keeps the row's space in the layout, unlike GONE.
            mTvApPercentage.setText("0%");
            mPbActionPlan.setProgress(0);
            mLayApProgress.setVisibility(View.INVISIBLE);
        }

        setActionBtns();
    }

    /**
     * Buttons appear only in DETAILS mode. The close button is shown only when the plan is not
     * closed, the plan allows closing, and the plan mode is not VIEW.
     */
    private void setActionBtns() {
        if (mActionPlanMode == Mode.DETAILS) {
            mLayActionBtns.setVisibility(View.VISIBLE);
            mIbwtCommentAp.setIcon(mActivity.getResources().getDrawable(R.drawable.ic_comment_action_plan, null));
            mIbwtCommentAp.setTextColor(ColorHelper.getColor(R.color.action_btn_text_color));

            String commentBtnText;
            // A positive note count goes into the counted comment label, and zero or less uses the
            // plain label; updateCommentCount applies the same rule.
            if (mActionPlan.getNoteCount() > 0) {
                commentBtnText = mActivity.getResources().getString(R.string.txt_comment_count, mActionPlan.getNoteCount());
            } else {
                commentBtnText = mActivity.getResources().getString(R.string.txt_comment);
            }
            mIbwtCommentAp.setText(commentBtnText);
            mIbwtCommentAp.setOnClickListener(new ViewsListeners(mActionPlan));

            mIbwtCloseAp.setIcon(mActivity.getResources().getDrawable(R.drawable.ic_mark_as_complete, null));
            mIbwtCloseAp.setTextColor(ColorHelper.getColor(R.color.action_btn_text_color));
            mIbwtCloseAp.setText(mActivity.getResources().getString(R.string.txt_close));
            mIbwtCloseAp.setOnClickListener(new ViewsListeners(mActionPlan));
            if (mActionPlan.getStatus().getId() != AppStatusManager.AppStatusConstant.AP_CLOSED.getId() && mActionPlan.isAllowClose() && mApMode != ActionPlanMode.VIEW) {
                mIbwtCloseAp.setVisibility(View.VISIBLE);
            } else {
                mIbwtCloseAp.setVisibility(View.GONE);
            }
        } else {
            mLayActionBtns.setVisibility(View.GONE);
        }
    }

    /**
     * Relabels the comment button for a given count using the same rule as setActionBtns; it needs
     * setDataAndListeners to have run first so mActivity is set. The stored plan's note count is
     * not changed.
     */
    public void updateCommentCount(int totalCommentCount) {
        String commentBtnText;
        if (totalCommentCount > 0) {
            commentBtnText = mActivity.getResources().getString(R.string.txt_comment_count, totalCommentCount);
        } else {
            commentBtnText = mActivity.getResources().getString(R.string.txt_comment);
        }
        mIbwtCommentAp.setText(commentBtnText);
    }


    /**
     * Forwards clicks by the id of the clicked view. Clicks on the card itself reach
     * viewActionPlan only if this view's id is cv_report_list_item, and any id not listed is
     * ignored.
     */
    private class ViewsListeners implements View.OnClickListener {

        GetActionPlansResponse.PlanList actionPlan;

        public ViewsListeners(GetActionPlansResponse.PlanList actionPlan) {
            this.actionPlan = actionPlan;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cv_report_list_item:
                    mActionPlanViewInterface.viewActionPlan(actionPlan);
                    break;
                case R.id.ibwt_comment_ap:
                    mActionPlanViewInterface.showComments(actionPlan);
                    break;
                case R.id.lay_ap_progress:
                    mActionPlanViewInterface.viewActionPlanSteps(actionPlan);
                    break;
                case R.id.ibwt_close_ap:
                    mActionPlanViewInterface.closeActionPlan(actionPlan);
                    break;
            }
        }
    }

    /**
     * Receives the card's taps; each method gets the plan that the tapped view's listener
     * captured.
     */
    public interface ActionPlanViewInterface {

        void viewActionPlan(GetActionPlansResponse.PlanList actionPlan);

        void viewActionPlanSteps(GetActionPlansResponse.PlanList actionPlan);

        void showComments(GetActionPlansResponse.PlanList actionPlan);

        void closeActionPlan(GetActionPlansResponse.PlanList actionPlan);
    }

    public enum Mode {
        SUMMARY,
        DETAILS
    }
}
