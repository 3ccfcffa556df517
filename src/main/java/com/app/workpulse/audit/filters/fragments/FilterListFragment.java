/*
 * Lists each filter option of the listener's ModuleFilter as one row with a short summary of what
 * is chosen for it, and passes row taps, apply, clear-all and back to the FilterSelectionListener.
 * The listener must be set before the view is created, since initFiltersList reads the module
 * filter and stored selections from it. The host calls setSubCategory to change the summary of the
 * tapped row and clearSubCategoryForAll to rebuild every summary. Rows follow the order of
 * getFilterOptions(), which is what lets a tapped position be turned back into its option.
 */
package com.app.workpulse.audit.filters.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.audit_list.constants.AuditTypeConstant;
import com.app.workpulse.audit.filters.adapters.FilterListAdapter;
import com.app.workpulse.audit.filters.defined_data_types.DateRangeDataType;
import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.defined_data_types.ModuleFilter;
import com.app.workpulse.audit.filters.interfaces.FilterSelectionListener;
import com.app.workpulse.audit.filters.models.FilterAuditCompletionTimeDetails;
import com.app.workpulse.audit.filters.models.FilterAuditDurationDetails;
import com.app.workpulse.audit.filters.models.FilterDetails;
import com.app.workpulse.audit.managers.AppStatusManager;

import java.util.ArrayList;
import java.util.List;

public class FilterListFragment extends Fragment {

    private String LOG_TAG = FilterListFragment.class.getName();
    private TextView mTvClearFilter, mTvApplyFilter;
    private GridLayoutManager mLinearLayoutManager;
    private FilterListAdapter mFilterListAdapter;
    private RecyclerView mRvFilterCategory;
    private FilterSelectionListener mFilterSelectionListener;
    private ImageButton mBtnHeaderBack;
    /**
     * One row per filter option in the same order as the option array; created in onCreate and
     * only cleared afterwards, so the adapter keeps working on the same list.
     */
    private List<FilterDetails> mFilters;
    private ModuleFilter mModuleFilter;

    public FilterListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView runs initFiltersList.
        mFilters = new ArrayList<>();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(LOG_TAG, "Orientation Changed.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter_list, container, false);
        initViews(rootView);
        setViewsListeners();
        initFiltersList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View rootView) {
        mBtnHeaderBack = (ImageButton) rootView.findViewById(R.id.btn_header_back);
        mTvApplyFilter = (TextView) rootView.findViewById(R.id.tv_apply_filter);
        mTvClearFilter = (TextView) rootView.findViewById(R.id.tv_clear_filter);
        mRvFilterCategory = (RecyclerView) rootView.findViewById(R.id.rv_filter_category);
    }

    private void setViewsListeners() {
        mBtnHeaderBack.setOnClickListener(new ViewsListener());
        mTvApplyFilter.setOnClickListener(new ViewsListener());
        mTvClearFilter.setOnClickListener(new ViewsListener());
    }

    public void setFilterSelectionListener(FilterSelectionListener filterSelectionListener) {
        mFilterSelectionListener = filterSelectionListener;
    }

