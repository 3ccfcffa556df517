/*
 * Binds each report entry to a card in a RecyclerView: the outer entry supplies display state such
 * as card color, visibility values and validation flags, while its nested audit details supply
 * texts, colors, score, edit window and action plan counts. onBindViewHolder sets every view on
 * each bind, with reset branches, because holders are reused between rows. Taps go through
 * ViewClickListener to the AuditReportListViewsListeners set by the host, which must be registered
 * before any tap arrives; the audit info tap instead flips a flag on the entry and rebinds the
 * whole list. setNoOfColumn adjusts side margins when several columns are shown.
 */
package com.app.workpulse.audit.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.model.AuditReportDetails;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.ProgressbarUtil;
import com.app.workpulse.audit.util.TextUtil;

import java.util.List;

public class AuditReportListAdapter extends RecyclerView.Adapter<AuditReportListAdapter.ViewHolder> {
    private static final String LOG_TAG = AuditReportListAdapter.class.getSimpleName();
    private final Context mContext;
    /**
     * Held by reference as passed in; getItemCount and the click handlers read it directly, so the
     * host must notify the adapter after changing it.
     */
    private List<AuditReportDetails> mAuditReports;
    private AuditReportListViewsListeners mAuditReportListViewsListeners;
    private ViewHolder mViewHolder;
    /**
     * Stays 0 until setNoOfColumn is called; binding treats 0 like 1 and gives cards no side
     * margins.
     */
    private int mNoOfColumn;
    /**
     * Captured on attachment so setNoOfColumn can change the list's own layout; before attachment
     * only the column count is stored.
     */
    private RecyclerView mRecyclerView;

    public AuditReportListAdapter(Context context, List<AuditReportDetails> auditReportList) {
        this.mAuditReports = auditReportList;
        mContext = context;
    }

