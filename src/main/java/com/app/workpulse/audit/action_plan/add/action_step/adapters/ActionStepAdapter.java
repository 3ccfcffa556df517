/*
 * Shows action-step records as cards in a RecyclerView, filling in title, description, due date
 * and assigned employees, and passes taps to a listener the host sets. Each bind attaches new
 * click handlers that carry the item's position. The handler checks the clicked view's id and
 * calls the view, edit, delete or show-employees callback; delete runs only after a yes/no dialog.
 * The plan status given at construction hides the edit/remove row for a closed plan, and the
 * remove control is disabled when any assigned employee is closed. The column count from
 * setNoOfColumn sets the horizontal margins of both the attached RecyclerView and each card.
 */
package com.app.workpulse.audit.action_plan.add.action_step.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.db.entities.AsEmployee;
import com.app.workpulse.audit.form.db.entities.AsRecord;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.views.EmployeesView;

import java.util.List;

public class ActionStepAdapter extends RecyclerView.Adapter<ActionStepAdapter.MyViewHolder> {
    /**
     * Held by reference as passed in; every position sent to the listener is an index into this
     * list.
     */
    private List<AsRecord> mActionStepList;
    private Context mContext;
    /**
     * Called without a null check on every tap, so it must be set before the user can click an
     * item.
     */
    private ActionStepListItemListener mActionStepListItemListener;
    /**
     * A card gets 5dp side margins when this is above 1, and none when it is 1 or less.
     */
    private int mNoOfColumn;
    /**
     * Stays null until onAttachedToRecyclerView runs, so calling setNoOfColumn before attachment
     * only stores the count.
     */
    private RecyclerView mRecyclerView;
    /**
     * Only the closed-plan status id changes anything: it hides the edit/remove row.
     */
    private int mActionPlanStatus;

    public ActionStepAdapter(List<AsRecord> mActionStepList, Context mContext, int actionPlanStatus) {
        this.mContext = mContext;
        this.mActionStepList = mActionStepList;
        this.mActionPlanStatus = actionPlanStatus;
    }

    public void setOnStepClickListener(ActionStepListItemListener actionStepListItemListener) {
        this.mActionStepListItemListener = actionStepListItemListener;
    }

    /**
     * Cards already on screen are not rebound here, so their margins change only when they are
     * next bound.
     */
    public void setNoOfColumn(int column) {
        this.mNoOfColumn = column;
        if (mRecyclerView != null) {

            //Recycler Layout params
            LinearLayout.LayoutParams recyclerParam = new LinearLayout.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT);
            // The RecyclerView test is == 1 while cards test <= 1, so a count of 0 gives the
            // RecyclerView 5dp side margins but zero margins on the cards; 2 columns gives 5dp on
            // both.
            recyclerParam.setMargins(
                    mNoOfColumn == 1 ? 0 : getDp(5), getDp(0), mNoOfColumn == 1 ? 0 : getDp(5), getDp(0));
            mRecyclerView.setLayoutParams(recyclerParam);
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that later setNoOfColumn calls can change this view's margins.
        mRecyclerView = recyclerView;

    }

