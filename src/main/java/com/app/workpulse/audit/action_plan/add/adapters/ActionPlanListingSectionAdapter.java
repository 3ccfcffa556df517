/*
 * Adapts a list of action-plan record groups to a grid with sticky headers, where each inner list
 * is one section. The header shows the first record's category name and the section size. Each
 * item shows the creator, the creation time, the task, the due date, the responsible user and a
 * coloured status badge, plus edit and remove buttons that are enabled according to the plan's
 * status. Clicks go to a SectionItemClickListener, which must be set before the grid first asks
 * for the section count. Closed plans open AddActionPlanActivity in view mode.
 */
package com.app.workpulse.audit.action_plan.add.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.activities.AddActionPlanActivity;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanType;
import com.app.workpulse.audit.action_plan.add.intents.ActionPlanIntent;
import com.app.workpulse.audit.action_plan.add.interfaces.SectionItemClickListener;
import com.app.workpulse.audit.action_plan.add.sticky_header_recycler_view.StickyHeaderGridAdapter;
import com.app.workpulse.audit.action_plan.view.views.ActionPlanView;
import com.app.workpulse.audit.action_plan.view.views.ImageButtonWithText;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.form.db.entities.AsEmployee;
import com.app.workpulse.audit.form.db.entities.AsRecord;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.model.MstAppStatus;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.views.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class ActionPlanListingSectionAdapter extends StickyHeaderGridAdapter {
    private final String LOG = ActionPlanListingSectionAdapter.class.getSimpleName();
    /**
     * The outer index is the section and the inner index is the item within it; every lookup below
     * reads get(section).get(position). Each section needs at least one record, because its header
     * reads element 0.
     */
    private ArrayList<ArrayList<ApRecord>> mTrnActionPlanList;
    private SectionItemClickListener mSectionItemClickListener;
    /**
     * Until setNoOfColumn is called this stays 0, which, like 1, gives items no side padding; any
     * larger count gives 5dp on each side.
     */
    private int mNoOfColumn;
    private Context mContext;
    public ActionPlanListingSectionAdapter(Context context, ArrayList<ArrayList<ApRecord>> trnActionPlanList) {
        this.mTrnActionPlanList = trnActionPlanList;
        this.mContext =  context;
    }

    public void setOnItemClickListener(SectionItemClickListener sectionItemClickListener) {
        mSectionItemClickListener = sectionItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setNoOfColumn(int noOfColumn) {
        this.mNoOfColumn = noOfColumn;
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        TextView tvSectionedHeader;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            this.tvSectionedHeader = itemView.findViewById(R.id.tv_header_title);
        }
    }

    private class MyItemViewHolder extends ItemViewHolder {

        private final LinearLayout  layRoot;
        private final TextView  mTvEmpName;
        private final TextView mTvApTime;
        private final TextView  mTvStatus;
        private final CircularImageView mIvResEmp;
        private final TextView  mTvResEmpName;
        private final TextView  mTvResEmpTitle;
        private final TextView  mTvTaskName;
        private final TextView  mTvTaskDetail;
        private final TextView  mTvDueDate;
        private final TextView  mTvLocation;
        private final ActionPlanView  mCvReportListItem;
        private final ImageButtonWithText mIbwtRemoveAp, mIbwtEditAp;
        private final View mLayBottomButton;

        MyItemViewHolder(View itemView) {
            super(itemView);
            layRoot = itemView.findViewById(R.id.ll_item_root);
            mLayBottomButton = itemView.findViewById(R.id.lay_bottom_button);
            mTvEmpName = itemView.findViewById(R.id.tv_emp_name);
            mTvApTime = itemView.findViewById(R.id.tv_ap_time);
            mTvStatus = itemView.findViewById(R.id.tv_status);
            mIvResEmp = itemView.findViewById(R.id.iv_res_emp);
            mTvResEmpName = itemView.findViewById(R.id.tv_res_emp_name);
            mTvResEmpTitle = itemView.findViewById(R.id.tv_res_emp_title);
            mTvTaskName = itemView.findViewById(R.id.tv_task_name);
            mTvTaskDetail = itemView.findViewById(R.id.tv_task_detail);
            mTvDueDate = itemView.findViewById(R.id.tv_due_date);
            mTvLocation = itemView.findViewById(R.id.tv_location);
            mIbwtEditAp = itemView.findViewById(R.id.ibwt_comment_ap);
            mIbwtRemoveAp = itemView.findViewById(R.id.ibwt_close_ap);
            mCvReportListItem =  itemView.findViewById(R.id.cv_report_list_item);
        }
    }

    /**
     * Each time the grid asks for the count, this also tells the listener whether there are no
     * sections, so the listener must be set before the adapter is used.
     */
    @Override
    public int getSectionCount() {
        if (mTrnActionPlanList.size() == 0) {
            mSectionItemClickListener.noItemAvailable(true);
        } else {
            mSectionItemClickListener.noItemAvailable(false);
        }
        return mTrnActionPlanList.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return mTrnActionPlanList.get(section).size();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_section_header_action_plan_list, parent, false);
        return new MyHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_section_item_action_plan_list, parent, false);
        return new MyItemViewHolder(view);
    }


    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;
        holder.tvSectionedHeader.setText(mTrnActionPlanList.get(section).get(0).getCatName() != null ? (mTrnActionPlanList.get(section).get(0).getCatName() + " (" + mTrnActionPlanList.get(section).size() + ")") : "N/A");
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int position) {
        final MyItemViewHolder holder = (MyItemViewHolder) viewHolder;
        // Side padding depends on the column count; the 10dp bottom padding separates rows in
        // every layout.
        holder.layRoot.setPadding(mNoOfColumn <= 1 ? 0 : getDp(5), getDp(0), mNoOfColumn <= 1 ? 0 : getDp(5), getDp(10));
        // Location and button-row visibility are reset on every bind because a recycled holder
        // keeps whatever the previous item set.
        holder.mTvLocation.setVisibility(View.GONE);
        holder.mLayBottomButton.setVisibility(View.VISIBLE);

        // The created date is shifted to the device time zone and turned into a relative string. A
        // string ending in "ago" or "just now" is appended after a space; any other string is
        // prefixed with " on ".
        String findTimeString = DateService.getConvertToSinceTime(DateService.getDateByTimeZone(mTrnActionPlanList.get(section).get(position).getCreatedDate()));
        if (findTimeString != null) {
            findTimeString = (findTimeString.endsWith("ago") || findTimeString.endsWith("just now")) ? (" " + findTimeString) : (" on " + findTimeString);
            // The creator line is only filled when a time string exists; otherwise it is cleared.
            // A missing employee record makes getFullName throw here.
            holder.mTvEmpName.setText(mContext.getResources().getString(R.string.ap_created_by_name, DatabaseManager.getInstance().getEmployeeDetail(mTrnActionPlanList.get(section).get(position).getEmpId()).getFullName() + findTimeString));
        } else {
            holder.mTvEmpName.setText("");
        }
        // The same relative time is computed again for the separate time field, without the prefix
        // added above.
        holder.mTvApTime.setText(DateService.getConvertToSinceTime(DateService.getDateByTimeZone(mTrnActionPlanList.get(section).get(position).getCreatedDate())));
        holder.mTvTaskName.setText(String.valueOf(mTrnActionPlanList.get(section).get(position).getActionItem()));
        holder.mTvTaskName.setMaxLines(1);
        // The due date is formatted with the DATE_FORMAT_YYYYMMDD pattern and inserted into the
        // due_on string resource.
        holder.mTvDueDate.setText(mContext.getResources().getString(R.string.due_on, DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mTrnActionPlanList.get(section).get(position).getDueDate())));
        holder.mTvResEmpName.setText(mTrnActionPlanList.get(section).get(position).getResUserName());
        holder.mTvResEmpTitle.setText(mTrnActionPlanList.get(section).get(position).getResUserTitle());
        // Passes no image, only the responsible user's name.
        holder.mIvResEmp.setUserImage(null, mTrnActionPlanList.get(section).get(position).getResUserName());

        // The status badge is bound before the buttons; the two steps read the same status
        // independently.
        updateStatus(section, position, holder);
        setActionButtons(section, position, holder);

        // Only closed plans open in view mode
        holder.mCvReportListItem.setOnClickListener(view -> {
            if (mTrnActionPlanList.get(section).get(position).getStatus() == AppStatusManager.AppStatusConstant.AP_CLOSED.getId()) {
                // The record travels as an extra keyed by ApRecord's canonical class name,
                // together with the AUDIT_BASED type and the VIEW mode.
                ActionPlanIntent i = new ActionPlanIntent(mContext, AddActionPlanActivity.class);
                i.putExtra("extra_action_plan_type", ActionPlanType.AUDIT_BASED);
                i.putExtra("extra_action_plan_mode", ActionPlanMode.VIEW);
                i.putExtra(ApRecord.class.getCanonicalName(), mTrnActionPlanList.get(section).get(position));
                mContext.startActivity(i);
            }
        });

        // Removal asks for confirmation first. Only Yes forwards the record to
        // sectionItemRemoveEvent; No only dismisses the dialog.
        holder.mIbwtRemoveAp.setOnClickListener(v -> new android.app.AlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.delete_action_plan)).
                setMessage(mContext.getResources().getString(R.string.confirm_delete))
                .setPositiveButton(R.string.btn_yes, (dialog, which) -> mSectionItemClickListener.sectionItemRemoveEvent(mTrnActionPlanList.get(section).get(position))).setNegativeButton(R.string.btn_no, null).show());


        // Edit skips confirmation and hands the record straight to the listener.
        holder.mIbwtEditAp.setOnClickListener(v -> mSectionItemClickListener.sectionItemEditEvent(mTrnActionPlanList.get(section).get(position)));
    }

    /**
     * Returns false as soon as any assigned employee on any action step has AS_CLOSED status. A
     * plan whose step list is null or empty can always be deleted. For example, two steps whose
     * second step has one closed employee give false.
     */
    private boolean canDeleteAp(int section, int position) {
        List<AsRecord> asRecordList = mTrnActionPlanList.get(section).get(position).getActionStepList();
        if (asRecordList != null && asRecordList.size() > 0) {
            for (int i = 0; i < asRecordList.size(); i++) {
                List<AsEmployee> asEmployees = asRecordList.get(i).getAssignedEmployees();
                for (int j = 0; j < asEmployees.size(); j++) {
                    if (asEmployees.get(j).getStatus() == AppStatusManager.AppStatusConstant.AS_CLOSED.getId())
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * On a closed plan the whole button row is dimmed to 0.3 and both buttons are disabled. On an
     * open plan both buttons are enabled, and then remove alone is disabled and dimmed if
     * canDeleteAp fails.
     */
    private void setActionButtons(int section, int position, MyItemViewHolder holder) {
        if (mTrnActionPlanList.get(section).get(position).getStatus() == AppStatusManager.AppStatusConstant.AP_CLOSED.getId()) {
            holder.mLayBottomButton.setAlpha(0.3f);
            holder.mIbwtRemoveAp.setEnabled(false);
            holder.mIbwtEditAp.setEnabled(false);
        } else {
            holder.mLayBottomButton.setAlpha(1f);
            holder.mIbwtRemoveAp.setEnabled(true);
            holder.mIbwtEditAp.setEnabled(true);

            if (canDeleteAp(section, position)) {
                holder.mIbwtRemoveAp.setEnabled(true);
                holder.mIbwtRemoveAp.setAlpha(1f);
            } else {
                holder.mIbwtRemoveAp.setEnabled(false);
                holder.mIbwtRemoveAp.setAlpha(0.3f);
            }
        }
    }

    /**
     * Looks up the action-plan status entry for the record's status. When an entry is found, the
     * badge is shown and its text and stroke both use the entry's colour string; when none is
     * found, the badge is hidden. Any exception, such as a colour string Color.parseColor rejects,
     * is printed and binding continues.
     */
    private void updateStatus(int section, int position, MyItemViewHolder holder) {
        try {
            MstAppStatus mstAppStatus = AppStatusManager.getInstance().getMstAppStatus(AppStatusManager.AppStatusTypeConstant.ACTION_PLAN.getId(), mTrnActionPlanList.get(section).get(position).getStatus());
            if (mstAppStatus != null) {
                holder.mTvStatus.setVisibility(View.VISIBLE);
                // The background drawable is mutated first so its state is not shared with other
                // views inflated from the same resource.
                GradientDrawable drawable = (GradientDrawable) holder.mTvStatus.getBackground().mutate();
                holder.mTvStatus.setText(mstAppStatus.getName());
                // The stroke width is 1dp converted to pixels for the current screen density.
                drawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, mContext.getResources().getDisplayMetrics()), Color.parseColor(mstAppStatus.getColor()));
                holder.mTvStatus.setTextColor(Color.parseColor(mstAppStatus.getColor()));
            } else {
                holder.mTvStatus.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds fresh match-parent/wrap-content params with 5dp top and bottom margins; side margins
     * follow the same column rule as the item padding.
     */
    private void setRootViewMargins(View mView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(mNoOfColumn <= 1 ? 0 : getDp(5), getDp(5), mNoOfColumn <= 1 ? 0 : getDp(5), getDp(5));
        mView.setLayoutParams(params);

    }

    /**
     * Converts dp to pixels with the current display density and truncates the result; for
     * example, 5 at density 2.0 gives 10.
     */
    private int getDp(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

}
