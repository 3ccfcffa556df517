/*
 * Lists employees for an action step with name, title, image and a status label coloured from
 * AppStatusManager, and supports case-insensitive name search through Filter. The constructor
 * sorts the list so checked employees come first, each group ordered by category name.
 * mFilteredUserList keeps the full sorted list, while mUserList holds what is shown; the filter
 * replaces mUserList on the UI thread. A row tap goes to the action-step listener if one is set,
 * otherwise to the plain listener.
 */
package com.app.workpulse.audit.action_plan.view.action_step.adapters;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.action_step.fragments.ApActionStepDetailFragment;
import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.views.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsUsersAdapter extends RecyclerView.Adapter<AsUsersAdapter.ViewHolder> implements Filterable {

    private final String LOG_TAG = CommentAdapter.class.getSimpleName();
    private List<? extends ActionStepEmployeeDetails> mUserList, mFilteredUserList;
    private ValueFilter valueFilter;
    private Context mContext;
    private OnClickListener mOnClickListener;
    private ApActionStepDetailFragment.OnClickListener mActionStepOnClickListener;
    private ViewHolder mViewHolder;

    public AsUsersAdapter(Context context, final List<? extends ActionStepEmployeeDetails> userList) {
        this.mContext = context;
        this.mUserList = userList;
        // Both fields start as the same list object, so the sorts below reorder the caller's list,
        // which is also the full list the filter searches.
        mFilteredUserList = mUserList;

        // Category names must be non-null. Upper-casing both sides makes the comparison ignore
        // case.
        Collections.sort(mUserList, (ak1, ak2) -> ak1.getCategoryName().toUpperCase()
                .compareTo(ak2.getCategoryName().toUpperCase())
        );

        // Collections.sort is stable, so this pass keeps the category order inside each group. For
        // example, checked A, unchecked B and checked C end as A, C, B.
        Collections.sort(mUserList, (ak1, ak2) -> Boolean.compare(ak2.isChecked(), ak1.isChecked()));

    }

    public void setOnItemClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }
    public void setOnActionStepItemClickListener(ApActionStepDetailFragment.OnClickListener listener) {
        mActionStepOnClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.as_employee_list_item, parent, false);
        mViewHolder = new ViewHolder(itemView);
        return mViewHolder;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every search.
        if (valueFilter == null)
            valueFilter = new ValueFilter();
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A non-empty query keeps employees whose upper-cased name contains the upper-cased
            // query, so "ab" matches names containing "Ab" or "aB". Names must be non-null.
            if (constraint != null && constraint.length() > 0) {
                List<ActionStepEmployeeDetails> filterList = new ArrayList<>();

                // Each search runs over the full list rather than the previous result, so the
                // query can both narrow and widen.
                for (int i = 0; i < mFilteredUserList.size(); i++) {
                    if (mFilteredUserList.get(i).getEmpName().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        filterList.add(mFilteredUserList.get(i));
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mFilteredUserList.size();
                results.values = mFilteredUserList;
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            // Replaces the shown list with the result and redraws every row; the full list is
            // unchanged.
            mUserList = (ArrayList<ActionStepEmployeeDetails>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final ActionStepEmployeeDetails userDetails = mUserList.get(position);

        holder.mUserName.setText(userDetails.getEmpName() != null ? userDetails.getEmpName() : "");
        holder.mTitle.setText(userDetails.getEmpTitle() != null ? userDetails.getEmpTitle() : "");
        holder.mUserProfileImage.setUserImage(userDetails.getEmpImageUrl(), userDetails.getEmpName());


        // The employee's status id is mapped through the AppStatusManager singleton to a name and
        // a colour string.
        String statusName = AppStatusManager.getInstance().getStatusName(userDetails.getEmployeeStatus());
        String statusColor = AppStatusManager.getInstance().getStatusColor(userDetails.getEmployeeStatus());

        // A blank or missing name hides the label, which also clears a label left visible in a
        // recycled holder.
        if (statusName != null && statusName.trim().length() > 0) {

            holder.mTvStatus.setVisibility(View.VISIBLE);
            holder.mTvStatus.setText(statusName);
            GradientDrawable bgShape = (GradientDrawable) holder.mTvStatus.getBackground().mutate();
            // Without a configured colour a fixed default is used. A colour string parseColor
            // cannot read throws IllegalArgumentException here.
            bgShape.setStroke((int) TypedValue.applyDimension(COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics()), Color.parseColor(statusColor != null ? statusColor : "#736F6E"));
            holder.mTvStatus.setTextColor(Color.parseColor(statusColor != null ? statusColor : "#736F6E"));
        } else {
            holder.mTvStatus.setVisibility(View.GONE);
        }
        // The action-step listener takes precedence; with neither set, a tap does nothing. The
        // position is the one at bind time.
        holder.mLayEmpCell.setOnClickListener(view -> {
            if(mActionStepOnClickListener != null){
                mActionStepOnClickListener.onClick(position,userDetails);
            }
            else if (mOnClickListener != null){
                mOnClickListener.onClick(position, userDetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ViewGroup mLayEmpCell;
        TextView mUserName;
        TextView mTitle;
        CircularImageView mUserProfileImage;
        TextView mTvStatus;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayEmpCell = itemView.findViewById(R.id.lay_emp_cell);
            mUserName = itemView.findViewById(R.id.tv_emp_name);
            mTitle = itemView.findViewById(R.id.tv_user_title);
            mUserProfileImage = itemView.findViewById(R.id.iv_profile);
            mTvStatus = itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Receives the position in the currently shown list, which may be filtered, together with the
     * employee at that position.
     */
    public interface OnClickListener {

        void onClick(int position, final ActionStepEmployeeDetails empInfo);
    }
}
