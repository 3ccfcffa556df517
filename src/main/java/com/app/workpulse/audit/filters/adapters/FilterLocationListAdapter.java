/*
 * Backs an ExpandableListView of locations grouped under header names. Each child is a checkbox
 * for one location, and each header shows a group checkbox and how many of its children are
 * checked. Two maps are kept: mFilteredChildList stays the full source passed in, while mChildList
 * is what is displayed and is replaced by the search filter with maps holding the same Location
 * objects. Clicks flip checked flags on those shared objects, redraw, and report every checked
 * location from the full map to the FilterSelectionListener. Group clicks also ask the listener to
 * collapse or expand that group.
 */
package com.app.workpulse.audit.filters.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.model.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable List view adapter for Location filters.
 *
 */

public class FilterLocationListAdapter extends BaseExpandableListAdapter implements Filterable {

    private static final String LOG_TAG = FilterLocationListAdapter.class.getSimpleName();
    /**
     * Action codes passed to FilterSelectionListener.performAction after a group checkbox click.
     */
    public static final int COLLAPSE = 0;
    public static final int EXPAND = 1;

    private Context mContext;
    private FilterSelectionListener mFilterSelectionListener;
    private List<String> mHeaderList;
    /**
     * Map currently displayed: the full map at first, then the search result. Every header in
     * mHeaderList must be a key here, because every group lookup goes through this map.
     */
    private Map<String, List<Location>> mChildList;
    private ValueFilter mValueFilter;
    /**
     * Despite the name, this is the full unfiltered map. Only the constructor assigns it, so
     * searches and getCheckedLocations read every location.
     */
    private Map<String, List<Location>> mFilteredChildList;
    private LayoutInflater mLayoutInflater;


    public FilterLocationListAdapter(Context mContext, List<String> headerList, Map<String, List<Location>> childList) {
        this.mContext = mContext;
        this.mHeaderList = headerList;
        this.mChildList = childList;
        this.mFilteredChildList = childList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The lists are sorted in place, so the caller's map sees the new order too.
        sortLocsList();
    }

