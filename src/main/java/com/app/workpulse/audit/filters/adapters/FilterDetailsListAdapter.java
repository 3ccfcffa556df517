/*
 * Backs a RecyclerView of filter sub-category rows. The rows are checkboxes for multi-selection or
 * radio buttons for single selection, fixed once by the list type given to the constructor. The
 * constructor sorts the caller's list in place and keeps it as the full source list. A second
 * reference holds what is displayed, and the search filter swaps only that reference to a subset
 * of the same objects. Clicks toggle the checked flag on those shared objects, then report every
 * checked item from the full list to the registered selection listener, which must be set before
 * the first click.
 */
package com.app.workpulse.audit.filters.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Generic list for both single & multi selection list.
 *
 */

public class FilterDetailsListAdapter extends RecyclerView.Adapter<FilterDetailsListAdapter.ViewHolder> implements Filterable {

    private final static String LOG_TAG = FilterDetailsListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Displayed items. This starts as the same list as mSearchedFilterList and is replaced by the
     * filter's result, which holds the same item objects, so a checked state set here is seen in
     * both lists.
     */
    private List<? extends FilterSubCategories> mFilterList;
    /**
     * Full, unfiltered list. Only the constructor assigns it, so selection reporting and search
     * work against every item whatever is currently displayed.
     */
    private List<? extends FilterSubCategories> mSearchedFilterList;
    private ViewHolder mViewHolder;
    private FilterSelectionListener mFilterSelectionListener;
    private ValueFilter mValueFilter;
    /**
     * Fixed at construction; decides both the row layout that is inflated and which widget
     * ViewHolder looks up.
     */
    private FilterOptionDataType.ListType mListType;

    public FilterDetailsListAdapter(Context pContext, FilterOptionDataType.ListType pListType, @NonNull List<? extends FilterSubCategories> filterItems) {
        //noinspection unchecked
        Collections.sort(filterItems, new Comparator<FilterSubCategories>() {
            public int compare(FilterSubCategories obj1, FilterSubCategories obj2) {
                // ## Ascending Order ##
                return obj1.getCategoryName().toUpperCase().compareTo(obj2.getCategoryName().toUpperCase());
            }
        });
        Collections.sort(filterItems, new Comparator<FilterSubCategories>() {
            @Override
            public int compare(FilterSubCategories o1, FilterSubCategories o2) {
                return Boolean.compare(o2.isChecked(), o1.isChecked());
            }
        });
        this.mFilterList = filterItems;
        this.mSearchedFilterList = filterItems;
        this.mContext = pContext;
        this.mListType = pListType;
    }

    @SuppressWarnings("unchecked")
    public void setOnItemClickListener(FilterSelectionListener pFilterSelectionListener) {
        this.mFilterSelectionListener = pFilterSelectionListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the checkbox row for MULTI_SELECTION and the radio-button row otherwise,
        // matching the widget the ViewHolder constructor looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate((mListType == FilterOptionDataType.ListType.MULTI_SELECTION) ? R.layout.layout_filter_details_list_multi_selection_item : R.layout.layout_filter_details_list_single_selection_item, parent, false);
        mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        switch (mListType) {
            case MULTI_SELECTION:
                //noinspection SimplifiableIfStatement
                FilterSubCategories filterMultiSelect = mFilterList.get(position);

                // A null name is shown as empty text.
                if (filterMultiSelect.getCategoryName() != null) {
                    holder.cbItemFilter.setText(mFilterList.get(position).getCategoryName());
                } else {
                    holder.cbItemFilter.setText("");
                }

                // The listener captures the bound position, which indexes mFilterList. After the
                // filter swaps that list, notifyDataSetChanged rebinds the rows, so their
                // listeners get positions in the new list.
                holder.cbItemFilter.setOnClickListener(new ListViewsListener(position));
                // Setting the checked state in code does not fire the click listener, so binding
                // never toggles the item.
                holder.cbItemFilter.setChecked(mFilterList.get(position).isChecked());
                break;
            case SINGLE_SELECTION:
                if (mFilterList.get(position).getCategoryName() != null) {
                    holder.rbStatus.setText(mFilterList.get(position).getCategoryName());
                } else {
                    holder.rbStatus.setText("");
                }
                holder.rbStatus.setOnClickListener(new ListViewsListener(position));
                holder.rbStatus.setChecked(mFilterList.get(position).isChecked());
                break;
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
        // Created on first use and then reused, so every search goes through the same Filter
        // instance.
        if (mValueFilter == null) {
            mValueFilter = new ValueFilter();
        }
        return mValueFilter;
    }

    /**
     * Scans the full list rather than the displayed one, so checked items hidden by the current
     * search are still returned. An empty list comes back when nothing is checked.
     */
    public List<? extends FilterSubCategories> getSelectedItems() {
        List<FilterSubCategories> filterSelectedItems = new ArrayList<>();
        for (int i = 0; i < mSearchedFilterList.size(); i++) {
            if (mSearchedFilterList.get(i).isChecked())
                filterSelectedItems.add(mSearchedFilterList.get(i));
        }
        return filterSelectedItems;
    }

    /**
     * Unchecks every item in both lists and redraws. A single-selection click calls this first, so
     * at most one item stays checked.
     */
    private void clearAll() {
        for (int i = 0; i < mFilterList.size(); i++) {
            mFilterList.get(i).setChecked(false);
        }
        for (int i = 0; i < mSearchedFilterList.size(); i++) {
            mSearchedFilterList.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * ViewHolder class for List view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbItemFilter;
        private RadioButton rbStatus;


        public ViewHolder(View itemView) {
            super(itemView);
            switch (mListType) {
                case MULTI_SELECTION:
                    cbItemFilter = (CheckBox) itemView.findViewById(R.id.cb_item_filter);
                    break;
                case SINGLE_SELECTION:
                    rbStatus = (RadioButton) itemView.findViewById(R.id.rb_status);
                    break;
            }
        }
    }

    private class ListViewsListener implements View.OnClickListener {
        int position;

        ListViewsListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_item_filter:
                    // Multi-selection: flips only this item, then reports the full set of checked
                    // items.
                    mFilterList.get(position).setChecked(!mFilterList.get(position).isChecked());
                    mFilterSelectionListener.onItemSelected(getSelectedItems());
                    break;
                case R.id.rb_status:
                    // Single selection: after clearAll the clicked item is unchecked, so the
                    // toggle below leaves it checked. Tapping an already selected radio therefore
                    // keeps it selected instead of clearing it.
                    clearAll();
                    mFilterList.get(position).setChecked(!mFilterList.get(position).isChecked());
                    mFilterSelectionListener.onItemSelected(getSelectedItems());
                    break;
            }
        }
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<FilterSubCategories> filteredData = new ArrayList();
                for (int i = 0; i < mSearchedFilterList.size(); i++) {
                    if (mSearchedFilterList.get(i).getCategoryName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredData.add(mSearchedFilterList.get(i));
                    }
                }
                results.count = filteredData.size();
                results.values = filteredData;
            } else {
                results.count = mSearchedFilterList.size();
                results.values = mSearchedFilterList;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Only the displayed reference changes, so the full list and
            // all checked states survive the search.
            mFilterList = (ArrayList<FilterSubCategories>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * For interface communication between Adapter and the fragment class who creates the adapter.
     */
    public interface FilterSelectionListener {
        /**
         * Called after each click with every checked item from the full list.
         */
        void onItemSelected(List<? extends FilterSubCategories> filteredItems);
    }
}