    private class ViewsListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_header_back:
                    // On mobile the listener handles back; otherwise the host activity is closed.
                    if (getActivity().getResources().getBoolean(R.bool.isMobile)) {
                        mFilterSelectionListener.onBackButtonPressed();
                    } else {
                        getActivity().finish();
                    }
                    break;
                case R.id.tv_apply_filter:
                    mFilterSelectionListener.applyFilter();
                    break;
                case R.id.tv_clear_filter:
                    mFilterSelectionListener.clearAllFilter();
                    break;
            }
        }
    }

    /**
     * Rebuilds every row from the listener's stored selections, all enabled, then redraws the
     * list.
     */
    public void initFiltersList() {
        mModuleFilter = mFilterSelectionListener.getModuleFilter();
        mFilters.clear();
        for (FilterOptionDataType optionDataType : mModuleFilter.getFilterOptions()) {
            FilterDetails filterDetails = new FilterDetails();
            filterDetails.setFilterType(optionDataType);
            filterDetails.setEnabled(true);
            filterDetails.setModuleFilter(mModuleFilter);

            // Picks a summary text by option type, using an empty string when nothing is stored.
            switch (optionDataType) {
                case OPTION_TYPE_DATE:
                    DateRangeDataType dateRangeDataType = (DateRangeDataType) mFilterSelectionListener.getSelectedItem(FilterOptionDataType.OPTION_TYPE_DATE);
                    filterDetails.setCategoryValue(dateRangeDataType != null ? dateRangeDataType.getValue() : "");
                    break;
                case OPTION_TYPE_DURATION:
                    FilterAuditDurationDetails filterAuditDurationDetails = (FilterAuditDurationDetails) mFilterSelectionListener.getSelectedItem(FilterOptionDataType.OPTION_TYPE_DURATION);
                    filterDetails.setCategoryValue(filterAuditDurationDetails != null ? filterAuditDurationDetails.getAppliedDuration() : "");
                    break;
                case OPTION_TYPE_COMPLETION_TIME:
                    FilterAuditCompletionTimeDetails filterAuditCompletionTimeDetails = (FilterAuditCompletionTimeDetails) mFilterSelectionListener.getSelectedItem(FilterOptionDataType.OPTION_TYPE_COMPLETION_TIME);
                    filterDetails.setCategoryValue(filterAuditCompletionTimeDetails != null ? filterAuditCompletionTimeDetails.getAppliedCompletionTime() : "");
                    break;
                case OPTION_TYPE_STATUS:
                    String[] selectedStatusIDs = (String[]) mFilterSelectionListener.getSelectedItem(optionDataType);
                    // Shows the status name for the first stored ID only, parsed as an int;
                    // {"4","7"} shows the name for 4. A MULTI_SELECTION option has this replaced
                    // by the count below.
                    filterDetails.setCategoryValue(selectedStatusIDs != null && selectedStatusIDs.length > 0 ? AppStatusManager.getInstance().getStatusName(Integer.parseInt(selectedStatusIDs[0])) : "");
                    break;
                case OPTION_TYPE_AUDIT_TYPE:
                    String[] selectedAuditTypeIDs = (String[]) mFilterSelectionListener.getSelectedItem(optionDataType);
                    filterDetails.setCategoryValue(selectedAuditTypeIDs != null && selectedAuditTypeIDs.length > 0 ? String.valueOf(AuditTypeConstant.getTitle(Integer.parseInt(selectedAuditTypeIDs[0]))) : "");
                    break;
            }
            // For MULTI_SELECTION options the summary becomes the number of stored IDs, e.g. three
            // IDs give "3" and none give an empty string, replacing any text set above.
            if (optionDataType.getListType() == FilterOptionDataType.ListType.MULTI_SELECTION) {
                String[] selectedItem = (String[]) mFilterSelectionListener.getSelectedItem(optionDataType);
                filterDetails.setCategoryValue(selectedItem != null && selectedItem.length > 0 ? String.valueOf(selectedItem.length) : "");
            }
            mFilters.add(filterDetails);
        }
        refreshList();
    }

    private void refreshList() {
        // A new adapter is built unless the current one is still attached to the RecyclerView.
        if (mFilterListAdapter != null && mRvFilterCategory.getAdapter() == mFilterListAdapter) {
            mFilterListAdapter.notifyDataSetChanged();
        } else {
            setFilterList();
        }
    }

    /**
     * Creates the adapter over mFilters in a one-column vertical grid with default item animations
     * and connects row taps.
     */
    private void setFilterList() {
        mRvFilterCategory.setVisibility(View.VISIBLE);
        mFilterListAdapter = new FilterListAdapter(getActivity(), mFilters);
        mLinearLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mRvFilterCategory.setLayoutManager(mLinearLayoutManager);
        mRvFilterCategory.setItemAnimator(new DefaultItemAnimator());
        mRvFilterCategory.setAdapter(mFilterListAdapter);
        mFilterListAdapter.setListViewsListener(new ListViewsListener());
    }

    private class ListViewsListener implements FilterListAdapter.OptionSelectionListener {

        @Override
        public void onOptionSelected(int selectedPosition) {
            // The tapped position indexes the option array directly because rows were added in
            // that order.
            mFilterSelectionListener.onOptionSelected(mModuleFilter.getFilterOptions()[selectedPosition]);
        }
    }

    /**
     * Writes the given text into the row at the adapter's selected position and redraws only that
     * row; the adapter must already exist.
     */
    public void setSubCategory(String selectedRoleName) {
        mFilters.get(mFilterListAdapter.getSelectedItemPosition()).setCategoryValue(selectedRoleName);
        mFilterListAdapter.notifyItemChanged(mFilterListAdapter.getSelectedItemPosition());
    }

    /**
     * Rebuilds every summary from the listener's stored selections, then passes position 0 to the
     * adapter's setSelectedItem.
     */
    public void clearSubCategoryForAll() {
        initFiltersList();
        mFilterListAdapter.setSelectedItem(0);
    }
}
