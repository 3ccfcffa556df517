/*
 * Lists the employees picked for an action step, each with a name, an image view given only that
 * name, a marker shown when the employee's status is closed, and a remove button. The constructor
 * and notifyEmployeeChanged both sort the caller's list in place. The sort puts checked employees
 * first, ordered by name without regard to case. After the caller changes the list,
 * notifyEmployeeChanged re-sorts it and redraws. A tap on remove passes the item's sorted position
 * to the listener set through setListViewsListener.
 */
package com.app.workpulse.audit.action_plan.add.action_step.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.db.entities.AsEmployee;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.model.MstAppStatus;
import com.app.workpulse.audit.views.CircularImageView;

import java.util.Collections;
import java.util.List;

public class SelectedEmployeeListAdapter extends RecyclerView.Adapter<SelectedEmployeeListAdapter.ViewHolder> {
    private final String LOG_TAG = SelectedEmployeeListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The caller's own list object, reordered in place, so the caller sees the new order;
     * positions sent to onItemRemove refer to it.
     */
    private List<AsEmployee> mEmployees;
    private EmpListItemClickListener mEmpListItemClickListener;
    /**
     * Overwritten by each onCreateViewHolder call, so it only ever holds the most recently created
     * holder.
     */
    private com.app.workpulse.audit.action_plan.add.action_step.adapters.SelectedEmployeeListAdapter.ViewHolder mViewHolder;
    private MstAppStatus mMstAppStatus;

    public SelectedEmployeeListAdapter(Context context, List<AsEmployee> list) {
        mContext = context;
        mEmployees = list;
        doSorting();
    }

    /**
     * Collections.sort is stable, so the second pass keeps the name order inside each checked
     * group. Example: bob (unchecked), Amy (checked), carl (checked) become Amy, bob, carl after
     * the first pass, then Amy, carl, bob.
     */
    private void doSorting() {
        Collections.sort(mEmployees, (o1, o2) -> o1.getCategoryName().toUpperCase().compareTo(o2.getCategoryName().toUpperCase()));
        // Comparing o2 before o1 puts true, the checked employees, ahead of false.
        Collections.sort(mEmployees, (o1, o2) -> Boolean.compare(o2.isChecked(), o1.isChecked()));
    }


    public void setListViewsListener(EmpListItemClickListener listener) {
        mEmpListItemClickListener = listener;
    }

    /**
     * Re-sorts before the full refresh because any item may have moved position.
     */
    public void notifyEmployeeChanged() {
        doSorting();
        notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public com.app.workpulse.audit.action_plan.add.action_step.adapters.SelectedEmployeeListAdapter.ViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_list_item_selected_employee, parent,
                        false);
        mViewHolder = new com.app.workpulse.audit.action_plan.add.action_step.adapters.SelectedEmployeeListAdapter.ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.tvEmpName.setText(mEmployees.get(position).getCategoryName());
        holder.ivEmp.setUserImage(null, mEmployees.get(position).getCategoryName());

        // The status marker shows only for the closed step status and is hidden for all others,
        // which resets recycled views.
        if (mEmployees.get(position).getStatus() == AppStatusManager.AppStatusConstant.AS_CLOSED.getId()) {
            holder.ivEmpStatus.setVisibility(View.VISIBLE);
        } else {
            holder.ivEmpStatus.setVisibility(View.GONE);
        }

        holder.ivRemoveEmp.setOnClickListener(new ListViewsListener(position));
        // The image also gets a listener, but onClick handles only the remove id, so a tap on the
        // image does nothing.
        holder.ivEmp.setOnClickListener(new ListViewsListener(position));

    }

    @Override
    public int getItemCount() {
        return mEmployees.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CircularImageView ivEmp;
        private TextView tvEmpName;
        private ImageView ivRemoveEmp, ivEmpStatus;
        private RelativeLayout mLayContainer;

        public ViewHolder(View view) {
            super(view);
            ivEmp = view.findViewById(R.id.iv_emp);
            ivEmpStatus = view.findViewById(R.id.iv_emp_status);
            tvEmpName = view.findViewById(R.id.tv_emp_name);
            ivRemoveEmp = view.findViewById(R.id.iv_remove_emp);
            mLayContainer = view.findViewById(R.id.item_container);
        }
    }

    /**
     * Holds the position from the bind that created it, which indexes into the sorted list.
     */
    private class ListViewsListener implements View.OnClickListener {
        private int position;

        public ListViewsListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_remove_emp:
                    mEmpListItemClickListener.onItemRemove(position);
                    break;

            }
        }
    }


    /**
     * Gets the position of the employee whose remove button was tapped; the implementer updates
     * the list and calls notifyEmployeeChanged.
     */
    public interface EmpListItemClickListener {
        void onItemRemove(int position);
    }

}