    @SuppressWarnings("unchecked")
    private void sortLocsList() {
        // Two-pass stable sort: first by abbreviation, case-insensitive, then checked first, so
        // each checked/unchecked block stays in abbreviation order. A null abbreviation sorts as an
        // empty one.
        for (Map.Entry<String, List<Location>> entry : mChildList.entrySet()) {
            List<Location> locs = entry.getValue();
            Collections.sort(locs, new Comparator<Location>() {
                public int compare(Location obj1, Location obj2) {
                    // ## Ascending Order ##
                    return (obj1.getLocationAbbr() != null ? obj1.getLocationAbbr() : "").toUpperCase().compareTo((obj2.getLocationAbbr() != null ? obj2.getLocationAbbr() : "").toUpperCase());
                }
            });
            Collections.sort(locs, new Comparator<Location>() {
                @Override
                public int compare(Location o1, Location o2) {
                    return Boolean.compare(o2.isChecked(), o1.isChecked());
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public void setOnItemClickListener(FilterSelectionListener pFilterSelectionListener) {
        this.mFilterSelectionListener = pFilterSelectionListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the header's name in the displayed map, so during a search child positions
        // refer to the filtered list.
        return this.mChildList.get(this.mHeaderList.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A new row is inflated on every call instead of reusing convertView, so the holder stored
        // as the tag is not read back here.
        convertView = mLayoutInflater.inflate(R.layout.layout_filter_location_list_item, null);
        Location childText = (Location) getChild(groupPosition, childPosition);
        ChildViewHolder childViewHolder = new ChildViewHolder(convertView);
        childViewHolder.cbItemFilter.setText(childText.getLocationAbbr());

        // The listener keeps both positions so the click finds the same location in the displayed
        // map.
        childViewHolder.cbItemFilter.setOnClickListener(new ListViewsListener(groupPosition, childPosition));
        childViewHolder.cbItemFilter.setChecked(childText.isChecked());

        convertView.setTag(childViewHolder);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.mChildList.get(this.mHeaderList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mHeaderList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mHeaderList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = mLayoutInflater.inflate(R.layout.layout_filter_location_list_grp_item, null);
        String headerText = (String) getGroup(groupPosition);
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(convertView);
        headerViewHolder.tvItemHeader.setText(headerText);
        // Counts only children in the displayed map, so under a search this is the number of
        // checked matches.
        headerViewHolder.tvItemSubHeader.setText(getCheckedChildCount(groupPosition) + " selected");

        // A group with no children counts as fully checked, because 0 equals 0. For example, a
        // header whose locations all fail the search shows "0 selected" with its box ticked.
        if (getCheckedChildCount(groupPosition) == getChildrenCount(groupPosition)) {
            headerViewHolder.cbItemFilterGrp.setChecked(true);
        } else {
            headerViewHolder.cbItemFilterGrp.setChecked(false);
        }
        // The state captured here, not the state after the tap, decides the click: the handler
        // sets every child to the opposite of it.
        headerViewHolder.cbItemFilterGrp.setOnClickListener(new ListViewsListener(groupPosition, headerViewHolder.cbItemFilterGrp.isChecked()));
        convertView.setTag(headerViewHolder);
        return convertView;
    }

    /**
     * Collects from the full source map, so checked locations hidden by a search are included.
     */
    public List<Location> getCheckedLocations() {
        List<Location> filteredLocations = new ArrayList<>();
        for (Map.Entry<String, List<Location>> entry : mFilteredChildList.entrySet()) {
            List<Location> locs = entry.getValue();
            for (int i = 0; i < locs.size(); i++) {
                if (locs.get(i).isChecked())
                    filteredLocations.add(locs.get(i));
            }
        }
        return filteredLocations;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * getGroup returns the header name, which is used directly as the map key.
     */
    private int getCheckedChildCount(int groupPosition) {
        int locCount = 0;
        List<Location> locs = mChildList.get(getGroup(groupPosition));
        for (int i = 0; i < locs.size(); i++) {
            if (locs.get(i).isChecked())
                locCount = locCount + 1;
        }
        return locCount;
    }

    /**
     * IDs are compared case-insensitively. When a match is found its checked state is applied;
     * both paths refresh the list.
     */
    public void updateList(Location location) {
        // Searches the displayed map, so a location filtered out by the current search is not
        // found and stays unchanged. Only the first matching id is updated.
        for (Map.Entry<String, List<Location>> entry : mChildList.entrySet()) {
            List<Location> locs = entry.getValue();
            for (int i = 0; i < locs.size(); i++) {
                if (location.getId().equalsIgnoreCase(locs.get(i).getId())) {
                    locs.get(i).setChecked(location.isChecked());
                    mChildList.put(entry.getKey(), locs);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only locations in the displayed map, so under a search only the matches change. The
     * selection listener must be set first.
     */
    public void selectAllLocations(boolean pChecked) {
        for (Map.Entry<String, List<Location>> entry : mChildList.entrySet()) {
            List<Location> locations = entry.getValue();
            for (int i = 0; i < locations.size(); i++) {
                locations.get(i).setChecked(pChecked);
            }
            mChildList.put(entry.getKey(), locations);
        }
        mFilterSelectionListener.onItemSelected(getCheckedLocations());
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (mValueFilter == null) {
            mValueFilter = new ValueFilter();
        }
        return mValueFilter;
    }


    private static class ChildViewHolder {
        private CheckBox cbItemFilter;

        public ChildViewHolder(View convertView) {
            this.cbItemFilter = convertView.findViewById(R.id.cb_item_filter);
        }
    }

    private static class HeaderViewHolder {
        private CheckBox cbItemFilterGrp;
        private TextView tvItemHeader;
        private TextView tvItemSubHeader;

        public HeaderViewHolder(View convertView) {
            this.cbItemFilterGrp = convertView.findViewById(R.id.cb_item_filter_grp);
            this.tvItemHeader = convertView.findViewById(R.id.tv_item_header);
            this.tvItemSubHeader = convertView.findViewById(R.id.tv_item_sub_header);
        }
    }

    private class ListViewsListener implements View.OnClickListener {
        int grpPosition;
        int childPosition;
        List<Location> locs;
        boolean isChecked;

        /**
         * Group-click form; childPosition stays 0 and is not read.
         */
        ListViewsListener(int groupPosition, boolean checked) {
            this.grpPosition = groupPosition;
            this.isChecked = checked;
        }

        /**
         * Child-click form; isChecked stays false and is not read.
         */
        ListViewsListener(int groupPosition, int childPosition) {
            this.grpPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_item_filter:
                    locs = mChildList.get(getGroup(grpPosition));
                    // The Location objects are shared with the full map, so this toggle is what
                    // getCheckedLocations later sees.
                    locs.get(childPosition).setChecked(!locs.get(childPosition).isChecked());
                    mChildList.put(getGroup(grpPosition).toString(), locs);
                    notifyDataSetChanged();
                    mFilterSelectionListener.onItemSelected(getCheckedLocations());
                    break;
                case R.id.cb_item_filter_grp:
                    locs = mChildList.get(getGroup(grpPosition));
                    for (int i = 0; i < locs.size(); i++) {
                        // Example: with 3 of 5 children checked, the group box was bound
                        // unchecked, so all 5 become checked and EXPAND is sent. With 5 of 5
                        // checked, all are cleared and COLLAPSE is sent.
                        locs.get(i).setChecked(!isChecked);
                    }
                    mChildList.put(getGroup(grpPosition).toString(), locs);
                    notifyDataSetChanged();
                    mFilterSelectionListener.performAction(grpPosition, (isChecked) ? FilterLocationListAdapter.COLLAPSE : FilterLocationListAdapter.EXPAND);
                    mFilterSelectionListener.onItemSelected(getCheckedLocations());
                    break;
            }
        }
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                Map<String, List<Location>> filteredLocs = new HashMap();
                for (Map.Entry<String, List<Location>> entry : mFilteredChildList.entrySet()) {
                    List<Location> locs = entry.getValue();
                    List<Location> filteredLocations = new ArrayList<>();
                    for (int i = 0; i < locs.size(); i++) {
                        if (locs.get(i).getLocationAbbr() != null && locs.get(i).getLocationAbbr().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filteredLocations.add(locs.get(i));
                        }
                    }
                    filteredLocs.put(entry.getKey(), filteredLocations);
                }
                results.count = filteredLocs.size();
                results.values = filteredLocs;
            } else {
                results.count = mFilteredChildList.size();
                results.values = mFilteredChildList;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the displayed map is replaced; mHeaderList is unchanged, so every header is
            // still listed during a search.
            mChildList = (Map<String, List<Location>>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * For interface communication between Adapter and the fragment class who creates the adapter.
     */
    public interface FilterSelectionListener {
        /**
         * Receives every checked location from the full map.
         */
        void onItemSelected(List<Location> locs);

        /**
         * action is COLLAPSE or EXPAND for the group at grpPosition.
         */
        void performAction(int grpPosition, int action);
    }
}
