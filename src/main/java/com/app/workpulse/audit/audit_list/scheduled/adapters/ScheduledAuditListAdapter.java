/*
 * Shows scheduled audits as cards in a RecyclerView and filters them by a text query. The
 * constructor stores one list under two fields. Binding and the item count read the shown list,
 * while the filter always searches the other field and writes its matches back into the shown
 * list. The selected sub-menu decides which bottom sections appear on each card, and clicks go
 * either to an action-menu listener or to a ListViewsListener that the host must set before any
 * card is tapped. setNoOfColumn only changes the RecyclerView's margins after
 * onAttachedToRecyclerView has stored the view.
 */
package com.app.workpulse.audit.audit_list.scheduled.adapters;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.util.ToastUtil;
import com.app.workpulse.audit.action_plan.view.views.ImageButtonWithText;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant;
import com.app.workpulse.audit.audit_list.scheduled.interfaces.OnActionMenuClickListener;
import com.app.workpulse.audit.audit_list.scheduled.interfaces.ScheduleAuditInterface;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.util.ColorHelper;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.views.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class ScheduledAuditListAdapter extends RecyclerView.Adapter<ScheduledAuditListAdapter.ViewHolder> implements Filterable {
    private final String LOG_TAG = ScheduledAuditListAdapter.class.getSimpleName();
    private OnActionMenuClickListener mOnActionMenuClickListener;
    private ListViewsListener mListViewsListener;

    /**
     * The list that is currently shown; getItemCount and every bind and click read from it, and
     * publishResults replaces it with each filter result.
     */
    private List<ScheduleAuditInterface> mScheduleAudits;
    /**
     * Sub-menu chosen by the host; it decides the bottom section, the start button's label and
     * icon, and whether the validation badge can appear.
     */
    private AuditMenuListConstant.SubMenu mSelectedAuditType;
    /**
     * Holds the unfiltered list as the base for each search, so clearing the query brings every
     * item back.
     */
    private List<ScheduleAuditInterface> mFilteredScheduleAudits;
    private ViewHolder mViewHolder;
    /**
     * Defaults to 0 until setNoOfColumn is called; onBindViewHolder treats 0 like a single column.
     */
    private int mNoOfColumn;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private ValueFilter mValueFilter;

    /**
     * Both list fields get the same reference here, so until the first filter result the shown
     * list and the search base are the same object.
     */
    public ScheduledAuditListAdapter(Context context,
                                     List<ScheduleAuditInterface> scheduleAudits,
                                     AuditMenuListConstant.SubMenu selectedAuditType) {
        mScheduleAudits = scheduleAudits;
        mSelectedAuditType = selectedAuditType;
        mFilteredScheduleAudits = scheduleAudits;
        mContext = context;
    }

    public void setOnItemClickListener(OnActionMenuClickListener onItemClickListener) {
        mOnActionMenuClickListener = onItemClickListener;
    }

    public void setViewsListener(ListViewsListener viewsListener) {
        this.mListViewsListener = viewsListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so setNoOfColumn can change the RecyclerView's own layout params later; calls made
        // before attachment are not applied to the view.
        mRecyclerView = recyclerView;
    }

    /**
     * Sets 5dp side margins on the whole RecyclerView unless there is exactly one column, so with
     * a count of 0 it still adds the margins. The stored count also drives the per-card margins
     * when rows are bound.
     */
    public void setNoOfColumn(int noOfColumn) {
        this.mNoOfColumn = noOfColumn;
        if (mRecyclerView != null) {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);

            layoutParams.setMargins(mNoOfColumn == 1 ? 0 : getDp(5), getDp(0),
                    mNoOfColumn == 1 ? 0 : getDp(5), getDp(0));
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_scheduled_audit_list_item,
                parent,
                false);
        // Keeps a reference to the most recently created holder only; earlier holders are not
        // tracked.
        mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a filter it returns the number of matches, not the full
        // size.
        return mScheduleAudits.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tvAuditName.setText(mScheduleAudits.get(position).getFormName());
        // The location abbreviation comes from a database lookup by the item's location id on
        // every bind, not from the item's own abbreviation that the filter searches.
        holder.tvAuditLocation.setText(DatabaseManager
                .getInstance()
                .getLocationDetail(mScheduleAudits.get(position).getLocationId())
                .getLocationAbbr());
        holder.tvScheduleName.setText(mScheduleAudits.get(position).getScheduleName());

        // The overflow menu shows when the item allows at least one of assign, self-assign or
        // discard; otherwise it is removed from the layout.
        if (mScheduleAudits.get(position).allowAssign() ||
                mScheduleAudits.get(position).allowSelfAssign() ||
                mScheduleAudits.get(position).allowDiscard()) {
            holder.ivAuditActionMenu.setVisibility(View.VISIBLE);
        } else {
            holder.ivAuditActionMenu.setVisibility(View.GONE);
        }

        // The lambda captures the position at bind time and passes the view together with the
        // audit item to the action-menu listener.
        holder.ivAuditActionMenu.setOnClickListener(v -> mOnActionMenuClickListener.onClick(holder.ivAuditActionMenu,
                mScheduleAudits.get(position)));


        // Self-assessment audits show the validation badge, but the check below runs afterwards
        // and hides it in both validation sub-menus whatever this sets, so keep the two steps in
        // this order.
        if (mScheduleAudits.get(position).getSelfAssessment()) {
            holder.layValidationAudit.setVisibility(View.VISIBLE);
        } else {
            holder.layValidationAudit.setVisibility(View.GONE);
        }
        holder.layValidationAudit.setOnClickListener(new ViewsListener(position));

        if (mSelectedAuditType == AuditMenuListConstant.SubMenu.VALIDATION_MY_AUDITS || mSelectedAuditType == AuditMenuListConstant.SubMenu.VALIDATION_TEAM_AUDITS) {
            holder.layValidationAudit.setVisibility(View.GONE);
        }

        holder.tvFrequency.setText(mScheduleAudits.get(position).getFrequency());

        // A start date equal to the end date, compared ignoring case, is treated as a single-day
        // audit. The card then shows the start date and the full-day text with the expiry time.
        // Otherwise it shows a from date and a to date with the expiry time.
        if (mScheduleAudits.get(position).getStartDate().equalsIgnoreCase(mScheduleAudits.get(position).getEndDate())) {
            holder.tvStartDate.setText(Html.fromHtml("<font color='" + mContext.getResources().getString(R.string.color_start_date) + "'>" +
                    DateService.getFormattedDate(
                            DateService.DATE_FORMAT_YYYYMMDD,
                            mScheduleAudits.get(position).getStartDate()
                    ) + "</font>")
            );

            holder.tvEndDate.setText(Html.fromHtml(mContext.getString(R.string.txt_full_day,
                    "<font color='" + mContext.getResources().getColor(R.color.color_end_date, null) + "'>" +
                            DateService.getScheduledAuditExpiryTime(
                                    mScheduleAudits.get(position).getEndDate(),
                                    mContext) + "</font>")
            ));

            // The end-date icon is cleared here because recycled rows may still carry the icon set
            // in the multi-day branch.
            holder.tvEndDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        } else {
            holder.tvStartDate.setText(Html.fromHtml(mContext.getString(R.string.txt_from_date,
                    "<font color='" + mContext.getResources().getString(R.string.color_start_date) + "'>" + DateService.getFormattedDate(
                            DateService.DATE_FORMAT_YYYYMMDD,
                            mScheduleAudits.get(position).getStartDate()) + "</font>")));

            holder.tvEndDate.setText(
                    Html.fromHtml(mContext.getString(R.string.txt_to_date,
                            "<font color='" + ColorHelper.getColor(R.color.color_end_date) + "'>" + DateService.getFormattedDate(
                                    DateService.DATE_FORMAT_YYYYMMDD,
                                    mScheduleAudits.get(position).getEndDate()),
                            DateService.getScheduledAuditExpiryTime(mScheduleAudits.get(position).getEndDate(), mContext) + "</font>")));

            // Multi-day rows show the report-date icon to the left of the end text; the single-day
            // branch removes it again.
            holder.tvEndDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_report_date, 0, 0, 0);
        }

        // Bottom sections are filled before the card's margins are set; only the start button and
        // the validation badge act on clicks through ViewsListener.
        setBottomLayout(holder, position);
        holder.layoutFormDetails.setOnClickListener(new ViewsListener(position));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Cards get a 10dp top margin, and 5dp side margins only when there is more than one
        // column, so single-column cards span the full width.
        layoutParams.setMargins(mNoOfColumn <= 1 ? 0 : getDp(5),
                getDp(10), mNoOfColumn <= 1 ? 0 : getDp(5), getDp(0));
        holder.layoutFormDetails.setLayoutParams(layoutParams);
    }

    /**
     * MY_AUDITS and TEAM_LOCATION_AUDITS show action buttons, TEAM_USER_AUDITS shows the assignee,
     * and the two validation sub-menus add the submitted-by line to one of those. Any other
     * sub-menu value adds no bottom section.
     */
    private void setBottomLayout(ViewHolder holder, int position) {
        switch (mSelectedAuditType) {
            case MY_AUDITS:
            case TEAM_LOCATION_AUDITS:
                enableActionBtnsView(holder, position);
                break;
            case TEAM_USER_AUDITS:
                enableAssignedToEmpView(holder, position);
                break;
            case VALIDATION_MY_AUDITS:
                enableActionBtnsView(holder, position);
                enableSubmittedByView(holder, position);
                break;
            case VALIDATION_TEAM_AUDITS:
                enableAssignedToEmpView(holder, position);
                enableSubmittedByView(holder, position);
                break;
        }
    }


    /**
     * Builds text such as the submitter's name in bold followed by a relative time made from the
     * submittedOn value.
     */
    private void enableSubmittedByView(ViewHolder holder, int position) {
        holder.laySubmittedBy.setVisibility(View.VISIBLE);

        String sinceTime = DateService.getSinceTimeString(DateService.getConvertToSinceTime(mScheduleAudits.get(position).getSubmittedOn()));
        holder.tvSubmittedBy.setText(
                Html.fromHtml(
                        mContext
                                .getResources()
                                .getString(R.string.txt_submitted_by,
                                        "<b>" + mScheduleAudits.get(position).getSubmittedBy().getName() + "</b>",
                                        sinceTime
                                ))
        );
    }

    /**
     * Fills the assignee avatar from the image URL and the name, then fills the name and title
     * text.
     */
    private void enableAssignedToEmpView(ViewHolder holder, int position) {
        holder.layAssignedToUsers.setVisibility(View.VISIBLE);
        holder.ivAssignedEmp.setUserImage(mScheduleAudits.get(position).getAssignedTo().getImageUrl(),
                mScheduleAudits.get(position).getAssignedTo().getName());
        holder.tvAssignedEmpName.setText(mScheduleAudits.get(position).getAssignedTo().getName());
        holder.tvAssignedEmpTitle.setText(mScheduleAudits.get(position).getAssignedTo().getTitle());

    }

    /**
     * The started-by label is always hidden here. In VALIDATION_MY_AUDITS the button becomes a
     * review button with the review icon; in every other case it reads as start audit.
     */
    private void enableActionBtnsView(ViewHolder holder, int position) {
        holder.layActionBtns.setVisibility(View.VISIBLE);

        holder.tvStartedBy.setVisibility(View.GONE);

        holder.tvStartOrContinueAudit.setIcon(
                mSelectedAuditType == AuditMenuListConstant.SubMenu.VALIDATION_MY_AUDITS ?
                        R.drawable.ic_review_audit :
                        R.drawable.ic_start_audit);

        holder.tvStartOrContinueAudit.setText(mContext.getResources()
                .getString(mSelectedAuditType == AuditMenuListConstant.SubMenu.VALIDATION_MY_AUDITS ?
                        R.string.txt_start_review : R.string.txt_start_audit));

        // Uses the bind-time position, so the callback gets the item that was at that position
        // when the row was bound.
        holder.tvStartOrContinueAudit.setOnClickListener(new ViewsListener(position));
    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen, dropping any
     * fraction. For example, 5 at density 1.5 gives 7.5, which becomes 7.
     */
    private int getDp(int size) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                size,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so every caller shares one filter instance.
        if (mValueFilter == null) {
            mValueFilter = new ValueFilter();
        }

        return mValueFilter;
    }

    /**
     * Looks up every child view once when the holder is created so that binding does not search
     * the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvAuditName;
        private final TextView tvScheduleName;
        private final TextView tvStartedBy;
        private final TextView tvStartDate;
        private final TextView tvEndDate;
        private final TextView tvAuditLocation;
        private final ImageButtonWithText tvStartOrContinueAudit;
        private final LinearLayout layoutFormDetails;
        private final LinearLayout layActionBtns;

        private final LinearLayout layAssignedToUsers;
        private final CircularImageView ivAssignedEmp;
        private final TextView tvAssignedEmpName;
        private final TextView tvAssignedEmpTitle;

        private final LinearLayout laySubmittedBy;
        private final TextView tvSubmittedBy;
        private final TextView tvFrequency;
        private final LinearLayout layValidationAudit;
        private final ImageView ivAuditActionMenu;

        public ViewHolder(View view) {
            super(view);
            tvAuditName = view.findViewById(R.id.tv_audit_name);
            tvScheduleName = view.findViewById(R.id.tv_schedule_name);
            tvStartedBy = view.findViewById(R.id.tv_started_by);
            tvStartDate = view.findViewById(R.id.tv_start_date);
            tvEndDate = view.findViewById(R.id.tv_end_date);
            tvAuditLocation = view.findViewById(R.id.tv_audit_location);
            tvStartOrContinueAudit = view.findViewById(R.id.tv_start_or_continue_audit);
            layoutFormDetails = view.findViewById(R.id.layout_form_details);
            layActionBtns = view.findViewById(R.id.lay_action_btns);
            layAssignedToUsers = view.findViewById(R.id.lay_assigned_to_users);
            ivAssignedEmp = view.findViewById(R.id.iv_assigned_emp);
            tvAssignedEmpName = view.findViewById(R.id.tv_assigned_emp_name);
            tvAssignedEmpTitle = view.findViewById(R.id.tv_assigned_emp_title);

            laySubmittedBy = view.findViewById(R.id.lay_submitted_by);
            tvSubmittedBy = view.findViewById(R.id.tv_submitted_by);
            tvFrequency = view.findViewById(R.id.tv_frequency_audit_type);
            layValidationAudit = view.findViewById(R.id.lay_identify_validation_audit);
            ivAuditActionMenu = view.findViewById(R.id.iv_schedule_audit_card_menu);

        }
    }

    /**
     * Stores the position given at bind time and decides the action by the id of the clicked view.
     */
    private class ViewsListener implements View.OnClickListener {
        int position;

        ViewsListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The start button passes the audit's id and the item itself; mListViewsListener must
            // be set before any tap.
            if (id == R.id.tv_start_or_continue_audit) {
                mListViewsListener.startScheduledAudit(mScheduleAudits.get(position).getId(),
                        mScheduleAudits.get(position));
            } else if (id == R.id.lay_identify_validation_audit) {
                ToastUtil.showToast(mContext, mScheduleAudits.get(position)
                        .getSelfAssessmentMessage());
            }
        }
    }

    private class ValueFilter extends Filter {

        // Always filters the full list passed to the constructor, not the currently shown subset
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();

            // Matching ignores case and looks for the query anywhere in the form name or the
            // item's location abbreviation. For example, the query "nyc" matches an abbreviation
            // of "NYC-01". A null or empty query returns the whole base list.
            if (constraint != null && constraint.length() > 0) {
                List<ScheduleAuditInterface> filterList = new ArrayList<>();
                for (int i = 0; i < mFilteredScheduleAudits.size(); i++) {
                    if ((mFilteredScheduleAudits.get(i).getFormName().toUpperCase())
                            .contains(constraint.toString().toUpperCase())
                            || (mFilteredScheduleAudits.get(i).getLocationAbbr().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
                        filterList.add(mFilteredScheduleAudits.get(i));
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mFilteredScheduleAudits.size();
                results.values = mFilteredScheduleAudits;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // The result becomes the shown list, and notifyDataSetChanged redraws every row
            // because the change is not computed row by row.
            mScheduleAudits = (List<ScheduleAuditInterface>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host to start an audit; it receives the form id and the full item from
     * the start button's click.
     */
    public interface ListViewsListener {
        void startScheduledAudit(String formId, ScheduleAuditInterface scheduleAudit);
    }
}
