/*
 * Shows a location picker for a filter screen, with one tab per region, expandable sub-region
 * groups inside each tab and a separate search list. onCreateView creates the collections and
 * views, then a database handler loads the locations. Its success callback copies them into
 * mLocations, builds the region map and tabs, and fills the grouped list for the first tab.
 * mLocations and the checked flag on each Location hold the shared selection state. Every tab
 * counter, the select-all box and the Done count are recomputed from those flags. Leaving the
 * screen goes through validateChanges, which compares the checked locations with the selection the
 * host already holds.
 */
package com.app.workpulse.audit.filters.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.filters.adapters.FilterLocationListAdapter;
import com.app.workpulse.audit.filters.adapters.FilterLocationSearchAdapter;
import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.handlers.GetFilterLocationListDbHandler;
import com.app.workpulse.audit.filters.interfaces.FilterSelectionListener;
import com.app.workpulse.audit.model.Location;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * setFilterSelectionListener must be called before the view is created, because setTitle and the
 * load callback call the listener without a null check.
 */
public class FilterLocationSelectionFragment extends Fragment {

    @SuppressWarnings("unused")
    private final String LOG_TAG = FilterLocationSelectionFragment.class.getName();

    /**
     * The host link: it supplies the title, the stored selection and the checked flags, and
     * receives selections, clear and back events.
     */
    private FilterSelectionListener mFilterSelectionListener;

    private ImageButton mBtnHeaderBack;
    private TextView mTvFilterTitle, mTvClear, mTvDoneSelection, mTvNoData;
    private SearchView mSvFilterItem;
    private TabLayout mRegionTabLayout;
    private ExpandableListView mElvSubFilter;
    private CheckBox mCbSelectAllLocations;
    private View mLocationListHeader;
    private RecyclerView mRvSearchLocList;

    /**
     * Every loaded location across all regions, each carrying its checked flag; this is the only
     * selection state the fragment keeps.
     */
    private List<Location> mLocations;
    /**
     * Maps region name to region id in insertion order, so tab position i matches entry i of
     * keySet() and values(); "Unassigned" maps to a null id.
     */
    private Map<String, String> mRegions;
    /**
     * Group titles for the current tab: sorted sub-region names, then "Unassigned" last when
     * present.
     */
    private List<String> mSubRegions;
    private Map<String, List<Location>> mGroupedLocations;
    /**
     * Region id of the selected tab; null means the "Unassigned" tab.
     */
    private String mSelectedRegionId;
    private FilterLocationListAdapter mFilterLocationListAdapter;
    private FilterLocationSearchAdapter mLocSearchAdapter;

