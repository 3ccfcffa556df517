/*
 * Shows the values that can be chosen for one filter option in a searchable single-column list.
 * The rows are loaded through GetFilterListFromDBHandler and ticked where the
 * FilterSelectionListener reports them as already chosen. The listener must be set before the view
 * is created, because onCreateView reads the "FILTER_OPTION" argument and calls onOptionSelected,
 * which takes the title and list type from the listener. When R.bool.isMobile is false, each tick
 * and clear is sent to the listener at once; otherwise the selection goes out only through the
 * done button or the dialog that validateChanges can show. mFilterCategories is the one row list
 * shared by the loader callback, the adapter and clearFilter.
 */
package com.app.workpulse.audit.filters.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.filters.adapters.FilterDetailsListAdapter;
import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.handlers.GetFilterListFromDBHandler;
import com.app.workpulse.audit.filters.interfaces.FilterSelectionListener;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilterDetailsListFragment extends Fragment {

    private final String LOG_TAG = FilterDetailsListFragment.class.getName();
    private TextView mTvDoneSelection, mTvFilterTitle, mTvClear, mTvNoData;
    private GridLayoutManager mLinearLayoutManager;
    /**
     * Option whose values are shown; clearFilter and isFilterApplied use it to reach the stored
     * selection.
     */
    private FilterOptionDataType mSelectedOption;
    private FilterDetailsListAdapter mFilterDetailsListAdapter;
    private RecyclerView mRvSubFilter;
    private FilterSelectionListener mFilterSelectionListener;
    private ImageButton mBtnHeaderBack;
    private SearchView mSvFilterItem;
    /**
     * Rows handed to the adapter by reference, so unticking them in clearFilter shows after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<FilterSubCategories> mFilterCategories;

    public FilterDetailsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(LOG_TAG, "Orientation Changed.");
        // Builds a fresh adapter and layout manager over the current rows, or shows the no-data
        // text if there are none.
        setFilterDetailsList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter_details_list, container, false);
        // onOptionSelected replaces this list again straight away, before the rows load.
        mFilterCategories = new ArrayList<>();
        initViews(rootView);
        setViewsListeners();
        // The arguments must hold a FilterOptionDataType under "FILTER_OPTION"; this starts the
        // load of its rows.
        onOptionSelected((FilterOptionDataType) getArguments().get("FILTER_OPTION"));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View rootView) {
        mBtnHeaderBack = (ImageButton) rootView.findViewById(R.id.btn_header_back);
        mTvFilterTitle = (TextView) rootView.findViewById(R.id.tv_filter_title);
        mTvClear = (TextView) rootView.findViewById(R.id.tv_clear);
        mSvFilterItem = (SearchView) rootView.findViewById(R.id.sv_filter_item);
        mRvSubFilter = (RecyclerView) rootView.findViewById(R.id.rv_sub_filter_list);
        mTvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        mTvDoneSelection = (TextView) rootView.findViewById(R.id.tv_done_selection);
        // The back button and done text are made visible only on mobile; otherwise they keep the
        // layout's own visibility.
        if (getActivity().getResources().getBoolean(R.bool.isMobile)) {
            mBtnHeaderBack.setVisibility(View.VISIBLE);
            mTvDoneSelection.setVisibility(View.VISIBLE);
        }
    }

    private void setViewsListeners() {
        mBtnHeaderBack.setOnClickListener(new ViewClickListener());
        mTvClear.setOnClickListener(new ViewClickListener());
        mTvDoneSelection.setOnClickListener(new ViewClickListener());
        mSvFilterItem.setOnQueryTextListener(new SearchFilterItemListener());
    }

    private void setTitle() {
        // The title resource comes from the listener's selected option, not from mSelectedOption.
        String filterTitle = getString(mFilterSelectionListener.getSelectedOption().getTitle(mFilterSelectionListener.getModuleFilter()));
        mTvFilterTitle.setText(filterTitle);
        mTvClear.setText(getResources().getString(R.string.txt_clear));
        mSvFilterItem.setQueryHint(getResources().getString(R.string.txt_search_hint, filterTitle));
    }

    public void setFilterSelectionListener(FilterSelectionListener filterSelectionListener) {
        mFilterSelectionListener = filterSelectionListener;
    }

    /**
     * Rows are changed in place, so an existing adapter only needs a redraw; after
     * onOptionSelected has nulled it, this builds a new one.
     */
    private void refreshList() {
        if (mFilterDetailsListAdapter != null) {
            mFilterDetailsListAdapter.notifyDataSetChanged();
        } else {
            setFilterDetailsList();
        }
    }

    private void setFilterDetailsList() {
        // With no rows no adapter is built, so search, done and isFilterApplied all act as if
        // nothing were ticked.
        if (mFilterCategories != null && mFilterCategories.size() > 0) {
            mRvSubFilter.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            mFilterDetailsListAdapter = new FilterDetailsListAdapter(getActivity(), mFilterSelectionListener.getSelectedOption().getListType(), mFilterCategories);
            // A vertical GridLayoutManager with a span count of 1 gives a plain one-column list.
            mLinearLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
            mRvSubFilter.setLayoutManager(mLinearLayoutManager);
            mRvSubFilter.setAdapter(mFilterDetailsListAdapter);
            mFilterDetailsListAdapter.setOnItemClickListener(new ListViewsListeners());
            mRvSubFilter.setHasFixedSize(true);
        } else {
            mRvSubFilter.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    private class SearchFilterItemListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit to the SearchView's own handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing before the rows load filters nothing, since there is no adapter yet.
            if (mFilterDetailsListAdapter != null)
                mFilterDetailsListAdapter.getFilter().filter(newText);
            return false;
        }
    }

    /**
     * This is the listener for all the listviews in the fragment.
     */
    private class ListViewsListeners implements FilterDetailsListAdapter.FilterSelectionListener {

        @Override
        public void onItemSelected(List<? extends FilterSubCategories> filterSelectionDataList) {
            // On tablets each change is sent at once; on mobile the ticks stay local until done or
            // the exit dialog.
            if (!getActivity().getResources().getBoolean(R.bool.isMobile))
                mFilterSelectionListener.onItemSelected(filterSelectionDataList);
            // The count label is updated on both layouts.
            setSelectionCount(filterSelectionDataList.size());
        }
    }

    /**
     * This is the listener for all the views in the fragment.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_header_back:

                    // Leaving may first ask whether to apply changed ticks.
                    validateChanges();
                    break;
                case R.id.tv_clear:
                    // The count shows 0 before the rows are unticked and the list redrawn.
                    setSelectionCount(0);
                    clearFilter();
                    break;
                case R.id.tv_done_selection:
                    // The back navigation is triggered before the selection is sent. A list with no
                    // rows has no adapter and sends no selection.
                    mFilterSelectionListener.onBackButtonPressed();
                    if (mFilterDetailsListAdapter != null)
                        mFilterSelectionListener.onItemSelected(mFilterDetailsListAdapter.getSelectedItems());
                    break;
            }
        }
    }

    /**
     * Only MULTI_SELECTION options show a count; with count 3, the text_done format string gets 3
     * in its placeholder.
     */
    private void setSelectionCount(int count) {
        if (mTvDoneSelection != null
                && mFilterSelectionListener.getSelectedOption().getListType() == FilterOptionDataType.ListType.MULTI_SELECTION) {
            mTvDoneSelection.setText(String.format(getResources().getString(R.string.text_done), count));
        }
    }

    /**
     * Resets the rows and adapter before loading, so the callback's refreshList builds a new
     * adapter; until then the RecyclerView still shows the previous one.
     */
    public void onOptionSelected(final FilterOptionDataType option) {
        mSelectedOption = option;
        setTitle();
        mFilterCategories = new ArrayList<>();
        mFilterDetailsListAdapter = null;
        new GetFilterListFromDBHandler(getActivity(), new GetFilterListFromDBHandler.DBCallback() {

            @Override
            public void onSuccess(List<? extends FilterSubCategories> filterOptionDataTypeList) {

                //Check the filter subcategory if it is already selected from filter and then update its list
                mFilterCategories.addAll(mFilterSelectionListener.getCheckedFilterList(filterOptionDataTypeList));

                // The stored selection for an option is a String[] of IDs, so two stored IDs show
                // 2 and none shows 0; this counts what is stored, not rows ticked now.
                setSelectionCount(mFilterSelectionListener.getSelectedItem(option) != null ?
                        ((String[]) mFilterSelectionListener.getSelectedItem(option)).length :
                        0
                );
                refreshList();
            }

        }).execute(option);

    }

    /**
     * Unticks every row in place; tablets also clear the stored selection for this option at once.
     */
    private void clearFilter() {
        for (int arrIndex = 0; arrIndex < mFilterCategories.size(); arrIndex++) {
            mFilterCategories.get(arrIndex).setChecked(false);
        }
        if (!getActivity().getResources().getBoolean(R.bool.isMobile))
            mFilterSelectionListener.clearFilter(mSelectedOption);
        refreshList();
    }

    /**
     * True when the ticked rows differ from the stored IDs. Stored {"3","1"} with rows 1 and 3
     * ticked sorts both sides to 1,3 and gives false; ticking only row 1 differs in length and
     * gives true.
     */
    public boolean isFilterApplied() {
        boolean isApplied = false;
        String ids[] = (String[]) mFilterSelectionListener.getSelectedItem(mSelectedOption);
        if (ids != null && mFilterDetailsListAdapter != null) {
            List<? extends FilterSubCategories> list = mFilterDetailsListAdapter.getSelectedItems();
            if (ids.length != list.size()) {
                isApplied = true;
            } else {
                // Both sides are sorted in String order so they can be compared pairwise; IDs
                // match ignoring case.
                Arrays.sort(ids);
                Collections.sort(list, new Comparator<FilterSubCategories>() {
                    @Override
                    public int compare(FilterSubCategories o1, FilterSubCategories o2) {
                        return o1.getCategoryId().compareTo(o2.getCategoryId());
                    }
                });
                for (int index = 0; index < ids.length; index++) {
                    if (!ids[index].equalsIgnoreCase(list.get(index).getCategoryId())) {
                        return true;
                    }
                }
            }
            return isApplied;
        } else {
            // With nothing applied yet, any ticked row counts as a change; with no rows shown there
            // is none.
            return (mFilterDetailsListAdapter != null && mFilterDetailsListAdapter.getSelectedItems().size() > 0);
        }
    }

    /**
     * Show alert dialog to save application changes
     */
    public void showChangesAlertDialog() {
        // Yes sends the adapter's ticked rows and then goes back; No goes back without sending. It
        // is reached from validateChanges only when isFilterApplied found an adapter.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.txt_alert));
        builder.setMessage(getResources().getString(R.string.txt_apply_selected_items));
        builder.setPositiveButton(getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mFilterSelectionListener.onItemSelected(mFilterDetailsListAdapter.getSelectedItems());
                dialog.dismiss();
                mFilterSelectionListener.onBackButtonPressed();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mFilterSelectionListener.onBackButtonPressed();
            }
        });
        builder.show();
    }

    /**
     * Asks about applying only when the ticks differ from what is stored; otherwise it goes back
     * at once.
     */
    public void validateChanges() {
        if (isFilterApplied()) {
            showChangesAlertDialog();
        } else {
            mFilterSelectionListener.onBackButtonPressed();
        }
    }

}