    public void setOnItemClickListener(AuditReportListViewsListeners mAuditReportListViewsListeners) {
        this.mAuditReportListViewsListeners = mAuditReportListViewsListeners;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    public void setNoOfColumn(int noOfColumn) {
        this.mNoOfColumn = noOfColumn;
        if(mRecyclerView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Only exactly one column removes the 5dp side margins here; any other value, 0
            // included, keeps them, and the new params fill the parent in both directions.
            params.setMargins(mNoOfColumn == 1 ? 0 : getDp(5), getDp(0), mNoOfColumn == 1 ? 0 : getDp(5), getDp(0));
            mRecyclerView.setLayoutParams(params);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_audit_report_list_item, parent, false);
        mViewHolder = new ViewHolder(viewItem);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The nested details hold the report data, while the outer entry keeps the per-row display
        // state read on the next lines.
        AuditReportDetails auditReportDetails = mAuditReports.get(position).getAuditDetails();
        holder.llReportCard.setBackgroundColor((mContext.getColor(mAuditReports.get(position).getReportCardColor())));
        holder.tvViewAuditInfo.setVisibility(mAuditReports.get(position).getViewAuditInfoVisibility());
        holder.viewDividerValidationReport.setVisibility(mAuditReports.get(position).getVisibility());
        holder.layViewValidationReport.setVisibility(mAuditReports.get(position).getVisibility());
        // Filled only for default validation entries, coloring the secondary audit label with its
        // trimmed color; other rows get empty text even when the view is visible.
        holder.tvViewAuditInfo.setText(mAuditReports.get(position).isDefaultValidation() ? Html.fromHtml(TextUtil.getColoredSpanned(auditReportDetails.getSecondaryAudit().getLabel(), auditReportDetails.getSecondaryAudit().getColor().trim())) : "");
        // The primary-audit icon is shown while validation details are needed, the
        // validation-audit icon otherwise.
        holder.tvViewAuditInfo.setCompoundDrawablesWithIntrinsicBounds(mAuditReports.get(position).isNeedValidationAuditDetails()?R.drawable.ic_view_primary_audit:R.drawable.ic_view_validation_audit,0,0,0);
        holder.tvAuditType.setCompoundDrawablesWithIntrinsicBounds(auditReportDetails.getAuditStatus().isValidation()?R.drawable.ic_validation_audit:R.drawable.ic_standard_audit,0,0,0);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // status color must be a valid color string; the resulting int is written into the font
        // tag.
        holder.tvAuditType.setText(Html.fromHtml("<font color=" + Color.parseColor(auditReportDetails.getAuditStatus().getColor().trim()) + ">" + auditReportDetails.getAuditStatus().getStatus() + "</font>"));
        holder.tvAuditName.setText(auditReportDetails.getFormName() != null ? auditReportDetails.getFormName() : "");
        holder.tvStoreLocation.setText(auditReportDetails.getLocationName() != null ? auditReportDetails.getLocationName() : "");
        holder.tvAuditedBy.setText(auditReportDetails.getAuditedBy() != null ? auditReportDetails.getAuditedBy() : "");

        // A missing end time still shows the submitted-on label, with an empty date.
        String submitDate = auditReportDetails.getAuditEndTime() != null ? DateService.getFormattedDateTime(DateService.DATE_FORMAT_YYYYMMDDTHHmmss, auditReportDetails.getAuditEndTime()) : "";
        holder.tvAuditDate.setText(mContext.getResources().getString(R.string.rc_submitted_on, submitDate));

        // getDuration itself is read without a null check; only its time and color fall back, to
        // an empty string and black.
        String duration = auditReportDetails.getDuration().getTime() != null ? auditReportDetails.getDuration().getTime() : "";
        String color = auditReportDetails.getDuration().getColor() != null ? auditReportDetails.getDuration().getColor() : "#000000";
        holder.tvAuditDuration.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.rc_duration), "<font color=" + Color.parseColor(color) + "><b>" + duration + "</b></font>")));

        if (auditReportDetails.getScore() != null) {
            holder.layReportScore.setVisibility(View.VISIBLE);
            String scoreColor = auditReportDetails.getScore().getColor()!=null?auditReportDetails.getScore().getColor():"#000000";

            String scoreColored = "<font color=" + Color.parseColor(scoreColor) + ">" + auditReportDetails.getScore().getVariance() + "</font>";
            holder.tvReportScore.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.rc_score), auditReportDetails.getScore().getCurrent(), scoreColored)));

        } else {
            // Clearing the text stops a reused holder from carrying the previous row's score.
            holder.layReportScore.setVisibility(View.GONE);
            holder.tvReportScore.setText(null);
        }

        // Edit is offered only while the audit allows editing and DateService reports that the
        // update expiry time has not passed.
        if (auditReportDetails.isAllowEdit() && !DateService.isAuditEditTimeExpire(auditReportDetails.getUpdateExpiryTime())) {
            holder.layTvEdit.setVisibility(View.VISIBLE);
        } else {
            holder.layTvEdit.setVisibility(View.GONE);
        }

        if (auditReportDetails.getTotalActionPlan() > 0) {
            holder.layApProgress.setVisibility(View.VISIBLE);
            // Example: 3 of 4 completed gives 75, shown as 75% and used for the bar progress and
            // for the color from ProgressbarUtil.
            int percentage = calculatePercentage(auditReportDetails.getCompletedActionPlan(), auditReportDetails.getTotalActionPlan());
            holder.tvApPercentage.setText(percentage + "%");
            holder.pbActionPlan.setProgress(percentage);

            holder.tvApPercentage.setTextColor(ProgressbarUtil.getProgressColor(mContext, percentage));
            holder.pbActionPlan.setProgressTintList(ColorStateList.valueOf(ProgressbarUtil.getProgressColor(mContext, percentage)));
            holder.tvApProgress.setText(String.format(mContext.getResources().getString(R.string.txt_action_plan_progress), auditReportDetails.getCompletedActionPlan(), auditReportDetails.getTotalActionPlan()));

            // Singular wording for exactly one plan, plural otherwise.
            holder.tvViewPlanDetail.setText(auditReportDetails.getTotalActionPlan() == 1 ?
                    mContext.getResources().getString(R.string.action_plan_card_single) :
                    mContext.getResources().getString(R.string.action_plan_card));

            holder.layApProgress.setOnClickListener(new ViewClickListener(position));

        } else {
            // Progress is reset for reused holders, and INVISIBLE keeps the section's space in the
            // card.
            holder.tvApPercentage.setText("0%");
            holder.pbActionPlan.setProgress(0);

            holder.layApProgress.setVisibility(View.INVISIBLE);
        }

        // Each listener captures the position at bind time; the full rebind after the audit info
        // toggle refreshes them.
        holder.tvEditAudit.setOnClickListener(new ViewClickListener(position));
        holder.tvViewReport.setOnClickListener(new ViewClickListener(position));
        holder.layTvViewReport.setOnClickListener(new ViewClickListener(position));
        holder.layTvEdit.setOnClickListener(new ViewClickListener(position));
        holder.layReportListItemParent.setOnClickListener(new ViewClickListener(position));
        holder.tvViewAuditInfo.setOnClickListener(new ViewClickListener(position));
        holder.layViewValidationReport.setOnClickListener(new ViewClickListener(position));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Cards always get a 10dp top margin; with two or more columns they also get 5dp on each
        // side.
        params.setMargins(mNoOfColumn <= 1 ? 0 : getDp(5), getDp(10), mNoOfColumn <= 1 ? 0 : getDp(5), getDp(0));
        holder.llReportCard.setLayoutParams(params);


    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, as it is read here without a check.
        return mAuditReports.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, so every row uses the one layout inflated in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    /**
     * To calculate percentage of actionPlan progress
     *
     * @param completedActionPlans - number of completed action plans
     * @param totalActionPlan      - total number of action plans
     * @return - rounded percentage, 0 if either count is 0
     */
    private int calculatePercentage(int completedActionPlans, int totalActionPlan) {
        // A zero total returns before dividing; otherwise the ratio is rounded half up, e.g. 1 of
        // 3 gives 33.33 and then 33, and 2 of 3 gives 66.67 and then 67.
        if (completedActionPlans == 0 || totalActionPlan == 0)
            return 0;
        try {
            long percent = Math.round(((double) completedActionPlans / totalActionPlan) * 100);
            return (int) percent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * To convert dp to px
     *
     * @param dp - parameter to convert
     * @return - px number
     */
    private int getDp(int dp) {
        // Scales by display density and truncates, e.g. 5dp at density 2.0 gives 10px, and at 1.5
        // gives 7px from 7.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());

    }

    /**
     * Interface to listen ViewClicks of ViewHolder item view
     */
    public interface AuditReportListViewsListeners {
        /**
         * isFromViewValidationReport is true only for taps on the validation report row.
         */
        void viewReport(int position, boolean isFromViewValidationReport);

        void editReport(int position);

        void showActionPlans(int position);
    }

    /**
     * ViewHolder for Audit results list
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layReportListItemParent;
        private final TextView tvAuditType;
        private final TextView tvAuditName;
        private final TextView tvAuditDuration;
        private final TextView tvStoreLocation;
        private final TextView tvAuditedBy;
        private final TextView tvAuditDate;
        private final TextView tvEditAudit;
        private final TextView tvViewReport;
        private final ProgressBar pbActionPlan;
        private final TextView tvApPercentage;
        private final TextView tvApProgress;
        private final LinearLayout layApProgress;
        private final LinearLayout layTvViewReport;
        private final LinearLayout layTvEdit;
        private final TextView tvReportScore;
        private final LinearLayout layReportScore;
        private final TextView tvViewPlanDetail;
        private final LinearLayout layViewValidationReport;
        private final TextView tvViewAuditInfo;
        private final View viewDividerValidationReport;
        private final LinearLayout llReportCard;

        public ViewHolder(View itemView) {
            super(itemView);

            llReportCard = itemView.findViewById(R.id.ll_report_card);
            layReportListItemParent = itemView.findViewById(R.id.lay_report_item_parent);
            tvAuditType = itemView.findViewById(R.id.tv_audit_type);
            tvAuditName = itemView.findViewById(R.id.tv_audit_name);
            tvAuditDuration = itemView.findViewById(R.id.tv_audit_duration);
            tvStoreLocation = itemView.findViewById(R.id.tv_store_location);
            tvAuditedBy = itemView.findViewById(R.id.tv_audited_by);
            tvAuditDate = itemView.findViewById(R.id.tv_audit_date);
            tvEditAudit = itemView.findViewById(R.id.tv_edit);
            tvViewReport = itemView.findViewById(R.id.tv_view_report);
            pbActionPlan = itemView.findViewById(R.id.pb_action_plan);
            tvApPercentage = itemView.findViewById(R.id.tv_ap_percentage);
            tvApProgress = itemView.findViewById(R.id.tv_ap_progress);
            layApProgress = itemView.findViewById(R.id.lay_ap_progress);
            layTvViewReport = itemView.findViewById(R.id.lay_tv_view_report);
            layTvEdit = itemView.findViewById(R.id.lay_tv_edit);
            tvReportScore = itemView.findViewById(R.id.tv_report_score);
            layReportScore = itemView.findViewById(R.id.lay_report_score);
            tvViewPlanDetail = itemView.findViewById(R.id.tv_view_ap);
            layViewValidationReport = itemView.findViewById(R.id.lay_tv_view_validation_report);
            tvViewAuditInfo = itemView.findViewById(R.id.tv_view_audit_info);
            viewDividerValidationReport = itemView.findViewById(R.id.view_divider_validation_report);

        }
    }

    /**
     * Class for handling views onClick
     */
    private class ViewClickListener implements View.OnClickListener {
        int position;

        ViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Several ids share one handler: the edit text and its container both edit, and the
            // view report text, its container and the whole card open the plain report.
            switch (view.getId()) {
                case R.id.tv_edit:
                case R.id.lay_tv_edit:
                    mAuditReportListViewsListeners.editReport(position);
                    break;

                case R.id.tv_view_report:
                case R.id.lay_tv_view_report:
                case R.id.lay_report_item_parent:
                    mAuditReportListViewsListeners.viewReport(position,false);
                    break;

                case R.id.lay_tv_view_validation_report:
                    mAuditReportListViewsListeners.viewReport(position,true);
                    break;

                case R.id.lay_ap_progress:
                    mAuditReportListViewsListeners.showActionPlans(position);
                    break;

                case R.id.tv_view_audit_info:
                    // Flips the entry's flag and rebinds every row with notifyDataSetChanged
                    // rather than only this one.
                    mAuditReports.get(position).setViewAuditInfoClicked(!mAuditReports.get(position).isViewAuditInfoClicked());
                    notifyDataSetChanged();
                    break;
                }
        }
    }

}