    /**
     * Position of the group expanded most recently, or -1 before any group has been expanded; used
     * to keep only one group open.
     */
    private int lastExpandedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_location_selection, container, false);
        // The collections are created before getAllLocations because its callback fills them.
        mRegions = new LinkedHashMap<>();
        mSubRegions = new ArrayList<>();
        mLocations = new ArrayList<>();
        mGroupedLocations = new HashMap<>();
        //get views
        initViews(view);
        //set views listeners
        setViewsListeners();
        //set filter title
        setTitle();
        //get locations
        getAllLocations();
        return view;
    }

    public void setFilterSelectionListener(FilterSelectionListener mFilterSelectionListener) {
        this.mFilterSelectionListener = mFilterSelectionListener;
    }

    /**
     * get the view
     */
    private void initViews(View view) {
        mBtnHeaderBack = view.findViewById(R.id.btn_header_back);
        mTvFilterTitle = view.findViewById(R.id.tv_filter_title);
        mTvClear = view.findViewById(R.id.tv_clear);
        mSvFilterItem = view.findViewById(R.id.sv_filter_item);
        mRegionTabLayout = view.findViewById(R.id.tab_layout_region);
        mElvSubFilter = view.findViewById(R.id.rv_sub_filter_list);
        mRvSearchLocList = view.findViewById(R.id.rv_search_loc_list);
        mTvNoData = view.findViewById(R.id.tv_no_data);
        mTvDoneSelection = view.findViewById(R.id.tv_done_selection);
        //set visibility according device type
        if (getActivity().getResources().getBoolean(R.bool.isMobile)) {
            mBtnHeaderBack.setVisibility(View.VISIBLE);
            mTvDoneSelection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set views listeners
     */
    private void setViewsListeners() {
        // Each view gets its own ViewListeners instance, and onClick dispatches on the view id.
        mBtnHeaderBack.setOnClickListener(new ViewListeners());
        mTvClear.setOnClickListener(new ViewListeners());
        mTvDoneSelection.setOnClickListener(new ViewListeners());
        mSvFilterItem.setOnQueryTextListener(new SearchFilterItemListener());
    }

    /**
     * set filter title
     */
    private void setTitle() {
        // The title resource depends on the host's current module filter, and the same title is
        // reused in the search hint.
        String filterTitle = getString(FilterOptionDataType.OPTION_TYPE_LOCATION.getTitle(mFilterSelectionListener
                .getModuleFilter()));
        mTvFilterTitle.setText(filterTitle);
        mSvFilterItem.setQueryHint(getResources().getString(R.string.txt_search_hint, filterTitle));
        mTvClear.setText(getResources().getString(R.string.txt_clear));
    }

    /**
     * get all locations
     */
    private void getAllLocations() {
        // All tab and list setup happens inside onSuccess, so nothing is built until the handler
        // reports the loaded locations.
        GetFilterLocationListDbHandler mHandler = new GetFilterLocationListDbHandler(getActivity(), new GetFilterLocationListDbHandler.DBCallback() {
            @Override
            public void onSuccess(List<Location> locations) {
                //get already selected locations and set flag
                List<Location> checkedList = (List<Location>) mFilterSelectionListener.getCheckedFilterList(locations);
                for (int i = 0; i < checkedList.size(); i++) {
                    mLocations.add(checkedList.get(i));
                }
                //update selection count
                int selectedCount = 0;
                // The stored selection is a String[] of location ids, so the count is its length;
                // for example three stored ids give 3.
                if (mFilterSelectionListener.getSelectedItem(FilterOptionDataType.OPTION_TYPE_LOCATION) != null) {
                    selectedCount = ((String[]) mFilterSelectionListener
                            .getSelectedItem(FilterOptionDataType.OPTION_TYPE_LOCATION)).length;
                }
                setSelectionCount(selectedCount);
                //prepare the location list
                prepareRegionList();
                //prepare region tabs
                addRegionTabs();
                //set location selected of all regions
                updateAllRegionValue(getAllCheckedLocations());
            }
        });
        mHandler.execute();
    }

    /**
     * prepare region list
     */
    private void prepareRegionList() {
        //clear existing list
        mRegions.clear();
        // Set when any location has no region name, so an "Unassigned" tab is needed.
        boolean addReg = false;
        //start preparing the region
        for (int index = 0; index < mLocations.size(); index++) {
            // Regions are keyed by name, so a later location with the same region name replaces
            // the stored id for that name.
            if (mLocations.get(index).getRegionName() != null && mLocations.get(index).getRegionName().length() > 0) {
                //add region
                mRegions.put(mLocations.get(index).getRegionName(), mLocations.get(index).getRegionId());
            } else {
                //set flag
                addReg = true;
            }
        }
        //Add unassigned region
        if (addReg) {
            //add region with id null
            mRegions.put("Unassigned", null);
        }
    }

    /**
     * prepare all the region tabs
     */
    private void addRegionTabs() {
        // With no regions there are no tabs, so neither adapter is created here and
        // mCbSelectAllLocations stays null.
        if (mRegions != null && mRegions.size() > 0) {
            //add number of required tabs
            for (int index = 0; index < mRegions.size(); index++) {
                // TabLayout selects the first tab added. Registering the listener only after all
                // tabs exist keeps that automatic selection from triggering onTabSelected.
                mRegionTabLayout.addTab(mRegionTabLayout.newTab());
            }
            //set tab change listener
            mRegionTabLayout.addOnTabSelectedListener(new TabChangeListener());
            //prepare tab objects
            View tabView;
            TextView tvHeader, tvSubHeader;
            for (int index = 0; index < mRegions.size(); index++) {
                //get tab view
                tabView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_filter_location_region_item, null);
                tvHeader = tabView.findViewById(R.id.tv_item_header);
                tvSubHeader = tabView.findViewById(R.id.tv_item_sub_header);
                //set data
                tvHeader.setText((String) mRegions.keySet().toArray()[index]);
                // Every tab starts at zero; the real counts are written later by
                // updateAllRegionValue.
                tvSubHeader.setText(String.format(getResources().getString(R.string.txt_n_location_selected), 0));
                //set view
                mRegionTabLayout.getTabAt(index).setCustomView(tabView);
                //set size
                ViewGroup.LayoutParams layoutParams = mRegionTabLayout.getLayoutParams();
                // Converts 60dp to pixels for the tab strip height; the value is the same on every
                // pass.
                layoutParams.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                        getResources().getDisplayMetrics()));
                mRegionTabLayout.setLayoutParams(layoutParams);
            }
            //set the initial region id
            mSelectedRegionId = (String) mRegions.values().toArray()[0];
            //prepare the list according to region
            prepareListData();
            //refresh the list
            refreshList();
        }
    }

    /**
     * prepare (sub filter) list data according to region id
     */
    private void prepareListData() {
        //clear existing data
        mSubRegions.clear();
        mGroupedLocations.clear();
        //prepare the list of sub filters
        Set<String> subRegionSet = new TreeSet<>();
        //prepare sub region list and grouped location list
        for (int index = 0; index < mLocations.size(); index++) {
            // For the "Unassigned" tab mSelectedRegionId is null, and equalsIgnoreCase(null) is
            // false, so that tab gets no sub-region groups, only the "Unassigned" group.
            if (mLocations.get(index).getRegionId() != null && mLocations.get(index).getRegionId()
                    .equalsIgnoreCase(mSelectedRegionId) && mLocations.get(index).getSubRegionName() != null
                    && mLocations.get(index).getSubRegionName().length() > 0) {
                //get list of locations according to the sub region name
                List<Location> locationList = new ArrayList<>();
                // The inner scan matches on sub region name, ignoring case, within the selected region
                // only. Two regions sharing a sub region name therefore keep separate groups.
                for (int subIndex = 0; subIndex < mLocations.size(); subIndex++) {
                    if (mLocations.get(subIndex).getRegionId() != null && mLocations.get(subIndex).getRegionId()
                            .equalsIgnoreCase(mSelectedRegionId) && mLocations.get(index).getSubRegionName()
                            .equalsIgnoreCase(mLocations.get(subIndex).getSubRegionName())) {
                        locationList.add(mLocations.get(subIndex));
                    }
                }
                //add the locations list once per sub region
                if (locationList.size() > 0 && subRegionSet.add(mLocations.get(index).getSubRegionName())) {
                    mGroupedLocations.put(mLocations.get(index).getSubRegionName(), locationList);
                }
            }
        }
        //add sub region list to the final list
        mSubRegions.addAll(subRegionSet);
        //get list of locations which are not assigned
        List<Location> locationList = new ArrayList<>();
        // In a named region, the "Unassigned" group holds locations with no sub-region name. For
        // example A(sub "East"), B(sub ""), C(sub null) give the groups ["East", "Unassigned"],
        // with B and C under "Unassigned".
        if (mSelectedRegionId != null) {
            for (int index = 0; index < mLocations.size(); index++) {
                if (mLocations.get(index).getRegionId() != null && mLocations.get(index).getRegionId()
                        .equalsIgnoreCase(mSelectedRegionId) && (mLocations.get(index).getSubRegionName() == null ||
                        mLocations.get(index).getSubRegionName().length() <= 0)) {
                    locationList.add(mLocations.get(index));
                }
            }
        } else {
            for (int index = 0; index < mLocations.size(); index++) {
                // This test treats an empty id as unassigned, as isAllRegionLocationSelected() and
                // updateAllRegionValue() do.
                if (mLocations.get(index).getRegionId() == null || mLocations.get(index).getRegionId().length() <= 0) {
                    locationList.add(mLocations.get(index));
                }
            }
        }
        //add unassigned location list
        if (locationList.size() > 0) {
            mSubRegions.add("Unassigned");
            mGroupedLocations.put("Unassigned", locationList);
        }
    }

    /**
     * refresh the list
     */
    private void refreshList() {
        // Existing adapters are only notified. Callers that need a new header, select-all state
        // and adapter set mFilterLocationListAdapter to null first, which sends control to the
        // else branch and rebuilds both lists.
        if (mFilterLocationListAdapter != null) {
            mFilterLocationListAdapter.notifyDataSetChanged();
            mLocSearchAdapter.notifyDataSetChanged();
        } else {
            //set searched location list
            setSearchLocList();
            //set grouped locations list
            setGroupedLocationsList();
        }
    }

    /**
     * set the searched location list
     */
    private void setSearchLocList() {
        // The search adapter is built over mLocations. Its callback receives a list of locations,
        // and that list's size is used as the selection count.
        mLocSearchAdapter = new FilterLocationSearchAdapter(getActivity(), mLocations);
        mRvSearchLocList.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false));
        mRvSearchLocList.setAdapter(mLocSearchAdapter);
        mLocSearchAdapter.setOnItemClickListener(new FilterLocationSearchAdapter.FilterSelectionListener() {
            @Override
            public void onItemSelected(List<Location> locations) {
                //update single list only for tablet
                if (!getActivity().getResources().getBoolean(R.bool.isMobile)) {
                    mFilterSelectionListener.onItemSelected(locations);
                }
                // After a search selection, the Done count, every tab counter, the grouping and
                // the select-all box are all refreshed so the grouped view matches when search is
                // closed.
                setSelectionCount(locations.size());
                //update values of region data
                updateAllRegionValue(locations);
                //prepare sub filter list
                prepareListData();
                //refresh sub filter list
                refreshList();
                //update select all
                mCbSelectAllLocations.setChecked(isAllRegionLocationSelected());
            }
        });
        mRvSearchLocList.setHasFixedSize(true);
    }

    /**
     * set the grouped locations list
     */
    private void setGroupedLocationsList() {
        // With no locations the grouped list is hidden and the no-data text is shown instead.
        if (mLocations != null && mLocations.size() > 0) {
            mElvSubFilter.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            //remove header
            if (mLocationListHeader != null) {
                // The old header is removed before a new one is inflated, so rebuilding the
                // adapter never stacks two select-all headers.
                mElvSubFilter.removeHeaderView(mLocationListHeader);
            }
            //set header
            mLocationListHeader = getLayoutInflater().inflate(R.layout.layout_filter_location_list_header,
                    mElvSubFilter, false);
            mElvSubFilter.addHeaderView(mLocationListHeader);
            // The checkbox reference is replaced with the one in the new header, and its state is
            // recomputed for the current tab.
            mCbSelectAllLocations = mLocationListHeader.findViewById(R.id.cb_select_all_location);
            mCbSelectAllLocations.setOnClickListener(new ViewListeners());
            mCbSelectAllLocations.setChecked(isAllRegionLocationSelected());
            //set grouped locations list
            mFilterLocationListAdapter = new FilterLocationListAdapter(getActivity(), mSubRegions, mGroupedLocations);
            mElvSubFilter.setAdapter(mFilterLocationListAdapter);
            mFilterLocationListAdapter.setOnItemClickListener(new ListViewsListeners());
            // Keeps the list to one open group: expanding group 2 while group 0 is open collapses
            // 0 and records 2. lastExpandedPosition is not reset when the adapter is rebuilt.
            mElvSubFilter.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int i) {
                    if (lastExpandedPosition != -1 && i != lastExpandedPosition) {
                        mElvSubFilter.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = i;
                }
            });
        } else {
            mElvSubFilter.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * check all the location is selected or not
     *
     * @return boolean
     */
    private boolean isAllRegionLocationSelected() {
        // Counts the locations in the current tab and how many of them are checked, and returns
        // true when the two counts match. Five in the region with five checked gives true, with
        // four checked false; a tab with no locations gives true because 0 equals 0.
        boolean isSelectedLoc = false;
        int count = 0, totalItem = 0;
        for (int index = 0; index < mLocations.size(); index++) {
            if (mSelectedRegionId != null) {
                if (mLocations.get(index).getRegionId() != null && mLocations.get(index).getRegionId()
                        .equalsIgnoreCase(mSelectedRegionId)) {
                    totalItem++;
                    if (mLocations.get(index).isChecked()) {
                        count++;
                    }
                }
            } else {
                // A null or empty region id counts as unassigned here, as in prepareListData().
                if (mLocations.get(index).getRegionId() == null || mLocations.get(index).getRegionId().length() <= 0) {
                    totalItem++;
                    if (mLocations.get(index).isChecked()) {
                        count++;
                    }
                }
            }
        }
        if (totalItem == count) {
            isSelectedLoc = true;
        }
        return isSelectedLoc;
    }

    /**
     * set the count of total selection
     *
     * @param count contains the number of total selected items
     */
    private void setSelectionCount(int count) {
        // The count is formatted into the Done label; the view is looked up in initViews, before
        // any caller runs.
        if (mTvDoneSelection != null) {
            mTvDoneSelection.setText(String.format(getResources().getString(R.string.text_done), count));
        }
    }

    /**
     * clear location data
     */
    private void clearLocationFilter() {
        // Clears the flags in every region, not just the current tab.
        for (int index = 0; index < mLocations.size(); index++) {
            mLocations.get(index).setChecked(false);
        }
        //update list for tablet
        if (!getActivity().getResources().getBoolean(R.bool.isMobile)) {
            mFilterSelectionListener.clearFilter(FilterOptionDataType.OPTION_TYPE_LOCATION);
        }
        //reset selected region to the first tab
        if (mRegions.size() > 0) {
            // The id is set explicitly because selecting a tab that is already selected calls
            // onTabReselected, not onTabSelected.
            mSelectedRegionId = (String) mRegions.values().toArray()[0];
            mRegionTabLayout.getTabAt(0).select();
        }
        //update search view
        mSvFilterItem.setQuery("", true);
        //clear list adapter
        mFilterLocationListAdapter = null;
        // An empty list sets every tab counter to zero.
        updateAllRegionValue(new ArrayList<Location>());
        //update the list
        prepareListData();
        refreshList();
    }

    /**
     * update the tab value after selecting/deselecting list
     *
     * @param locationList contains list of location
     */
    private void updateRegionValue(List<Location> locationList) {
        // Updates only the selected tab, using the size of the list the grouped adapter passes
        // back as that tab's count.
        View tabView;
        TextView tvHeader, tvSubHeader;
        //get tab view
        tabView = mRegionTabLayout.getTabAt(mRegionTabLayout.getSelectedTabPosition()).getCustomView();
        tvHeader = tabView.findViewById(R.id.tv_item_header);
        tvSubHeader = tabView.findViewById(R.id.tv_item_sub_header);
        //set data
        tvHeader.setText((String) mRegions.keySet().toArray()[mRegionTabLayout.getSelectedTabPosition()]);
        tvSubHeader.setText(String.format(getResources().getString(R.string.txt_n_location_selected), locationList
                .size()));
    }

    /**
     * update the value of all region
     *
     * @param locationList contains list of all selected locations.
     */
    private void updateAllRegionValue(List<Location> locationList) {
        // For each tab i, counts the locations in the list whose region id matches tab i's id,
        // ignoring case. For example, regions {North: "1", Unassigned: null} and location ids "1",
        // "1", null give North 2 and Unassigned 1.
        if (mRegions != null) {
            for (int newIndex = 0; newIndex < mRegions.size(); newIndex++) {
                int count = 0;
                for (int subIndex = 0; subIndex < locationList.size(); subIndex++) {
                    // A null region id marks the "Unassigned" tab, which counts locations whose
                    // region id is null or empty.
                    if (mRegions.values().toArray()[newIndex] != null) {
                        if (locationList.get(subIndex).getRegionId() != null && locationList.get(subIndex)
                                .getRegionId().equalsIgnoreCase((String) mRegions.values().toArray()[newIndex])) {
                            count++;
                        }
                    } else {
                        if (locationList.get(subIndex).getRegionId() == null || locationList.get(subIndex).getRegionId().length() <= 0) {
                            count++;
                        }
                    }
                }
                // Tab i's custom view exists because addRegionTabs set a custom view on every tab.
                View tabView = mRegionTabLayout.getTabAt(newIndex).getCustomView();
                TextView tvHeader = tabView.findViewById(R.id.tv_item_header);
                TextView tvSubHeader = tabView.findViewById(R.id.tv_item_sub_header);
                tvHeader.setText((String) mRegions.keySet().toArray()[newIndex]);
                tvSubHeader.setText(String.format(getResources().getString(R.string.txt_n_location_selected), count));
            }
        }
    }

    /**
     * check any filter is applied or not
     *
     * @return boolean
     */
    public boolean isFilterApplied() {
        // Returns true when the checked locations differ from the host's stored ids, meaning there
        // are unsaved changes. Different sizes answer at once; otherwise both sides are sorted and
        // compared pair by pair.
        boolean isLocApplied = false;
        String[] selectedLocation = (String[]) mFilterSelectionListener.getSelectedItem(FilterOptionDataType
                .OPTION_TYPE_LOCATION);
        if (selectedLocation != null) {
            List<Location> locationList = getAllCheckedLocations();
            if (selectedLocation.length != locationList.size()) {
                isLocApplied = true;
            } else {
                // This sorts the array returned by the host in place. Stored ["b","a"] and checked
                // ids a, b both become [a, b], match, and report no change.
                Arrays.sort(selectedLocation);
                Collections.sort(locationList, new Comparator<Location>() {
                    @Override
                    public int compare(Location o1, Location o2) {
                        return o1.getId().compareTo(o2.getId());
                    }
                });
                for (int index = 0; index < selectedLocation.length; index++) {
                    if (!selectedLocation[index].equalsIgnoreCase(locationList.get(index).getId())) {
                        isLocApplied = true;
                        break;
                    }
                }
            }
        } else {
            // With no stored selection, any checked location counts as a change.
            if (getAllCheckedLocations().size() > 0) {
                isLocApplied = true;
            }
        }
        return isLocApplied;
    }

    /**
     * show choice dialog
     */
    public void showChangesAlertDialog() {
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getResources().getString(R.string.txt_alert));
        dialog.setMessage(getResources().getString(R.string.txt_apply_selected_items));
        // Yes applies the current checked locations before going back; No leaves the host's
        // selection untouched and goes back.
        dialog.setPositiveButton(getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mFilterSelectionListener.onItemSelected(getAllCheckedLocations());
                dialogInterface.dismiss();
                mFilterSelectionListener.onBackButtonPressed();
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                mFilterSelectionListener.onBackButtonPressed();
            }
        });
        dialog.show();
    }

    /**
     * validate changes
     */
    public void validateChanges() {
        // The back path shows the dialog only when the selection differs from the stored one.
        if (isFilterApplied()) {
            showChangesAlertDialog();
        } else {
            mFilterSelectionListener.onBackButtonPressed();
        }
    }

    /**
     * update location list according to list selection
     */
    private void updateLocationsList(List<Location> locationList) {
        // Only flags in the selected region are cleared first, so checked locations in other tabs
        // keep their flags. Each location in the list is then matched by id, ignoring case.
        for (int index = 0; index < mLocations.size(); index++) {
            //clear location values of the selected region
            if (mLocations.get(index).getRegionId() != null && mLocations.get(index).getRegionId()
                    .equalsIgnoreCase(mSelectedRegionId)) {
                mLocations.get(index).setChecked(false);
            }
        }
        //set location selected flag
        for (int index = 0; index < mLocations.size(); index++) {
            for (int subIndex = 0; subIndex < locationList.size(); subIndex++) {
                if (locationList.get(subIndex).getId().equalsIgnoreCase(mLocations.get(index).getId())) {
                    mLocations.get(index).setChecked(true);
                }
            }
        }
        // The search adapter is notified because it shows the same location objects whose flags
        // just changed.
        if (mLocSearchAdapter != null) {
            mLocSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * get all the checked locations
     *
     * @return locationsList contains all selected locations
     */
    public List<Location> getAllCheckedLocations() {
        // Builds a new list on each call, in mLocations order; callers may sort or keep it without
        // touching mLocations.
        List<Location> locationsList = new ArrayList<>();
        for (int index = 0; index < mLocations.size(); index++) {
            if (mLocations.get(index).isChecked()) {
                locationsList.add(mLocations.get(index));
            }
        }
        return locationsList;
    }

    /**
     * get the listener for view click
     */
    private class ViewListeners implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_header_back:
                    validateChanges();
                    break;
                case R.id.cb_select_all_location:
                    // Passes the box's new checked state to the grouped adapter for the current
                    // tab's groups.
                    mFilterLocationListAdapter.selectAllLocations(mCbSelectAllLocations.isChecked());
                    break;
                case R.id.tv_clear:
                    // The Done count is reset before the flags are cleared; clearLocationFilter
                    // does not update the count itself.
                    setSelectionCount(0);
                    clearLocationFilter();
                    break;
                case R.id.tv_done_selection:
                    // Done closes the detail screens, goes back, then hands the host every checked
                    // location.
                    mFilterSelectionListener.removeAllDetailsFragment();
                    mFilterSelectionListener.onBackButtonPressed();
                    mFilterSelectionListener.onItemSelected(getAllCheckedLocations());
                    break;
            }
        }
    }

    /**
     * get the listener for ListView events
     */
    private class ListViewsListeners implements FilterLocationListAdapter.FilterSelectionListener {

        @Override
        public void onItemSelected(List<Location> locations) {
            //check select all
            mCbSelectAllLocations.setChecked(isAllRegionLocationSelected());
            //update value of tab
            updateRegionValue(locations);
            //update list locations
            updateLocationsList(locations);
            //update selection count
            setSelectionCount(getAllCheckedLocations().size());
            //update single list only for tablet
            if (!getActivity().getResources().getBoolean(R.bool.isMobile)) {
                mFilterSelectionListener.onItemSelected(getAllCheckedLocations());
            }
        }

        @Override
        public void performAction(int position, int action) {
            // Only action 1 expands the group; any other action value is ignored.
            if (action == 1) {
                mElvSubFilter.expandGroup(position);
            }
        }
    }

    /**
     * get the listener for search list events
     */
    private class SearchFilterItemListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false lets SearchView handle submit itself; filtering happens only on text
            // changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String searchText) {
            // A non-blank query switches to the search list: it collapses every group, hides the
            // tabs and grouped list, and filters the search adapter. The group count equals
            // mGroupedLocations.size() because each group title has one map entry.
            if (searchText.trim().length() > 0 && mLocSearchAdapter != null) {
                mRvSearchLocList.setVisibility(View.VISIBLE);
                //collapse the expended list
                for (int index = 0; index < mGroupedLocations.size(); index++) {
                    mElvSubFilter.collapseGroup(index);
                }
                //hide expandable list view
                mElvSubFilter.setVisibility(View.GONE);
                mRegionTabLayout.setVisibility(View.GONE);
                mLocSearchAdapter.getFilter().filter(searchText);
            } else {
                // A blank or whitespace-only query restores tabs and groups and regroups them, so
                // selections made in search appear there.
                mRvSearchLocList.setVisibility(View.GONE);
                mElvSubFilter.setVisibility(View.VISIBLE);
                mRegionTabLayout.setVisibility(View.VISIBLE);
                //update data
                prepareListData();
                //refresh list
                refreshList();
            }
            // Returning false leaves SearchView to take its default action as well.
            return false;
        }
    }

    /**
     * tab change listener
     */
    private class TabChangeListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            //get selected regionId
            mSelectedRegionId = (String) mRegions.values().toArray()[tab.getPosition()];
            //prepare the list according to region
            prepareListData();
            //clear list adapter
            mFilterLocationListAdapter = null;
            //refresh list
            refreshList();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
