/*
 * Shows a list of locations as checkboxes in a RecyclerView, lets the user tick several, and
 * narrows the shown rows by a typed search on the location abbreviation. The constructor sorts the
 * given list in place. A search swaps mFilterList for a sub-list, while mFilteredFilterList keeps
 * every row. Both lists hold the same Location objects, so a tick made in a narrowed view sets the
 * state in the full list. Each tick reports all checked rows to the FilterSelectionListener.
 */
package com.app.workpulse.audit.filters.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.model.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * implements Location List usage to Searchable
 *
 */

public class FilterLocationSearchAdapter extends RecyclerView.Adapter<FilterLocationSearchAdapter.ViewHolder> implements Filterable {

    private static final String LOG_TAG = FilterLocationSearchAdapter.class.getSimpleName();
    /**
     * Rows currently shown and bound by position; it starts as the caller's list and is replaced
     * by each search result.
     */
    private List<Location> mFilterList;
    /**
     * Every location, never narrowed; searches and getSelectedItems both read from it.
     */
    private List<Location> mFilteredFilterList;
    private FilterSelectionListener mFilterSelectionListener;
    private ValueFilter mValueFilter;
    private Context mContext;
    private ViewHolder mViewHolder;

    /**
     * Sorts the caller's list in place, so the caller sees the new order. Collections.sort is
     * stable, so the second sort puts checked rows first while keeping each group in abbreviation
     * order: with B checked and A, C unchecked, the order becomes B, A, C.
     */
    public FilterLocationSearchAdapter(Context context, List<Location> filterList) {

        /**
         * For Alphabetical sort
         */
        Collections.sort(filterList, new Comparator<Location>() {
            @Override
            public int compare(Location arg0, Location arg1) {
                // Case is ignored by upper-casing both abbreviations. A null abbreviation sorts
                // as an empty one, matching how onBindViewHolder shows it.
                return (arg0.getLocationAbbr() != null ? arg0.getLocationAbbr() : "").toUpperCase().compareTo((arg1.getLocationAbbr() != null ? arg1.getLocationAbbr() : "").toUpperCase());
            }
        });

        /**
         * For Sorting List based on check-state
         */
        Collections.sort(filterList, new Comparator<Location>() {
            @Override
            public int compare(Location lhs, Location rhs) {
                // The arguments are swapped so that true sorts before false.
                return Boolean.compare(rhs.isChecked(), lhs.isChecked());
            }
        });

        // Both fields start as the same list object, since no search has been applied yet.
        this.mFilterList = filterList;
        this.mFilteredFilterList = filterList;
        this.mContext = context;
    }

    /**
     * Must be called before the first click, because a click calls the listener with no null
     * check.
     */
    public void setOnItemClickListener(FilterSelectionListener listener) {
        this.mFilterSelectionListener = listener;

    }

    /**
     * Interface to notify filter selection changes
     */
    public interface FilterSelectionListener {
        void onItemSelected(List<Location> selectedFilterItem);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_details_list_multi_selection_item, parent, false);
        mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A location with no abbreviation shows a blank label.
        holder.cbItemFilter.setText(mFilterList.get(position).getLocationAbbr() != null ? mFilterList.get(position).getLocationAbbr() : "");
        // A programmatic setChecked does not fire an OnClickListener, so binding a row never
        // toggles it.
        holder.cbItemFilter.setOnClickListener(new ListViewsListener(position));
        holder.cbItemFilter.setChecked(mFilterList.get(position).isChecked());
    }

    /**
     * Remembers the row position from bind time; notifyDataSetChanged after each search rebinds
     * the rows, so the position keeps matching the current mFilterList.
     */
    private class ListViewsListener implements View.OnClickListener {
        int position;

        ListViewsListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_item_filter: {
                    // Flips the state on the shown row, which is the same object as in the full
                    // list.
                    mFilterList.get(position).setChecked(!mFilterList.get(position).isChecked());
                    // Reports every checked location, including ones hidden by the current search.
                    mFilterSelectionListener.onItemSelected(getSelectedItems());
                    break;
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused for all later searches.
        if (mValueFilter == null) {
            mValueFilter = new ValueFilter();
        }

        return mValueFilter;
    }

    /**
     * Walks the full list, not the shown one, so checked rows hidden by a search are kept and the
     * order is the constructor's sort order; returns an empty list when nothing is checked.
     */
    public List<Location> getSelectedItems() {
        List<Location> selectedFilterItems = new ArrayList<>();

        for (int i = 0; i < mFilteredFilterList.size(); i++) {
            if (mFilteredFilterList.get(i).isChecked()) {
                selectedFilterItems.add(mFilteredFilterList.get(i));
            }
        }

        return selectedFilterItems;
    }

    /**
     * Custom filtering
     */
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<Location> filterList = new ArrayList<Location>();
                for (int i = 0; i < mFilteredFilterList.size(); i++) {
                    if (mFilteredFilterList.get(i).getLocationAbbr() != null && (mFilteredFilterList.get(i).getLocationAbbr().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        filterList.add(mFilteredFilterList.get(i));
                    }

                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mFilteredFilterList.size();
                results.values = mFilteredFilterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; it replaces the shown rows and redraws the list.
            mFilterList = (ArrayList<Location>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Holder Class
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbItemFilter;

        public ViewHolder(View itemView) {
            super(itemView);
            // The click handler checks for this same view id, so the checkbox in the layout must
            // keep it.
            cbItemFilter = (CheckBox) itemView.findViewById(R.id.cb_item_filter);
        }
    }
}
