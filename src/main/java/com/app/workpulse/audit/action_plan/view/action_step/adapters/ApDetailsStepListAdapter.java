/*
 * Shows an action plan's steps as rows with title, description and due date. Each row also has a
 * rounded progress percentage coloured by ProgressbarUtil, and the assigned users in an
 * EmployeesView sorted by name. Taps on the row or on the users view both go to one listener as
 * the row position.
 */
package com.app.workpulse.audit.action_plan.view.action_step.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.models.responses.GetActionPlansResponse;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.ProgressbarUtil;
import com.app.workpulse.audit.views.EmployeesView;

import java.util.List;

public class ApDetailsStepListAdapter extends RecyclerView.Adapter<ApDetailsStepListAdapter.ViewHolder> {

    private Context mContext;
    private ActionStepListItemListener mActionStepListItemListener;
    private List<GetActionPlansResponse.Step> mActionStepList;



    /**
     * The list is kept by reference, so changes to it appear after the caller notifies the
     * adapter.
     */
    public ApDetailsStepListAdapter(Context mContext, List<GetActionPlansResponse.Step> stepList) {
        this.mContext = mContext;
        this.mActionStepList = stepList;
    }

    public void setOnStepClickListener(final ActionStepListItemListener stepListItemListener) {
        mActionStepListItemListener = stepListItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ap_details_step_list_item,
                parent,
                false);
         return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetActionPlansResponse.Step step = mActionStepList.get(position);
        holder.layPb.setVisibility(View.VISIBLE);
        holder.tvStepTitle.setText(step.getTitle() != null ? step.getTitle() : "");
        holder.tvStepTitle.setMaxLines(1);
        holder.tvStepDescription.setText(step.getDescription() != null ? step.getDescription() : "");
        holder.tvStepDescription.setMaxLines(1);
        // With no due date the line is left blank instead of showing the due-on label.
        holder.tvStepEndDate.setText(step.getDueDate() != null ? mContext.getResources().getString(R.string.due_on, DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, step.getDueDate())) : "");
        setActionStepProgress(position, holder);
        holder.employeesView.setEmployees(step.getUsers(), new EmployeesView.SortBy[]{EmployeesView.SortBy.EMPLOYEE_NAME});
        // Each bind makes new listeners that capture this row's position. setOnStepClickListener
        // must be called first, because the listener is used without a null check.
        holder.employeesView.setOnClickListener(new ListItemViewsListeners(position));
        holder.layParent.setOnClickListener(new ListItemViewsListeners(position));
    }

    /**
     * Reads the step's progress from the list by position rather than from the bound step.
     */
    private void setActionStepProgress(int position, ViewHolder holder) {

        // Progress is rounded to a whole percent, e.g. 42.6 shows "43%" and sets the bar to 43.
        // Only this branch sets the bar tint.
        if(mActionStepList.get(position).getProgress() > 0){
            int progress = (int) Math.round(mActionStepList.get(position).getProgress());
            holder.tvAsPercentage.setText(""+progress+"%");
            holder.pbActionStep.setProgress((int) Math.round(mActionStepList.get(position).getProgress()));
            holder.tvAsPercentage.setTextColor(ProgressbarUtil.getProgressColor(mContext, progress));
            holder.pbActionStep.setProgressTintList(ColorStateList.valueOf(ProgressbarUtil.getProgressColor(mContext, progress)));
        }
        else {
            holder.tvAsPercentage.setText("0%");
            holder.tvAsPercentage.setTextColor(ProgressbarUtil.getProgressColor(mContext, (int) Math.round(mActionStepList.get(position).getProgress())));
            holder.pbActionStep.setProgress(0);
        }
    }

    @Override
    public int getItemCount() {
        return mActionStepList.size();
    }

    public interface ActionStepListItemListener{
        /**
         * Receives only the position, not the step object.
         */
        public void onClick(int position);
    }

    private class ListItemViewsListeners implements View.OnClickListener {

        private int position;

        public ListItemViewsListeners(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Both ids lead to the same callback with the position captured at bind time.
            if (id == R.id.lay_parent || id == R.id.view_employee) {
                mActionStepListItemListener.onClick(position);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layParent;
        private final TextView tvStepTitle;
        private final TextView tvStepDescription;
        private final TextView tvStepEndDate;
        private final ProgressBar pbActionStep;
        private final TextView tvAsPercentage;
        private final EmployeesView employeesView;
        private final FrameLayout layPb;


        ViewHolder(View itemView) {
            super(itemView);

            layParent=itemView.findViewById(R.id.lay_parent);
            tvStepTitle = itemView.findViewById(R.id.tv_step_title);
            tvStepDescription = itemView.findViewById(R.id.tv_description);
            tvStepEndDate = itemView.findViewById(R.id.tv_end_date);
            layPb=itemView.findViewById(R.id.lay_pb);
            pbActionStep=itemView.findViewById(R.id.pb);
            tvAsPercentage=itemView.findViewById(R.id.tv_percentage);
            employeesView=itemView.findViewById(R.id.view_employee);
        }
    }
}
