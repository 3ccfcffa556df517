/*
 * Shows action-plan records by their action-item text in a list that can be narrowed by a
 * case-insensitive substring search. It reuses the category row layout and its view ids. Searches
 * scan the untouched source list and replace only the filtered list that binding and the count
 * read. A PlanTitleListItemListener receives the clicked record and is told whether a search
 * matched nothing, so it must be set before any click or search.
 */
package com.app.workpulse.audit.action_plan.add.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.db.entities.ApRecord;

import java.util.ArrayList;
import java.util.List;

public class PlanTitleListAdapter extends RecyclerView.Adapter<PlanTitleListAdapter.MyViewHolder> implements Filterable {

    private List<ApRecord> mPlanTitleList, mPlanTitleListFiltered;
    private PlanTitleListItemListener mPlanTitleListItemListener;

    public PlanTitleListAdapter(List<ApRecord> categoriesList) {
        this.mPlanTitleList = categoriesList;
        this.mPlanTitleListFiltered = categoriesList;
    }

    public void setOnItemClickListener(PlanTitleListItemListener planTitleListItemListener) {
        mPlanTitleListItemListener = planTitleListItemListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvPlanTitle;
        private final RelativeLayout rlPlanTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            // These ids come from the shared category row layout inflated below.
            tvPlanTitle = itemView.findViewById(R.id.tv_category_name);
            rlPlanTitle = itemView.findViewById(R.id.rl_category_name);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_categories_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ApRecord planName = mPlanTitleListFiltered.get(position);
        // A record is not checked for null here, unlike in the category list.
        holder.tvPlanTitle.setText(planName.getActionItem());
        // The whole record is handed on, not just its title.
        holder.rlPlanTitle.setOnClickListener(view -> mPlanTitleListItemListener.onItemClickListener(planName));
    }

    @Override
    public int getItemCount() {
        return mPlanTitleListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String name = charSequence.toString();
                List<ApRecord> result;
                if (name.isEmpty()) {
                    result = mPlanTitleList;
                } else {
                    List<ApRecord> filteredList = new ArrayList<>();
                    for (ApRecord row : mPlanTitleList) {
                        // A query of "Fire" matches "fire drill" and "Check FIRE exits", because
                        // both sides are lowercased first.
                        if (row.getActionItem().toLowerCase().contains(name.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty query returns the source list itself, so the list passed to the
                // constructor must be an ArrayList for this cast to succeed.
                mPlanTitleListFiltered = (ArrayList<ApRecord>) filterResults.values;
                // With no matches the listener is told so; with matches it is told and the list is
                // refreshed.
                if (mPlanTitleListFiltered.isEmpty()) {
                    mPlanTitleListItemListener.noItemsVisible(true);
                } else {
                    mPlanTitleListItemListener.noItemsVisible(false);
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * onItemClickListener receives the chosen record; noItemsVisible receives true when a search
     * matched nothing.
     */
    public interface PlanTitleListItemListener {
        void onItemClickListener(ApRecord record);

        void noItemsVisible(boolean isVisible);
    }

}
