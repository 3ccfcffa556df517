/*
 * Hosts a search box and two tabs, "New" and "In Progress", and puts the chosen tab's list
 * fragment into one container through the child fragment manager. The current query is shared
 * state: new list fragments get it as an argument, and the visible one gets each change as the
 * user types. On every resume a helper loads forms and audits into local lists, and once it
 * completes, the tab titles are set to counts that match the query. Location updates are only
 * passed on to the in-progress list while it is shown.
 */
package com.app.workpulse.audit.audit_list.all.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.audit_list.all.constants.AllFormDataType;
import com.app.workpulse.audit.audit_list.all.helpers.GetAllFormListHelper;
import com.app.workpulse.audit.audit_list.fragments.AuditMenuFragment;
import com.app.workpulse.audit.model.AuditDetails;
import com.app.workpulse.audit.model.Form;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AllFormsFragment extends Fragment {
    private SearchView mSvAudit;
    private TabLayout mTabLayAllForm;
    private AllFormDataType mSelectedCategory;
    private FragmentManager mFragmentManager;
    private AuditListFragment mAuditListFragment;
    private AuditInProgressListFragment mAuditInProgressListFragment;
    private String mSearchQuery;
    private List<Form> mNewForms;
    private List<AuditDetails> mAudits;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_form_list, container, false);
        // Index 0 is NEW_FORMS, matching the first tab, which is the list opened below.
        mSelectedCategory = AllFormDataType.values()[0];
        mSearchQuery = "";
        mNewForms = new ArrayList<>();
        mAudits = new ArrayList<>();
        initViews(view);
        setViewsListeners();
        // A tab switch replaces the list without a back-stack entry, so no earlier tab's list is
        // kept.
        openRegularAuditPendingListFragment();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so counts reflect changes made on screens opened from this one.
        getAllAudits();
        clearSearchFocus();
    }

    private void initViews(View view) {
        mSvAudit = (SearchView) view.findViewById(R.id.sv_audits);
        mTabLayAllForm = (TabLayout) view.findViewById(R.id.tab_layout_all_form);
    }

    private void setViewsListeners() {
        mSvAudit.setOnClickListener(new SearchAuditReportListener());
        mSvAudit.setOnQueryTextListener(new SearchAuditReportListener());
        mTabLayAllForm.addOnTabSelectedListener(new TabChangeListener());
    }

    public void onLocationRecieved(Location location) {
        // The reference survives a tab switch, so the visibility and detach checks stop updates
        // reaching a list that has been replaced.
        if (mAuditInProgressListFragment != null
                && mAuditInProgressListFragment.isVisible()
                && !mAuditInProgressListFragment.isDetached()) {
            mAuditInProgressListFragment.onLocationRecieved(location);
        }
    }

    void getAllAudits() {
        GetAllFormListHelper getPendingRegularAuditReportListHelper = new GetAllFormListHelper(getActivity());
        getPendingRegularAuditReportListHelper.setAuditListener(new GetAllFormListHelper.GetAllFormListListener() {
            @Override
            public void formListReceived(List<Form> forms) {
                // A null result keeps the previous contents; lists are refilled in place, so their
                // references never change.
                if (forms != null) {
                    mNewForms.clear();
                    mNewForms.addAll(forms);
                }
            }

            @Override
            public void auditListReceived(List<AuditDetails> auditDetails) {
                if (auditDetails != null) {
                    mAudits.clear();
                    mAudits.addAll(auditDetails);
                }
            }

            @Override
            public void onComplete() {
                doCombinedSearch();
            }
        });
        getPendingRegularAuditReportListHelper.execute();
    }

    /**
     * Child manager is fetched once and cached for later transactions.
     */
    private FragmentManager getFm() {
        if (mFragmentManager != null)
            return mFragmentManager;

        mFragmentManager = getChildFragmentManager();
        return mFragmentManager;
    }


    private FragmentTransaction getFt() {
        return getFm().beginTransaction();
    }


    private void openRegularAuditPendingListFragment() {
        // A new instance is built on each switch, and the current query goes in its arguments
        // under "SEARCH_QUERY", so it opens already filtered.
        mAuditListFragment = new AuditListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SEARCH_QUERY", mSearchQuery);
        mAuditListFragment.setArguments(bundle);
        getFt().replace(R.id.container_audit_category, mAuditListFragment, AuditListFragment.class.getCanonicalName())
                .commit();
    }

    private void openRegularAuditInProgressListFragment() {
        mAuditInProgressListFragment = new AuditInProgressListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SEARCH_QUERY", mSearchQuery);
        mAuditInProgressListFragment.setArguments(bundle);
        getFt().replace(R.id.container_audit_category, mAuditInProgressListFragment, AuditInProgressListFragment.class.getCanonicalName())
                .commit();
    }

    void clearSearchFocus() {
        if (mSvAudit != null) {
            mSvAudit.clearFocus();
        }
    }

    private class SearchAuditReportListener implements SearchView.OnQueryTextListener, View.OnClickListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            clearSearchFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // Stored first so a list fragment opened later and the tab counts both use the newest
            // query.
            mSearchQuery = query;
            if (mAuditListFragment != null && mAuditListFragment.isVisible()) {
                mAuditListFragment.searchAudit(query);
            }
            if (mAuditInProgressListFragment != null && mAuditInProgressListFragment.isVisible()) {
                mAuditInProgressListFragment.searchAudit(query);
            }
            doCombinedSearch();
            // Returning false leaves the SearchView's default handling in place.
            return false;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * args[0] is the New count and args[1] the In Progress count; (3, 0) gives the first tab its
     * with-count text for 3 and the second its plain title. The activity check skips updates when
     * callbacks arrive after the screen is gone.
     */
    private void updateAllTabCount(int... args) {
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            mTabLayAllForm.getTabAt(0).setText(args[0] > 0 ? getString(R.string.tab_text_new_with_count, args[0]) : getString(R.string.tab_text_new));
            mTabLayAllForm.getTabAt(1).setText(args[1] > 0 ? getString(R.string.tab_text_in_progress_with_count, args[1]) : getString(R.string.tab_text_in_progress));
        }
    }

    private void doCombinedSearch() {
        // Null or empty query shows the full sizes of both lists.
        if (mSearchQuery != null && mSearchQuery.length() > 0) {
            int countFormSearched = 0, countAuditSearched = 0;
            for (int i = 0; i < mNewForms.size(); i++) {
                if (mNewForms.get(i).getFormName().toUpperCase().contains(mSearchQuery.toUpperCase())) {
                    countFormSearched++;
                }
            }

            // Audits match on either name or location, ignoring case; the query "north" counts an
            // audit located at "North Yard".
            for (int i = 0; i < mAudits.size(); i++) {
                if ((mAudits.get(i).getAuditName().toUpperCase()).contains(mSearchQuery.toUpperCase())
                        || (mAudits.get(i).getLocationName().toUpperCase()).contains(mSearchQuery.toUpperCase())) {
                    countAuditSearched++;
                }
            }
            updateAllTabCount(countFormSearched, countAuditSearched);
        } else {
            updateAllTabCount(mNewForms.size(), mAudits.size());
        }
    }

    private class TabChangeListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            clearSearchFocus();
            // Relies on tab order matching the enum order, so tab position 1 selects
            // IN_PROGRESS_FORMS.
            mSelectedCategory = AllFormDataType.values()[mTabLayAllForm.getSelectedTabPosition()];
            switch (mSelectedCategory) {
                case NEW_FORMS:
                    openRegularAuditPendingListFragment();
                    break;
                case IN_PROGRESS_FORMS:
                    openRegularAuditInProgressListFragment();
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }


    void refreshAuditCount() {
        // Passes the request to the parent only when it is the audit menu; with any other parent,
        // nothing happens.
        if (getParentFragment() != null && getParentFragment() instanceof AuditMenuFragment) {
            ((AuditMenuFragment) getParentFragment()).refreshAuditCount();
        }
    }

}
