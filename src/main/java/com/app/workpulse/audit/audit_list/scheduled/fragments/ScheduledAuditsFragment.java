/*
 * Loads today's scheduled audits for the menu type passed in the arguments and shows them in a
 * Pending tab and an In Progress tab, each tab being a child fragment. onStart or refreshAudits
 * calls getScheduledAudits, which fetches from the server when online and stores the result
 * through InsertOrUpdateScheduleAudit, or reads stored audits straight away when offline. Both
 * routes end in getScheduleAuditsFromDb, which refills the shared lists, splits them by status in
 * separateList, updates tab counts and opens a fresh child for the selected tab. The search text
 * lives in mSearchQuery, is applied to the visible child and is used to recount both tabs.
 */
package com.app.workpulse.audit.audit_list.scheduled.fragments;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant;
import com.app.workpulse.audit.audit_list.constants.AuditStatusConstant;
import com.app.workpulse.audit.audit_list.fragments.AuditMenuFragment;
import com.app.workpulse.audit.audit_list.scheduled.handlers.GetScheduleAuditsFromDB;
import com.app.workpulse.audit.audit_list.scheduled.handlers.GetScheduleAuditsHandler;
import com.app.workpulse.audit.audit_list.scheduled.handlers.InsertOrUpdateScheduleAudit;
import com.app.workpulse.audit.audit_list.scheduled.interfaces.ScheduleAuditInterface;
import com.app.workpulse.audit.audit_list.scheduled.models.response.ScheduledAuditsResponse;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.handlers.SyncApiHandlerNew;
import com.app.workpulse.audit.model.request.ScheduledAuditsRequest;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.util.ScheduledAuditsAlarmUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScheduledAuditsFragment extends Fragment {
    private FragmentManager mFragmentManager;
    /**
     * Every audit of the selected type read from the database; it is cleared and refilled on each
     * load rather than replaced, so it stays the same list object.
     */
    private List<ScheduleAuditInterface> mScheduleAudits;
    /**
     * Audits whose status id equals PENDING, rebuilt by separateList; audits with any status other
     * than PENDING or STARTED go into neither this list nor mInProgressScheduleAudits.
     */
    private List<ScheduleAuditInterface> mPendingScheduleAudits;
    private List<ScheduleAuditInterface> mInProgressScheduleAudits;
    /**
     * Starts as an empty string and is updated on each text change; it is passed to every new
     * child as SEARCH_QUERY and drives the counts in doCombinedSearch.
     */
    private String mSearchQuery;

    /**
     * Read from the AUDIT_MENU_TYPE argument; its id and url parts are used for every request,
     * database read and alarm-related split.
     */
    private AuditMenuListConstant.SubMenu mSelectedAuditType;

    private TabLayout mTabLayScheduledAudit;
    private SearchView mSvAudit;

    /**
     * Points at the last instance built by the matching open method and stays set after switching
     * tabs, which is why callers also check isVisible.
     */
    private ScheduledAuditPendingListFragment mScheduleAuditPendingListFragment;
    private ScheduledAuditInProgressListFragment mScheduleAuditInProgressListFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scheduled_audit_list, container, false);

        // get the selected audit type from the arguments
        mSelectedAuditType = (AuditMenuListConstant.SubMenu) (getArguments() != null ? getArguments().getSerializable("AUDIT_MENU_TYPE") : null);
        mSearchQuery = "";
        mScheduleAudits = new ArrayList<>();
        mPendingScheduleAudits = new ArrayList<>();
        mInProgressScheduleAudits = new ArrayList<>();

        initViews(view);
        setViewsListeners();
        // Opens the selected tab with still-empty lists; onStart then loads data and opens the tab
        // again with it.
        openAudits();
        return view;
    }


    private void initViews(View view) {
        mSvAudit = view.findViewById(R.id.sv_audits);
        mTabLayScheduledAudit = view.findViewById(R.id.tab_layout_scheduled_audit);
    }

    private void setViewsListeners() {
        mSvAudit.setOnClickListener(new SearchAuditReportListener());
        mSvAudit.setOnQueryTextListener(new SearchAuditReportListener());
        mTabLayScheduledAudit.addOnTabSelectedListener(new TabChangeListener());
    }

    /**
     * Forwards the location only to children that are visible and still attached; hidden or
     * removed instances are skipped.
     */
    public void onLocationRecieved(Location mCurrentLocation){
        if (mScheduleAuditPendingListFragment != null && mScheduleAuditPendingListFragment.isVisible() && !mScheduleAuditPendingListFragment.isDetached()) {
            mScheduleAuditPendingListFragment.onLocationRecieved(mCurrentLocation);
        }

        if (mScheduleAuditInProgressListFragment != null && mScheduleAuditInProgressListFragment.isVisible() && !mScheduleAuditInProgressListFragment.isDetached()) {
            mScheduleAuditInProgressListFragment.onLocationRecieved(mCurrentLocation);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading is skipped while SyncApiHandlerNew reports a sync in progress; refreshAudits has
        // no such check.
        if (!SyncApiHandlerNew.isSyncRunning) {
            getScheduledAudits();
            clearSearchFocus();
        }
    }

    public void refreshAudits() {
        getScheduledAudits();
        clearSearchFocus();
    }


    private class SearchAuditReportListener implements SearchView.OnQueryTextListener, View.OnClickListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting only drops focus, because filtering already happened on each text change.
            clearSearchFocus();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // The query is stored so newly opened children start filtered, only the visible child
            // filters its list, and both tab counts are recomputed; returning false leaves the
            // SearchView's default handling in place.
            mSearchQuery = newText;
            if (mScheduleAuditPendingListFragment != null && mScheduleAuditPendingListFragment.isVisible()) {
                mScheduleAuditPendingListFragment.searchAudit(newText);
            } else if (mScheduleAuditInProgressListFragment != null && mScheduleAuditInProgressListFragment.isVisible()) {
                mScheduleAuditInProgressListFragment.searchAudit(newText);
            }

            doCombinedSearch();
            return false;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Builds the request for today's scheduled audits: the request url and the auth token.
     */
    @NonNull
    private String[] getScheduleAuditRequest() {
        // Returns the url first and the token second, the order in which they are passed as
        // varargs to GetScheduleAuditsHandler; the url is the API base, the type's endpoint, then
        // the query part built from today's date in yyyyMMdd form and the type's url flags.
        String auth_token = new UserPreference(getActivity()).getAuthToken();
        String url = new APIPreference(getActivity()).getAPIUrl() + mSelectedAuditType.getUrlEndPoint();
        ScheduledAuditsRequest mScheduledAuditsRequest = new ScheduledAuditsRequest(null, DateService.getCurrentDateString(DateService.DATE_FORMAT_YYYYMMDD), null, mSelectedAuditType.getUrlFlags());
        url += mScheduledAuditsRequest.getAuditsRequest();
        return new String[]{url, auth_token};
    }

    /**
     * Loaders are shown on whichever children exist; they are hidden again only in the
     * getScheduleAuditsFromDb callback.
     */
    void getScheduledAudits() {

        // show loaders
        if (mScheduleAuditPendingListFragment != null)
            mScheduleAuditPendingListFragment.showHideLoader(true);

        if (mScheduleAuditInProgressListFragment != null)
            mScheduleAuditInProgressListFragment.showHideLoader(true);


        // Online fetches from the server with showScheduleAudits as the callback; offline goes
        // directly to the stored audits.
        if (new NetworkDetector().isConnectingToInternet()) {
            new GetScheduleAuditsHandler(getActivity(),
                    this::showScheduleAudits
            ).execute(getScheduleAuditRequest());
        } else {
            getScheduleAuditsFromDb();
        }

    }

    private void showScheduleAudits(String result) {
        // Branches on the shared static Constant.STATUS_CODE, not on anything inside result.
        if (Constant.STATUS_CODE == 200) {

            ScheduledAuditsResponse mScheduledAuditsResponse = new Gson().fromJson(result, ScheduledAuditsResponse.class);
            if (getActivity() != null && !getActivity().isDestroyed()) {
                // With a parsed list, the audits are stored first and then re-read, so the tabs
                // always show database contents; a null response or null audits list just reloads
                // what is stored.
                if (mScheduledAuditsResponse != null && mScheduledAuditsResponse.getAudits() != null) {
                    //insert or Update
                    new InsertOrUpdateScheduleAudit(getActivity(), mSelectedAuditType.id(),
                            this::getScheduleAuditsFromDb).execute(mScheduledAuditsResponse.getAudits());
                } else {
                    getScheduleAuditsFromDb();
                }
            }

        } else if (Constant.STATUS_CODE == 401) {
            // On 401 this type's stored scheduled audit details are deleted before the reload, so
            // the tabs reflect that removal.
            DatabaseManager.getInstance().deleteScheduledAuditDetailsByAuditType(mSelectedAuditType.id());
            getScheduleAuditsFromDb();
        } else {
            // For other codes the body is parsed for a message field: a body like {"message":"x"}
            // gives an Alert! dialog with x, while a non-JSON body or missing key throws, is
            // caught, and leaves errorMsg null for the generic Error!! dialog.
            String errorMsg = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                errorMsg = jsonObject.getString("message");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (errorMsg != null && !errorMsg.isEmpty()) {
                DailogService.showDailog(getActivity(), "Alert!", "" + errorMsg);
            } else {
                DailogService.showDailog(getActivity(), "Error!!", "Something went wrong, please try again.");
            }

            // On any other failure the tabs reload the audits stored earlier after the dialog.
            getScheduleAuditsFromDb();
        }
    }

    private void getScheduleAuditsFromDb() {
        // The callback hides loaders, replaces the full list, splits it and reopens the current
        // tab so a new child receives the split lists.
        new GetScheduleAuditsFromDB(getActivity(), scheduleAuditInterfaces -> {

            if (mScheduleAuditPendingListFragment != null)
                mScheduleAuditPendingListFragment.showHideLoader(false);

            if (mScheduleAuditInProgressListFragment != null)
                mScheduleAuditInProgressListFragment.showHideLoader(false);

            mScheduleAudits.clear();
            mScheduleAudits.addAll(scheduleAuditInterfaces);
            separateList();
            if (getActivity() != null && !getActivity().isDestroyed()) {
                openAudits();
            }
        }).execute(mSelectedAuditType.id());
    }


    /**
     * Rebuilds both status lists from mScheduleAudits, starts alarm setup for started audits, then
     * refreshes tab counts.
     */
    public void separateList() {
        mPendingScheduleAudits.clear();
        mInProgressScheduleAudits.clear();

        for (int i = 0; i < mScheduleAudits.size(); i++) {
            // Example: statuses PENDING, STARTED and any third value give one pending audit, one
            // in-progress audit, and the third is dropped.
            if (mScheduleAudits.get(i).getStatusId() == AuditStatusConstant.PENDING.id()) {
                mPendingScheduleAudits.add(mScheduleAudits.get(i));
            } else if (mScheduleAudits.get(i).getStatusId() == AuditStatusConstant.STARTED.id()) {
                mInProgressScheduleAudits.add(mScheduleAudits.get(i));
            }
        }

        // Only in-progress audits are handed to the alarm utility, on an AsyncTask background
        // thread.
        new SetAlarmForScheduledAudits().execute();

        if (getActivity() != null && !getActivity().isDestroyed()) {
            doCombinedSearch();
        }
    }


    /**
     * Asynchronous task to set alarm for scheduled audits
     */
    private class SetAlarmForScheduledAudits extends AsyncTask<String, Void, String> {

        SetAlarmForScheduledAudits() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Uses the host activity as the context for building the alarm utility.
            ScheduledAuditsAlarmUtils mSetAlarm = new ScheduledAuditsAlarmUtils(getActivity());
            mSetAlarm.setAlarmForScheduledStartedAudits(mInProgressScheduleAudits);
            return null;
        }
    }

    /**
     * Delegates to the parent AuditMenuFragment; with any other parent, or none, nothing happens.
     */
    void refreshAuditCount() {
        if (getParentFragment() != null && getParentFragment() instanceof AuditMenuFragment) {
            ((AuditMenuFragment) getParentFragment()).refreshAuditCount();
        }
    }


    private class TabChangeListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Switching tabs drops search focus and builds a new child for the newly selected tab.
            clearSearchFocus();
            openAudits();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }


    private void openAudits() {
        // Position 0 opens Pending and 1 opens In Progress; any other position, such as -1 when no
        // tab is selected, opens nothing.
        int selectedTabPosition = mTabLayScheduledAudit.getSelectedTabPosition();
        switch (selectedTabPosition) {
            case 0:
                openSchedulePendingAuditListFragment();
                break;
            case 1:
                openScheduleInProgressAuditListFragment();
                break;
        }
    }

    /**
     * Caches the child fragment manager on first use so later transactions reuse it.
     */
    private FragmentManager getFm() {
        if (mFragmentManager != null)
            return mFragmentManager;
        else
            return mFragmentManager = getChildFragmentManager();
    }

    /**
     * Each call starts a separate transaction, committed by the caller.
     */
    private FragmentTransaction getFt() {
        return getFm().beginTransaction();
    }

    private void openSchedulePendingAuditListFragment() {
        // Each call creates a new child carrying the current query, the extra_schedule_id argument
        // (empty string if absent) and the unchanged menu type, then replaces whatever is in the
        // container; commitAllowingStateLoss lets this run after state is saved, at the cost that
        // the change can be lost on restore.
        mScheduleAuditPendingListFragment = new ScheduledAuditPendingListFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("SEARCH_QUERY", mSearchQuery);
        mBundle.putSerializable("extra_schedule_id", getArguments().getString("extra_schedule_id", ""));
        mBundle.putSerializable("AUDIT_MENU_TYPE", getArguments().getSerializable("AUDIT_MENU_TYPE"));
        mScheduleAuditPendingListFragment.setArguments(mBundle);
        mScheduleAuditPendingListFragment.setScheduledAuditList(mPendingScheduleAudits);
        getFt().replace(R.id.container_audit_category, mScheduleAuditPendingListFragment, ScheduledAuditPendingListFragment.class.getCanonicalName()).commitAllowingStateLoss();
    }

    private void openScheduleInProgressAuditListFragment() {
        mScheduleAuditInProgressListFragment = new ScheduledAuditInProgressListFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("SEARCH_QUERY", mSearchQuery);
        mBundle.putSerializable("extra_schedule_id", getArguments().getString("extra_schedule_id", ""));
        mBundle.putSerializable("AUDIT_MENU_TYPE", getArguments().getSerializable("AUDIT_MENU_TYPE"));
        mScheduleAuditInProgressListFragment.setArguments(mBundle);
        mScheduleAuditInProgressListFragment.setScheduledAuditList(mInProgressScheduleAudits);
        getFt().replace(R.id.container_audit_category, mScheduleAuditInProgressListFragment, ScheduledAuditInProgressListFragment.class.getCanonicalName()).commitAllowingStateLoss();
    }

    /**
     * Index 0 is the pending count and index 1 the in-progress count; a count above zero uses the
     * with-count label, so (3, 0) shows the pending label formatted with 3 and the plain
     * in-progress label.
     */
    private void updateAllTabCount(int... totalCount) {
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            mTabLayScheduledAudit.getTabAt(0).setText(totalCount[0] > 0 ? getString(R.string.tab_text_pending_with_count, totalCount[0]) : getString(R.string.tab_text_pending));
            mTabLayScheduledAudit.getTabAt(1).setText(totalCount[1] > 0 ? getString(R.string.tab_text_in_progress_with_count, totalCount[1]) : getString(R.string.tab_text_in_progress));
        }
    }

    void clearSearchFocus() {
        if (mSvAudit != null) {
            mSvAudit.clearFocus();
        }
    }

    /**
     * With a non-empty query, an audit counts if its form name or location abbreviation contains
     * the query ignoring case, so query "ab" matches form "Lab Check"; a null or empty query shows
     * the full list sizes.
     */
    private void doCombinedSearch() {
        if (mSearchQuery != null && mSearchQuery.length() > 0) {
            int totalPending = 0, totalInProgress = 0;

            for (int i = 0; i < mPendingScheduleAudits.size(); i++) {
                if (mPendingScheduleAudits.get(i).getFormName().toUpperCase().contains(mSearchQuery.toUpperCase()) || mPendingScheduleAudits.get(i).getLocationAbbr().toUpperCase().contains(mSearchQuery.toUpperCase())) {
                    totalPending++;
                }
            }

            for (int i = 0; i < mInProgressScheduleAudits.size(); i++) {
                if (mInProgressScheduleAudits.get(i).getFormName().toUpperCase().contains(mSearchQuery.toUpperCase()) || mInProgressScheduleAudits.get(i).getLocationAbbr().toUpperCase().contains(mSearchQuery.toUpperCase())) {
                    totalInProgress++;
                }
            }
            updateAllTabCount(totalPending, totalInProgress);
        } else {
            updateAllTabCount(mPendingScheduleAudits.size(), mInProgressScheduleAudits.size());
        }
    }

}
