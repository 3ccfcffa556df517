/*
 * Binds in-progress scheduled audits into RecyclerView cards and lets the user narrow them by a
 * text filter. Each card shows form, location, schedule, frequency and dates, plus a bottom
 * section chosen by the selected audit sub menu: action buttons, the assigned employee, or who
 * submitted it. The adapter keeps two list fields: the full list given at construction, which the
 * filter always searches, and the displayed list, which the filter replaces and which binding and
 * item count read. Clicks on the card, start button, validation badge and action menu go out
 * through the two listener interfaces, which must be set before users can tap. Column count, set
 * from outside, adds side margins to the list and to each card.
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
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.ColorHelper;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.views.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class ScheduledAuditInProgressListAdapter extends RecyclerView.Adapter<ScheduledAuditInProgressListAdapter.ViewHolder> implements Filterable {

    private final String LOG_TAG = ScheduledAuditInProgressListAdapter.class.getSimpleName();
    /**
     * Rows currently displayed; starts as the constructor list and is replaced by each filter
     * result, so positions in binding and clicks refer to this list.
     */
    private List<ScheduleAuditInterface> mScheduleAudits;
    /**
     * Holds the full unfiltered list from the constructor; every search runs against it, so a
     * shorter query after a longer one widens the results again.
     */
    private List<ScheduleAuditInterface> mFilteredScheduleAudits;
    private ValueFilter mValueFilter;
    /**
     * Zero until setNoOfColumn is called; any value above 1 gives 5dp side margins, while 0 or 1
     * gives none.
     */
    private int mNoOfColumn;
    /**
     * Null until the adapter is attached, so setNoOfColumn can only store the column count before
     * that.
     */
    private RecyclerView mRecyclerView;
    private Context mContext;
    private OnActionMenuClickListener mOnActionMenuClickListener;
    private ListViewsListener mListViewsListener;
    /**
     * Decides which bottom section setBottomLayout shows, and hides the self-assessment badge for
     * the two validation sub menus.
     */
    private AuditMenuListConstant.SubMenu mSelectedAuditType;


    /**
     * Both list fields get the same list reference, so before any filter runs the displayed and
     * full lists are one object.
     */
    public ScheduledAuditInProgressListAdapter(Context context, List<ScheduleAuditInterface> scheduledAudits, AuditMenuListConstant.SubMenu selectedAuditType) {
        mScheduleAudits = scheduledAudits;
        mSelectedAuditType = selectedAuditType;
        mFilteredScheduleAudits = scheduledAudits;
        mContext = context;
    }


    public void setOnItemClickListener(OnActionMenuClickListener mOnActionMenuClickListener) {
        this.mOnActionMenuClickListener = mOnActionMenuClickListener;
    }

    public void setViewsListener(ListViewsListener listViewsListener) {
        this.mListViewsListener = listViewsListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Resizes the whole RecyclerView to fill its parent, with horizontal margins only in
     * multi-column mode; per-card margins are applied separately in onBindViewHolder.
     */
    public void setNoOfColumn(int noOfColumn) {
        this.mNoOfColumn = noOfColumn;
        if (mRecyclerView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(mNoOfColumn == 1 ? 0 : getDp(5), getDp(0), mNoOfColumn == 1 ? 0 : getDp(5), getDp(0));
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_scheduled_audit_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * Captures the position at bind time and looks the row up in the displayed list when clicked,
     * so one class serves the start button, the card and the validation badge.
     */
    private class ViewsListener implements View.OnClickListener {
        int position;

        ViewsListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The start button and the card body both start or continue the audit through the list
            // listener.
            if (id == R.id.tv_start_or_continue_audit || id == R.id.layout_form_details) {
                mListViewsListener.startAudit(mScheduleAudits.get(position));
            } else if (id == R.id.lay_identify_validation_audit) {
                // Tapping the validation badge only shows the row's self-assessment message as a
                // toast.
                ToastUtil.showToast(mContext, mScheduleAudits.get(position).getSelfAssessmentMessage());
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.tvAuditName.setText(mScheduleAudits.get(position).getFormName());
        // Looks up the location through the database manager on every bind to show its
        // abbreviation.
        viewHolder.tvAuditLocation.setText(DatabaseManager.getInstance().getLocationDetail(mScheduleAudits.get(position).getLocationId()).getLocationAbbr());
        viewHolder.tvScheduleName.setText(mScheduleAudits.get(position).getScheduleName());

        // The overflow menu is hidden only when the row allows none of assign, self-assign or
        // discard.
        if (!mScheduleAudits.get(position).allowAssign() && !mScheduleAudits.get(position).allowSelfAssign() && !mScheduleAudits.get(position).allowDiscard()) {
            viewHolder.ivAuditActionMenu.setVisibility(View.GONE);
        } else {
            viewHolder.ivAuditActionMenu.setVisibility(View.VISIBLE);
        }

        // The listener is set on every bind, so a recycled card always reports its current row.
        viewHolder.ivAuditActionMenu.setOnClickListener(v -> mOnActionMenuClickListener.onClick(viewHolder.ivAuditActionMenu, mScheduleAudits.get(position)));

        if (mScheduleAudits.get(position).getSelfAssessment()) {
            viewHolder.layValidationAudit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layValidationAudit.setVisibility(View.GONE);
        }

        viewHolder.layValidationAudit.setOnClickListener(new ViewsListener(position));

        // Runs after the self-assessment check so the validation sub menus hide the badge even for
        // self-assessment rows.
        if (mSelectedAuditType == AuditMenuListConstant.SubMenu.VALIDATION_MY_AUDITS || mSelectedAuditType == AuditMenuListConstant.SubMenu.VALIDATION_TEAM_AUDITS) {
            viewHolder.layValidationAudit.setVisibility(View.GONE);
        }


        viewHolder.tvFrequency.setText(mScheduleAudits.get(position).getFrequency());

        // Start and end dates are compared as strings ignoring case; equal values mean a
        // single-day schedule.
        if (mScheduleAudits.get(position).getStartDate().equalsIgnoreCase(mScheduleAudits.get(position).getEndDate())) {
            viewHolder.tvStartDate.setText(
                    Html.fromHtml("<font color='" + mContext.getResources().getString(R.string.color_start_date) + "'>" +
                            DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mScheduleAudits.get(position).getStartDate()) + "</font>"));
            // Single-day rows show the end field as a full-day expiry time and drop the date icon.
            viewHolder.tvEndDate.setText(Html.fromHtml(mContext.getString(R.string.txt_full_day, "<font color='" + ColorHelper.getColor(R.color.color_end_date) + "'>" +
                    DateService.getScheduledAuditExpiryTime(mScheduleAudits.get(position).getEndDate(), mContext) + "</font>")));
            viewHolder.tvEndDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            viewHolder.tvStartDate.setText(
                    Html.fromHtml(mContext.getString(R.string.txt_from_date, "<font color='" + mContext.getResources().getString(R.string.color_start_date) + "'>" +
                            DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mScheduleAudits.get(position).getStartDate()) + "</font>")));
            // The font tag opens in the first format argument (end date) and closes in the second
            // (expiry time), so the colour spans both where the format string places them.
            viewHolder.tvEndDate.setText(
                    Html.fromHtml(mContext.getString(R.string.txt_to_date, "<font color='" + ColorHelper.getColor(R.color.color_end_date) + "'>" +
                            DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mScheduleAudits.get(position).getEndDate()),
                            DateService.getScheduledAuditExpiryTime(mScheduleAudits.get(position).getEndDate(), mContext) + "</font>")));
            viewHolder.tvEndDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_report_date, 0, 0, 0);
        }

        viewHolder.tvStartOrContinueAudit.setOnClickListener(new ViewsListener(position));


        // The row counts as the current user's when its employee id matches the stored one,
        // ignoring case.
        boolean isScheduleStartedByMe = mScheduleAudits.get(position).getEmpId().equalsIgnoreCase(new UserPreference(mContext).getEmpId());
        String startedByStr = "Started by ";
        String startedOnDate = DateService.getFormattedDateTimeByTimeZone(DateService.DATE_FORMAT_YYYYMMDDTHHmmss, mScheduleAudits.get(position).getStartedDateTime());

        String startedByAndDate;
        if (mScheduleAudits.get(position).getEmpId().equalsIgnoreCase(new UserPreference(mContext).getEmpId())) {
            startedByAndDate = startedByStr + "<b>you</b> on <b>" + startedOnDate + "</b>";
        } else {
            startedByAndDate = startedByStr + "<b>" + mScheduleAudits.get(position).getAssignedTo().getName() + "</b> on <b>" + startedOnDate + "</b>";
        }

        viewHolder.tvStartedBy.setText(Html.fromHtml(startedByAndDate));

        // Own rows show the continue button and hide the started-by line; other rows do the
        // reverse.
        if (isScheduleStartedByMe) {
            viewHolder.tvStartedBy.setVisibility(View.GONE);
            viewHolder.tvStartOrContinueAudit.setVisibility(View.VISIBLE);
            viewHolder.tvStartOrContinueAudit.setIcon(R.drawable.ic_continue_audit);
            viewHolder.tvStartOrContinueAudit.setText(mContext.getResources().getString(R.string.txt_continue));
            // Only rows started by the current user get a card click; other rows clear it, since a
            // recycled card would keep it.
            viewHolder.layoutFormDetails.setOnClickListener(new ViewsListener(position));
        } else {
            viewHolder.layoutFormDetails.setOnClickListener(null);
            viewHolder.tvStartOrContinueAudit.setVisibility(View.GONE);
            viewHolder.tvStartedBy.setVisibility(View.VISIBLE);
        }

        // Runs after the continue label is set, so the validation-my-audits case can replace it
        // with the review label.
        setBottomLayout(viewHolder, position);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Cards get a 10dp top margin and, above one column, 5dp on each side.
        layoutParams.setMargins(mNoOfColumn > 1 ? getDp(5) : 0, getDp(10), mNoOfColumn > 1 ? getDp(5) : 0, getDp(0));
        viewHolder.layoutFormDetails.setLayoutParams(layoutParams);
    }

    /**
     * Sub menu values without a case leave all bottom sections as they are.
     */
    private void setBottomLayout(ScheduledAuditInProgressListAdapter.ViewHolder viewHolder, int position) {
        switch (mSelectedAuditType) {

            case MY_AUDITS:
            case TEAM_LOCATION_AUDITS:
                enableActionBtnsView(viewHolder, position);
                break;
            case TEAM_USER_AUDITS:
                enableAssignedToEmpView(viewHolder, position);
                break;
            case VALIDATION_MY_AUDITS:
                // My validation audits show the review action and who submitted them
                viewHolder.tvStartOrContinueAudit.setIcon(R.drawable.ic_continue_review);
                viewHolder.tvStartOrContinueAudit.setText(mContext.getResources().getString(R.string.txt_continue_review));
                enableActionBtnsView(viewHolder, position);
                enableSubmittedByView(viewHolder, position);
                break;
            case VALIDATION_TEAM_AUDITS:
                enableAssignedToEmpView(viewHolder, position);
                enableSubmittedByView(viewHolder, position);
                break;
        }
    }

    /**
     * Shows the submitter in bold and how long ago the audit was submitted, built from its
     * submitted-on value.
     */
    private void enableSubmittedByView(ViewHolder viewHolder, int position) {
        viewHolder.laySubmittedBy.setVisibility(View.VISIBLE);
        String sinceTime = DateService.getSinceTimeString(DateService.getConvertToSinceTime(mScheduleAudits.get(position).getSubmittedOn()));
        viewHolder.tvSubmittedBy.setText(Html.fromHtml(mContext.getResources().getString(R.string.txt_submitted_by,
                "<b>" + mScheduleAudits.get(position).getSubmittedBy().getName() + "</b>",
                sinceTime
        )));
    }

    /**
     * Shows the assigned employee's image, name and title for team-user and validation-team views.
     */
    private void enableAssignedToEmpView(ViewHolder viewHolder, int position) {
        viewHolder.layAssignedToUsers.setVisibility(View.VISIBLE);
        viewHolder.ivAssignedEmp.setUserImage(mScheduleAudits.get(position).getAssignedTo().getImageUrl(), mScheduleAudits.get(position).getAssignedTo().getName());
        viewHolder.tvAssignedEmpName.setText(mScheduleAudits.get(position).getAssignedTo().getName());
        viewHolder.tvAssignedEmpTitle.setText(mScheduleAudits.get(position).getAssignedTo().getTitle());
    }

    private void enableActionBtnsView(ViewHolder viewHolder, int position) {
        viewHolder.layActionBtns.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so the count drops to the number of matches after filtering.
        return mScheduleAudits.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single card layout.
        return super.getItemViewType(position);
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every later filter request.
        if (mValueFilter == null) {
            mValueFilter = new ValueFilter();
        }

        return mValueFilter;
    }

    /**
     * Converts dp to pixels for the current screen density and truncates the result; for example
     * 5dp at density 1.5 gives 7.5, stored as 7.
     */
    private int getDp(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Looks up each card's views once when the card is inflated so binding does not search the
     * layout again.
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
            tvAuditName = (TextView) view.findViewById(R.id.tv_audit_name);
            tvScheduleName = (TextView) view.findViewById(R.id.tv_schedule_name);
            tvStartedBy = (TextView) view.findViewById(R.id.tv_started_by);
            tvStartDate = (TextView) view.findViewById(R.id.tv_start_date);
            tvEndDate = (TextView) view.findViewById(R.id.tv_end_date);
            tvAuditLocation = (TextView) view.findViewById(R.id.tv_audit_location);
            tvStartOrContinueAudit = (ImageButtonWithText) view.findViewById(R.id.tv_start_or_continue_audit);
            layoutFormDetails=(LinearLayout)view.findViewById(R.id.layout_form_details);
            layActionBtns = (LinearLayout) view.findViewById(R.id.lay_action_btns);
            layAssignedToUsers = (LinearLayout) view.findViewById(R.id.lay_assigned_to_users);
            ivAssignedEmp = (CircularImageView) view.findViewById(R.id.iv_assigned_emp);
            tvAssignedEmpName = (TextView) view.findViewById(R.id.tv_assigned_emp_name);
            tvAssignedEmpTitle = (TextView) view.findViewById(R.id.tv_assigned_emp_title);
            laySubmittedBy = (LinearLayout) view.findViewById(R.id.lay_submitted_by);
            tvSubmittedBy = (TextView) view.findViewById(R.id.tv_submitted_by);
            tvFrequency = (TextView) view.findViewById(R.id.tv_frequency_audit_type);
            layValidationAudit = (LinearLayout) view.findViewById(R.id.lay_identify_validation_audit);
            ivAuditActionMenu = (ImageView) view.findViewById(R.id.iv_schedule_audit_card_menu);


        }
    }

    /**
     * Matches rows whose form name or location abbreviation contains the query, ignoring case.
     */
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the full list unchanged.
            if (constraint != null && constraint.length() > 0) {

                List<ScheduleAuditInterface> filterList = new ArrayList<>();
                for (int i = 0; i < mFilteredScheduleAudits.size(); i++) {
                    // Both sides are upper-cased, so a query of "abc" matches a form named
                    // "Kitchen ABC check".
                    if ((mFilteredScheduleAudits.get(i).getFormName().toUpperCase())
                            .contains(constraint.toString().toUpperCase()) || (mFilteredScheduleAudits.get(i).getLocationAbbr().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
                        ScheduleAuditInterface scheduleAudit = mFilteredScheduleAudits.get(i);
                        filterList.add(scheduleAudit);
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list with the result and redraws every row; an empty match
            // list leaves no rows.
            mScheduleAudits = (List<ScheduleAuditInterface>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Receives the row whose audit should be started or continued when the card or its start
     * button is tapped.
     */
    public interface ListViewsListener {
        public void startAudit(ScheduleAuditInterface scheduleAudit);


    }

}
