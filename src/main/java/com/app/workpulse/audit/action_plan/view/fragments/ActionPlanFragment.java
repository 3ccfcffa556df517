/*
 * Hosts the action plan screen: a search field, scope tabs, a filter button with a count badge, an
 * add button, and a child ActionPlanListFragment that shows the plans. onCreateView reads an
 * optional audit id, sets up views and listeners, then creates the child. With an audit id, the
 * tabs, filter card, count and add button are hidden, and the scope, fixed to All_AP, goes to the
 * child in its arguments. Filter choices are kept in six fields that are sent to the filter screen
 * and replaced from its result. Tab changes, searches and cleared queries are passed on to the
 * child, and an added plan clears the filters before the child gets the result.
 */
package com.app.workpulse.audit.action_plan.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.activities.CategoryActivity;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanType;
import com.app.workpulse.audit.action_plan.add.intents.ActionPlanIntent;
import com.app.workpulse.audit.action_plan.view.defined_data_type.ActionPlanParentOption;
import com.app.workpulse.audit.filters.activities.FilterActivity;
import com.app.workpulse.audit.filters.defined_data_types.DateRangeDataType;
import com.app.workpulse.audit.filters.defined_data_types.ModuleFilter;
import com.app.workpulse.audit.filters.intents.FilterIntent;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class ActionPlanFragment extends Fragment {
    public static final String EXTRA_AUDIT_ID = "extra_audit_id";
    private static final String LOG_TAG = ActionPlanFragment.class.getCanonicalName();
    private SearchView mSvAp;
    private TabLayout mTabLayApOptions;
    private TextView mBtnFilterAp, mTvFilterCount;
    private CardView mCvFilterAp;
    /**
     * Starts as the default scope and changes to the enum value matching the selected tab.
     */
    private ActionPlanParentOption mActionPlanParentOption;
    private ActionPlanListFragment mActionPlanListFragment;
    /**
     * Cached on first use by getFm.
     */
    private FragmentManager mFragmentManager;
    private FloatingActionButton mFabAddAp;
    private FilterIntent mFilterIntent;
    /**
     * A null filter field means that filter is unset; showFilterCount also treats an empty array
     * as unset.
     */
    private String[] mLocationIds;
    private String[] mEmployeeIds;
    private String[] mResEmployeeIds;
    private String[] mFormIds;
    private DateRangeDataType mDateRange;
    private String[] mStatusIds;
    private String mAuditId;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_action_plan, container, false);
        // With no arguments or no such key, the screen acts as the general list with every control
        // shown.
        mAuditId = getArguments() != null ? getArguments().getString(EXTRA_AUDIT_ID, null) : null;
        // Set before initViews, which may overwrite it when an audit id is present.
        mActionPlanParentOption = ActionPlanParentOption.getDefault();
        initViews(rootView);
        setViewsListeners();
        openActionPlanListFragment();
        return rootView;
    }


    private void initViews(View rootView) {
        mTabLayApOptions = rootView.findViewById(R.id.tab_layout_ap);
        mFabAddAp = rootView.findViewById(R.id.fab_add_ap);
        mSvAp = rootView.findViewById(R.id.sv_action_plan);
        mCvFilterAp = rootView.findViewById(R.id.cv_filter_ap);
        mBtnFilterAp = rootView.findViewById(R.id.btn_filter_ap);
        mTvFilterCount = rootView.findViewById(R.id.tv_filter_count);
        // An empty audit id is treated the same as null.
        if (mAuditId != null && mAuditId.length() > 0) {
            mTvFilterCount.setVisibility(View.GONE);
            mTabLayApOptions.setVisibility(View.GONE);
            mCvFilterAp.setVisibility(View.GONE);
            mFabAddAp.hide();
            mActionPlanParentOption = ActionPlanParentOption.All_AP;
        }

    }

    private void setViewsListeners() {
        mTabLayApOptions.addOnTabSelectedListener(new ApOptionChangeListener());
        mFabAddAp.setOnClickListener(new ViewsClickListener());
        mBtnFilterAp.setOnClickListener(new ViewsClickListener());
        // Three separate listener instances share no state; only the query callbacks do any work.
        mSvAp.setOnClickListener(new SearchActionPlanListener());
        mSvAp.setOnQueryTextFocusChangeListener(new SearchActionPlanListener());
        mSvAp.setOnQueryTextListener(new SearchActionPlanListener());
    }

    /**
     * Makes the list fragment the first time, and after that asks the existing one to reload.
     */
    public void refreshActionPlans() {
        openActionPlanListFragment();
    }

    private FragmentManager getFm() {
        if (mFragmentManager != null) return mFragmentManager;
        mFragmentManager = getChildFragmentManager();
        return mFragmentManager;
    }

    private FragmentTransaction getFt() {
        // Each call opens a new transaction, so each one needs its own commit.
        return getFm().beginTransaction();
    }

    private void openActionPlanListFragment() {
        // The child is made once for each instance of this fragment; later calls only refresh it.
        if (mActionPlanListFragment == null) {
            mActionPlanListFragment = new ActionPlanListFragment();
            // Without an audit id the child gets no arguments.
            if (mAuditId != null && mAuditId.length() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_AUDIT_ID, mAuditId);
                bundle.putSerializable(ActionPlanParentOption.class.getCanonicalName(), mActionPlanParentOption);
                mActionPlanListFragment.setArguments(bundle);
            }
            // Not added to the back stack, so a back press cannot pop the list and leave the
            // container empty.
            getFt().replace(R.id.lay_ap_list_container, mActionPlanListFragment, ActionPlanListFragment.class.getCanonicalName())
                    .commit();
        } else {
            mActionPlanListFragment.refreshActionPlans();
        }

    }

    private void onActionPlanOptionChanged() {
        // When the child exists it gets the new scope directly; otherwise creating it is enough.
        if (mActionPlanListFragment != null) {
            mActionPlanListFragment.setActionPlanParentOption(mActionPlanParentOption);
        } else {
            openActionPlanListFragment();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter screen's extras replace every stored filter, so a missing key clears that
        // filter.
        if (requestCode == FilterIntent.RC_FILTER_RESULTS && data != null && data.getExtras() != null) {
            // These keys must match the ones used when starting the filter screen.
            mLocationIds = data.getExtras().getStringArray("extra_location_ids");
            mEmployeeIds = data.getExtras().getStringArray("extra_employee_ids");
            mResEmployeeIds = data.getExtras().getStringArray("extra_res_employee_ids");
            mFormIds = data.getExtras().getStringArray("extra_form_ids");
            mStatusIds = data.getExtras().getStringArray("extra_app_status_ids");
            mDateRange = (DateRangeDataType) data.getExtras().getSerializable("extra_date_range");
            showFilterCount();
            // The child gets the filter result only while it is visible.
            if (mActionPlanListFragment != null && mActionPlanListFragment.isVisible()) {
                mActionPlanListFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // After an added plan, filters reset and the list gets the result. It assumes the list
        // fragment already exists.
        if (requestCode == ActionPlanIntent.RC_ADD_AP && resultCode == Activity.RESULT_OK) {
            clearFilters();
            mActionPlanListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showFilterCount() {
        int count = 0;
        // Each filter counts once, whatever its size; for example, two location ids, a date range
        // and an empty status array give a badge of 2.
        if (mLocationIds != null && mLocationIds.length > 0) count++;
        if (mEmployeeIds != null && mEmployeeIds.length > 0) count++;
        if (mResEmployeeIds != null && mResEmployeeIds.length > 0) count++;
        if (mFormIds != null && mFormIds.length > 0) count++;
        if (mDateRange != null) count++;
        if (mStatusIds != null && mStatusIds.length > 0) count++;

        if (count > 0) {
            mTvFilterCount.setVisibility(View.VISIBLE);
            mTvFilterCount.setText(String.valueOf(count));
        } else mTvFilterCount.setVisibility(View.GONE);

    }

    public void clearFilters() {
        // false sets the text without submitting a search.
        mSvAp.setQuery("", false);
        mLocationIds = null;
        mEmployeeIds = null;
        mResEmployeeIds = null;
        mFormIds = null;
        mDateRange = null;
        mStatusIds = null;
        showFilterCount();
        // If tab 0 is already selected, TabLayout calls onTabReselected, which does nothing, so
        // the scope is not sent again.
        mTabLayApOptions.getTabAt(0).select();
    }

    public void onActionPlanListScrolling() {
        // Removes focus from the search field while the list scrolls.
        mSvAp.clearFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        mSvAp.clearFocus();
    }

    private class ApOptionChangeListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The tab position is used as an index into the enum values, so tabs must follow enum
            // order; a third tab would throw ArrayIndexOutOfBoundsException.
            mActionPlanParentOption = ActionPlanParentOption.values()[mTabLayApOptions.getSelectedTabPosition()];
            onActionPlanOptionChanged();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    private class ViewsClickListener implements View.OnClickListener {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_filter_ap:
                    mFilterIntent = new FilterIntent(getActivity(), FilterActivity.class);
                    // Tells the shared filter screen which module's filters to offer.
                    mFilterIntent.putExtra("extra_module_filter", ModuleFilter.ACTION_PLAN_FILTER);
                    // The current choices are sent even when null, so the filter screen opens with
                    // the current state.
                    mFilterIntent.putExtra("extra_date_range", mDateRange);
                    mFilterIntent.putExtra("extra_location_ids", mLocationIds);
                    mFilterIntent.putExtra("extra_employee_ids", mEmployeeIds);
                    mFilterIntent.putExtra("extra_res_employee_ids", mResEmployeeIds);
                    mFilterIntent.putExtra("extra_form_ids", mFormIds);
                    mFilterIntent.putExtra("extra_app_status_ids", mStatusIds);
                    // The fragment's own startActivityForResult routes the result back to this
                    // onActivityResult.
                    startActivityForResult(mFilterIntent, FilterIntent.RC_FILTER_RESULTS);

                    break;
                case R.id.btn_header_back:
                    getActivity().finish();
                    break;
                case R.id.fab_add_ap:
                    ActionPlanIntent actionPlanIntent = new ActionPlanIntent(getActivity(), CategoryActivity.class);
                    // Plans created from here are ad hoc and start from an empty ApRecord.
                    actionPlanIntent.putExtra("extra_action_plan_type", ActionPlanType.AD_HOC);
                    actionPlanIntent.putExtra(ApRecord.class.getCanonicalName(), new ApRecord());
                    startActivityForResult(actionPlanIntent, ActionPlanIntent.RC_ADD_AP);
                    break;
            }
        }

    }

    private class SearchActionPlanListener implements SearchView.OnQueryTextListener, View.OnClickListener, View.OnFocusChangeListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query is sent to the child only if it exists, but focus is cleared either way.
            if (mActionPlanListFragment != null) {
                mActionPlanListFragment.searchActionPlans(query);
            }
            mSvAp.clearFocus();
            // Returning true marks the submit as handled, so SearchView takes no default action.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Only emptying the field resets the search, with null; other typing waits for a
            // submit.
            if (newText.length() == 0) {
                if (mActionPlanListFragment != null) {
                    mActionPlanListFragment.searchActionPlans(null);
                }
            }
            return false;
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public void onFocusChange(View view, boolean b) {

        }
    }


}