    @NonNull
    @Override
    public ActionStepAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_edit_as_list_item, parent, false);
        return new ActionStepAdapter.MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //View holder params
        LinearLayout.LayoutParams viewHolderParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rebuilt on every bind so recycled views follow the current column count; the 10dp top
        // gap applies in all layouts.
        viewHolderParam.setMargins(
                mNoOfColumn <= 1 ? 0 : getDp(5),
                getDp(10), mNoOfColumn <= 1 ? 0 : getDp(5), getDp(0));

        holder.layParent.setLayoutParams(viewHolderParam);
        // The position is fixed when the handler is created, so a callback reports the index the
        // item had at its last bind.
        holder.layParent.setOnClickListener(new ListItemViewsListeners(position));

        AsRecord mActionStep = mActionStepList.get(position);
        holder.tvStepTitle.setText(mActionStep.getTitle() != null ? mActionStep.getTitle() : "");
        holder.tvStepDescription.setText(mActionStep.getDescription() != null ? mActionStep.getDescription() : "");
        // A null end date leaves the text empty; otherwise the date is formatted with the YYYYMMDD
        // pattern and placed into the due_on string.
        holder.tvStepEndDate.setText(mActionStep.getEndDate() != null ? mContext.getResources().getString(R.string.due_on, DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mActionStep.getEndDate())) : "");

        holder.employeesView.setEmployees(mActionStep.getAssignedEmployees(), new EmployeesView.SortBy[]{EmployeesView.SortBy.EMPLOYEE_NAME});

        holder.employeesView.setOnClickListener(new ListItemViewsListeners(position));

        if (mActionPlanStatus == AppStatusManager.AppStatusConstant.AP_CLOSED.getId()) {
            holder.llEditRemove.setVisibility(View.GONE);
        } else {
            holder.llEditRemove.setVisibility(View.VISIBLE);
        }

        holder.llStepEdit.setOnClickListener(new ListItemViewsListeners(position));
        holder.llStepRemove.setOnClickListener(new ListItemViewsListeners(position));

        // A disabled view does not deliver clicks, so the delete dialog can't open for steps that
        // have a closed employee; the 0.3 alpha only shows that state.
        if (shouldAsBeDeleted(position)) {
            //If none of the assigned employees is closed yet then enable the remove button
            holder.llStepRemove.setEnabled(true);
            holder.llStepRemove.setAlpha(1);

        } else {
            //If any assigned employee is closed then disable the remove button
            holder.llStepRemove.setEnabled(false);
            holder.llStepRemove.setAlpha((float) 0.3);

        }


    }


    @Override
    public int getItemCount() {
        return mActionStepList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvStepTitle, tvStepDescription, tvStepEndDate;
        EmployeesView employeesView;
        LinearLayout layParent, llEditRemove, llStepEdit, llStepRemove;

        MyViewHolder(View v) {
            super(v);
            tvStepTitle = v.findViewById(R.id.tv_step_title);
            // Applied once at creation and keeps the existing typeface family, so rebinding does
            // not repeat it.
            tvStepTitle.setTypeface(tvStepTitle.getTypeface(), Typeface.BOLD);
            tvStepDescription = v.findViewById(R.id.tv_step_description);
            tvStepEndDate = v.findViewById(R.id.tv_step_end_date);
            layParent = v.findViewById(R.id.lay_parent);
            llEditRemove = v.findViewById(R.id.ll_edit_remove);
            llStepEdit = v.findViewById(R.id.ll_step_edit);
            llStepRemove = v.findViewById(R.id.ll_step_remove);
            employeesView = v.findViewById(R.id.view_employee);
        }

    }

    /**
     * One class handles all four clickable views and chooses the action by the clicked view's id.
     */
    private class ListItemViewsListeners implements View.OnClickListener {
        private int position;

        public ListItemViewsListeners(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // An id with no matching case is ignored.
            switch (v.getId()) {
                case R.id.lay_parent:
                    //Responsible for on item click
                    mActionStepListItemListener.viewActionStep(position);
                    break;
                case R.id.ll_step_edit:
                    //Responsible when user clicks on update
                    mActionStepListItemListener.editActionStep(position);
                    break;
                // deleteActionStep runs only when Yes is pressed; No closes the dialog and sends
                // no callback.
                case R.id.ll_step_remove:
                    //Responsible when user clicks on delete
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.delete_action_step))
                            .setMessage(mContext.getResources().getString(R.string.confirm_delete_action_step))
                            .setPositiveButton(R.string.btn_yes, (dialog, which) -> {
                                mActionStepListItemListener.deleteActionStep(position);
                            })
                            .setNegativeButton(R.string.btn_no, null).show();
                    break;
                case R.id.view_employee:
                    mActionStepListItemListener.showAssignedEmployees(position);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Each position is an adapter index into the list given to the constructor.
     */
    public interface ActionStepListItemListener {
        void viewActionStep(int position);

        void editActionStep(int position);

        void deleteActionStep(int position);

        void showAssignedEmployees(int position);
    }

    /**
     * Returns false as soon as one assigned employee has the closed step status, else true; an
     * empty list gives true. Example: statuses [open, closed] give false, so removal is blocked.
     */
    private boolean shouldAsBeDeleted(int position) {
        List<AsEmployee> employees = mActionStepList.get(position).getAssignedEmployees();
        for (int i = 0; i < employees.size(); i++) {
            if (employees.get(i).getStatus() == AppStatusManager.AppStatusConstant.AS_CLOSED.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when every assigned employee is closed; an empty list also gives true.
     * Example: [closed, open] gives false.
     */
    private boolean isActionStepCompleted(int position) {
        List<AsEmployee> employees = mActionStepList.get(position).getAssignedEmployees();
        for (int i = 0; i < employees.size(); i++) {
            if (employees.get(i).getStatus() != AppStatusManager.AppStatusConstant.AS_CLOSED.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts dp to pixels with the screen density and truncates the result; at density 2.0, 5dp
     * becomes 10px.
     */
    private int getDp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }
}
