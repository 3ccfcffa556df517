/*
 * Shows a paged, searchable and filterable grid of audit reports fetched from the server, and
 * routes taps on a report to a PDF view, an edit form or its action plans. Every load goes through
 * getReports. It builds a URL from the shared paging, search and filter fields and passes the
 * response to showReports, which replaces the list on page 1 or appends later pages before
 * refreshList updates the grid. Search submits, swipe refresh, filter results and returns from the
 * edit or action-plan screens all reset mPageNo to 1 before loading, while scrolling to the end
 * advances it. The scroll listener checks isLoading so it does not ask for another page while one
 * is loading. Editing a geofenced location is deferred to the host activity and resumes in
 * onLocationRecieved.
 */
package com.app.workpulse.audit.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.workpulse.audit.MainActivity;
import com.app.workpulse.audit.PDFActivity;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.activities.ActionPlanActivity;
import com.app.workpulse.audit.adapters.AuditReportListAdapter;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.filters.activities.FilterActivity;
import com.app.workpulse.audit.filters.defined_data_types.DateRangeDataType;
import com.app.workpulse.audit.filters.defined_data_types.ModuleFilter;
import com.app.workpulse.audit.filters.intents.FilterIntent;
import com.app.workpulse.audit.filters.models.FilterAuditCompletionTimeDetails;
import com.app.workpulse.audit.filters.models.FilterAuditDurationDetails;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.values.AuditFillMode;
import com.app.workpulse.audit.form.values.FormType;
import com.app.workpulse.audit.geo.GeofenceErrorMessages;
import com.app.workpulse.audit.geo.LocationManager;
import com.app.workpulse.audit.handlers.GetReportListHandler;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.model.AppPermissions;
import com.app.workpulse.audit.model.AuditReportDetails;
import com.app.workpulse.audit.model.Location;
import com.app.workpulse.audit.model.request.AuditReportListRequest;
import com.app.workpulse.audit.model.response.AuditReportListResponse;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.util.NetworkDetector;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AuditReportListFragment extends Fragment {
    private Context mContext;
    private TextView mBtnFilterReport;
    private SearchView mSvAuditReport;
    private SwipeRefreshLayout mSrlAuditReportList;
    private LinearLayout mLayReportList;
    private RecyclerView mRvAuditReports;
    private TextView mTvFilterCount;
    private TextView mTvNoData;

    /**
     * Grid manager despite the name; its column count comes from DeviceUtil, and the scroll
     * listener reads its child and item counts to detect the end of the list.
     */
    private GridLayoutManager mLinearLayoutManager;
    private AuditReportListAdapter mAuditReportListAdapter;

    /**
     * Set when a request is sent and cleared when its callback runs; the scroll listener will not
     * start another page while it is true, and the offline branch of getReports leaves it
     * unchanged.
     */
    private boolean isLoading;
    
    /**
     * Last parsed response, assigned only on the status-200 path; the scroll listener asks it
     * whether more pages exist.
     */
    private AuditReportListResponse mAuditReportListResponse;
    private List<AuditReportDetails> mAuditReports;
    /**
     * 1-based page sent with the next request; page 1 replaces the list and higher pages append to
     * it.
     */
    private int mPageNo;
    /**
     * Null means no search; it is set on submit and reset to null when the query text is emptied.
     */
    private String mSearchQuery;

    /**
     * Filter state sent with every request and handed to FilterActivity; a null or empty value
     * means that filter is off, and showFilterCount counts each active one.
     */
    private DateRangeDataType mDateRange;
    private Location mSelectedLocation;
    private FilterAuditDurationDetails mFilterAuditDurationDetails;
    private FilterAuditCompletionTimeDetails mFilterAuditCompletionTimeDetails;
    private String[] mLocationIds;
    private String[] mEmployeeIds;
    private String[] mFormIds;
    private String[] mAuditTypeIds;
    
    /**
     * Edit-form intent built by editReport and kept so onLocationRecieved can launch it once a
     * location has been checked against the geofence.
     */
    private Intent mEditAuditIntent;

    /**
     * Request code for the edit form; a RESULT_OK return reloads page 1.
     */
    private final int REFRESH_EDIT_ON_ACTION_PLAN = 2;
    /**
     * Request code for the action-plan screen; its return reloads page 1 whatever the result code.
     */
    private final int RC_SHOW_AP = 101;

    private final String LOG_TAG = AuditReportListFragment.class.getName();

    /**
     * Set by viewReport just before openPDFActivity copies them into the PDF intent.
     */
    private String auditName;
    private String auditId;
    private boolean isValidationReport = false;

    public AuditReportListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_audit_report_list, container, false);

        // A fresh list and a null adapter make the first non-empty result build a new adapter on
        // this view's RecyclerView instead of notifying an adapter tied to an earlier view.
        mAuditReports = new ArrayList<>();
        mAuditReportListAdapter = null;

        // Views must be bound before listeners are attached and before initReportListingComponent
        // iconifies the search view; the first page is then requested at once.
        initViews(root);
        setViewsListeners();
        initReportListingComponent();
        getReports();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSvAuditReport != null) {
            mSvAuditReport.clearFocus();
        }
    }

    private void initViews(View view) {
        mSvAuditReport = view.findViewById(R.id.sv_audit_report);
        mBtnFilterReport = view.findViewById(R.id.btn_filter_ar);
        mSrlAuditReportList = view.findViewById(R.id.srl_audit_report_list);
        mLayReportList = view.findViewById(R.id.lay_report_list);
        mRvAuditReports = view.findViewById(R.id.rv_audit_reports);
        mTvFilterCount = view.findViewById(R.id.tv_filter_count);
        mTvNoData = view.findViewById(R.id.tv_no_data);
    }

    private void setViewsListeners() {
        // ListViewsListeners serves here as the swipe-refresh listener and again in setReportsList
        // as the row-action listener; the two instances share only the fragment's fields.
        mSrlAuditReportList.setOnRefreshListener(new ListViewsListeners());

        mBtnFilterReport.setOnClickListener(new ViewClickListener());

        // One instance handles query text, focus and clicks, but only the query callbacks change
        // state.
        SearchAuditReportListener searchAuditReportListener = new SearchAuditReportListener();
        mSvAuditReport.setOnClickListener(searchAuditReportListener);
        mSvAuditReport.setOnQueryTextFocusChangeListener(searchAuditReportListener);
        mSvAuditReport.setOnQueryTextListener(searchAuditReportListener);
    }

    private void initReportListingComponent() {
        // Resets paging and search only; the filter fields are kept, so clearing a search still
        // applies the current filters.
        mPageNo = 1;
        mSearchQuery = null;
        mSvAuditReport.setIconified(true);
    }

    private String[] getAuditReportRequest() {
        // Returns the request URL at index 0 and the authorization value at index 1, built as
        // token type, a space and the login auth; getReports passes them to the handler in that
        // order.
        UserPreference userPreference = new UserPreference(getActivity());

        String accessToken = userPreference.getTokenType()
                + " " + userPreference.getLoginAuth();

        String url = new APIPreference(getActivity())
                .getAPIUrl() + "api/audit/auditlist";

        // The query part comes from AuditReportListRequest and carries the current page, employee
        // id, search text and every filter field, so these must be set before this is called.
        return new String[]{url + new AuditReportListRequest(mPageNo, userPreference.getEmpId(),
                mDateRange, mSearchQuery, mFormIds, mLocationIds, mEmployeeIds, mAuditTypeIds,
                mFilterAuditDurationDetails, mFilterAuditCompletionTimeDetails)
                .getAuditReportListRequest(), accessToken};
    }

    /**
     * Refresh Data
     */
    public void refreshAuditReports() {
        // Reloads with the current mPageNo, search and filters; unlike the other triggers it does
        // not reset the page to 1.
        getReports();
    }

    /**
     * Get Reports from Server
     */
    private void getReports() {
        // Only a detected connection sets isLoading and the spinner. Offline, the spinner stops, a
        // dialog is shown and isLoading keeps its value, which the scroll listener checks to undo
        // its page increment.
        if (new NetworkDetector().isConnectingToInternet()) {
            isLoading = true;
            mSrlAuditReportList.setRefreshing(true);

            String[] params = getAuditReportRequest();

            new GetReportListHandler(getActivity(), responseString -> {
                // Loading state and spinner are reset before the activity check, so they are
                // cleared even when the response is then dropped because the activity is gone or
                // finishing.
                isLoading = false;
                mSrlAuditReportList.setRefreshing(false);

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showReports(responseString);
            }).execute(params[0], params[1]);
        } else {
            mSrlAuditReportList.setRefreshing(false);
            DailogService.showDailog(getActivity(), "Network Error!!",
                    "Internet Connection not available.");
        }
    }

    /**
     * Show reports after reported list received
     *
     * @param responseString response string from the server
     */
    private void showReports(String responseString) {
        // Success is decided by the shared Constant.STATUS_CODE, not by the response text; only
        // code 200 is parsed.
        if (Constant.STATUS_CODE == 200) {
            Gson gson = new Gson();
            mAuditReportListResponse = gson.fromJson(responseString, AuditReportListResponse.class);

            // A null response or null list leaves the current items untouched, but refreshList
            // still runs and shows the empty view if nothing was loaded before.
            if (mAuditReportListResponse != null &&
                    mAuditReportListResponse.getAuditReportList() != null) {
                // Page 1 replaces the list. For example, after a search submit mPageNo is 1, so
                // old rows are cleared before new ones are added, while page 2 appends to page 1's
                // rows.
                if (mPageNo == 1)
                    mAuditReports.clear();

                mAuditReports.addAll(mAuditReportListResponse.getAuditReportList());
            }
            refreshList();
        } else {
            // Undoes the scroll listener's increment so the failed page is asked for again. For
            // example, if page 3 fails, mPageNo becomes 2 and the next scroll to the end requests
            // 3 again; page 1 is never lowered.
            if (mPageNo > 1)
                mPageNo -= 1;
            DailogService.errorDialog(((Activity) mContext),
                    responseString, Constant.STATUS_CODE);
        }
    }

    /**
     * Refresh reports list
     */
    private void refreshList() {
        // Builds the adapter on the first non-empty result and only notifies it after that;
        // mAuditReports is cleared and refilled in place and never reassigned after onCreateView.
        if (mAuditReports != null && mAuditReports.size() > 0) {
            mLayReportList.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            if (mAuditReportListAdapter != null) {
                mAuditReportListAdapter.notifyDataSetChanged();
            } else {
                setReportsList();
            }
        } else {
            // Hides the list and shows the no-data text, for example when page 1 of a new search
            // returns an empty list.
            mLayReportList.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void setReportsList() {
        if (mAuditReports != null && mAuditReports.size() > 0) {
            mLayReportList.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);

            // The same column count goes to both the grid manager and the adapter so item layout
            // matches the grid.
            int columnCount = DeviceUtil.getNoOfColumn(mContext);
            mAuditReportListAdapter = new AuditReportListAdapter(getActivity(), mAuditReports);
            mLinearLayoutManager = new GridLayoutManager(getActivity(), columnCount,
                    GridLayoutManager.VERTICAL, false);
            mRvAuditReports.setLayoutManager(mLinearLayoutManager);
            mRvAuditReports.setAdapter(mAuditReportListAdapter);
            // Added only here, and this method runs only while the adapter is null, so each
            // created view gets one scroll listener.
            mRvAuditReports.addOnScrollListener(new ListScrollListener());

            mAuditReportListAdapter.setNoOfColumn(columnCount);
            // A second ListViewsListeners instance receives view, edit and action-plan taps, each
            // given as a position in mAuditReports.
            mAuditReportListAdapter.setOnItemClickListener(new ListViewsListeners());
        } else {
            mLayReportList.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void openPDFActivity() {
        Intent intent = new Intent(getActivity(), PDFActivity.class);
        intent.putExtra("extra_audit_name", auditName);
        intent.putExtra("extra_audit_id", auditId);
        intent.putExtra("extra_is_validation_report", isValidationReport);
        startActivity(intent);
    }

    private void showFilterCount() {
        // Counts active filter categories, not selected items: three location ids plus a date
        // range give 2. A duration counts only when its minutes text is non-blank, and a
        // completion time only when it is set.
        int filterCount = 0;

        if (mLocationIds != null && mLocationIds.length > 0) {
            filterCount++;
        }
        if (mEmployeeIds != null && mEmployeeIds.length > 0) {
            filterCount++;
        }
        if (mAuditTypeIds != null && mAuditTypeIds.length > 0) {
            filterCount++;
        }
        if (mFormIds != null && mFormIds.length > 0) {
            filterCount++;
        }
        if (mDateRange != null) {
            filterCount++;
        }
        if (mFilterAuditDurationDetails != null && mFilterAuditDurationDetails.getDurationInMinutes() != null
                && mFilterAuditDurationDetails.getDurationInMinutes().trim().length() > 0) {
            filterCount++;
        }
        if (mFilterAuditCompletionTimeDetails != null && mFilterAuditCompletionTimeDetails.getCompletionTime() != null) {
            filterCount++;
        }

        // The badge is hidden when no filter is active.
        if (filterCount > 0) {
            mTvFilterCount.setVisibility(View.VISIBLE);
            mTvFilterCount.setText(
                    String.valueOf(filterCount));
        } else {
            mTvFilterCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // All filter values are replaced with what FilterActivity returns, including nulls for
            // cleared filters.
            if (requestCode == FilterIntent.RC_FILTER_RESULTS) {
                mLocationIds = data.getExtras().getStringArray("extra_location_ids");
                mEmployeeIds = data.getExtras().getStringArray("extra_employee_ids");
                mFormIds = data.getExtras().getStringArray("extra_form_ids");
                mAuditTypeIds = data.getExtras().getStringArray("extra_audit_type_ids");
                mDateRange = (DateRangeDataType) data.getExtras().getSerializable("extra_date_range");
                mFilterAuditDurationDetails = (FilterAuditDurationDetails) data.getExtras().getSerializable("extra_audit_duration");
                mFilterAuditCompletionTimeDetails = (FilterAuditCompletionTimeDetails) data.getExtras().getSerializable("extra_audit_completion_time");

                showFilterCount();

                // Refresh Reports
                mPageNo = 1;
                getReports();
            }
            // A successful edit, like new filter results, reloads from page 1 so the list is
            // replaced rather than appended to.
            if (requestCode == REFRESH_EDIT_ON_ACTION_PLAN) {
                // Refresh Reports
                mPageNo = 1;
                getReports();
            }
        }
        // Outside the RESULT_OK check, so returning from action plans reloads page 1 even when the
        // screen was cancelled.
        if (requestCode == RC_SHOW_AP) {
            // Refresh Reports
            mPageNo = 1;
            getReports();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Search focus is also cleared when the fragment stops.
        mSvAuditReport.clearFocus();
    }

    /**
     * Validate received location and start the edit activity if
     * user is in geofence location else show dialog
     *
     * @param location: user current location
     */
    public void onLocationRecieved(android.location.Location location) {
        // Uses mSelectedLocation and mEditAuditIntent set by editReport, so it only applies after
        // an edit tap on a geofenced location. Inside the area, any geofence error dialog is
        // dismissed and the edit form starts with the edit request code; otherwise the location
        // alert is shown.
        boolean inGeofenceLocation =
                LocationManager.getInstance().inGeofenceArea(location, mSelectedLocation);

        if (inGeofenceLocation) {
            GeofenceErrorMessages.dismissErrDialog();
            startActivityForResult(mEditAuditIntent, REFRESH_EDIT_ON_ACTION_PLAN);
        } else {
            GeofenceErrorMessages.showAlertForLocation(getActivity(), "");
        }
    }

    private class ViewClickListener implements View.OnClickListener {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // Only the filter button is handled; the current filters go to FilterActivity so it
            // receives the present selections, and its result returns through onActivityResult.
            switch (v.getId()) {
                case R.id.btn_filter_ar:
                    FilterIntent filterIntent = new FilterIntent(getActivity(), FilterActivity.class);
                    filterIntent.putExtra("extra_module_filter", ModuleFilter.AUDIT_REPORT_FILTER);
                    filterIntent.putExtra("extra_date_range", mDateRange);
                    filterIntent.putExtra("extra_location_ids", mLocationIds);
                    filterIntent.putExtra("extra_employee_ids", mEmployeeIds);
                    filterIntent.putExtra("extra_audit_type_ids", mAuditTypeIds);
                    filterIntent.putExtra("extra_form_ids", mFormIds);
                    filterIntent.putExtra("extra_audit_duration", mFilterAuditDurationDetails);
                    filterIntent.putExtra("extra_audit_completion_time", mFilterAuditCompletionTimeDetails);
                    startActivityForResult(filterIntent, FilterIntent.RC_FILTER_RESULTS);
                    break;
                default:
                    break;
            }
        }
    }

    private class SearchAuditReportListener implements SearchView.OnQueryTextListener,
            View.OnClickListener, View.OnFocusChangeListener {
        @Override
        public boolean onQueryTextSubmit(String searchQuery) {
            // Submitting stores the query and reloads page 1; returning false leaves the submit to
            // SearchView's default handling.
            mSearchQuery = searchQuery;
            mPageNo = 1;
            getReports();
            mSvAuditReport.clearFocus();
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Emptying the text resets search and paging and reloads the unsearched list; other
            // edits do not query the server until submitted.
            if (newText.length() == 0) {
                initReportListingComponent();
                getReports();
            }
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.d(LOG_TAG, "Focus changed : " + hasFocus);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private class ListViewsListeners implements SwipeRefreshLayout.OnRefreshListener, AuditReportListAdapter.AuditReportListViewsListeners {
        @Override
        public void onRefresh() {
            // Swipe refresh always restarts from page 1 with the current search and filters.
            mPageNo = 1;
            getReports();
        }

        @Override
        public void viewReport(int position, boolean isValidation) {
            // The position indexes mAuditReports directly, the list the adapter was built with.
            AuditReportDetails auditDetails = mAuditReports.get(position).getAuditDetails();

            auditName = auditDetails.getAuditName();
            auditId = auditDetails.getAuditId();
            // A validation report is requested only when the row needs validation and the tapped
            // action asked for it.
            isValidationReport = (mAuditReports.get(position).isNeedValidationAuditDetails() && isValidation);

            openPDFActivity();
        }

        @Override
        public void editReport(int position) {
            AuditReportDetails auditDetails = mAuditReports.get(position).getAuditDetails();
            // Expired audits are not opened; the alert's callback reloads page 1 instead.
            if (DateService.isAuditEditTimeExpire(auditDetails.getUpdateExpiryTime())) {
                DailogService.showAlertDialog(mContext, "Audit Expired!!!",
                        "The time limit for editing this audit has elapsed. This audit cannot be edited anymore.",
                        () -> {
                    mPageNo = 1;
                    getReports();
                });
            } else {
                mEditAuditIntent = new Intent(getActivity(), FormActivity.class);
                // Default-validation rows open in validation edit mode and also pass the row's
                // audit id as the review id, along with its employee id.
                if(mAuditReports.get(position).isDefaultValidation()) {
                    mEditAuditIntent.putExtra("extra_audit_submission_mode", AuditFillMode.EDIT_VALIDATION.getValue());
                    mEditAuditIntent.putExtra("extra_review_id", mAuditReports.get(position).getAuditId());
                    mEditAuditIntent.putExtra("extra_emp_id", mAuditReports.get(position).getEmpId());
                } else {
                    mEditAuditIntent.putExtra("extra_audit_submission_mode", AuditFillMode.EDIT.getValue());
                }
                mEditAuditIntent.putExtra("extra_audit_id", auditDetails.getAuditId());

                String formScheduleId = auditDetails.getFormScheduleId();
                // A non-blank schedule id marks a scheduled form, otherwise ad hoc; for example, "
                // " trims to empty and gives ADHOC.
                FormType formTypeId = (formScheduleId != null && (formScheduleId.trim().length() > 0)) ?
                        FormType.SCHEDULE : FormType.ADHOC;
                mEditAuditIntent.putExtra("extra_form_type_id", formTypeId.getValue());
                mEditAuditIntent.putExtra("extra_form_id", auditDetails.getFormId());
                mEditAuditIntent.putExtra("extra_location_id", auditDetails.getLocationId());
                mEditAuditIntent.putExtra("extra_audit_name", auditDetails.getAuditName());
                mEditAuditIntent.putExtra("extra_form_name", auditDetails.getFormName());
                mEditAuditIntent.putExtra("extra_audit_ex_time", auditDetails.getUpdateExpiryTime());

                AppPermissions mAppPermission = DatabaseManager.getInstance().getAppPermissions();

                mSelectedLocation = DatabaseManager.getInstance().getLocationDetail(auditDetails.getLocationId());
                // When geofencing is on for both the app and the location, the edit form is not
                // started here. MainActivity is asked to proceed or to request location
                // permission, and onLocationRecieved can then launch the saved intent.
                if (mAppPermission.isGeoFencePermission() && mSelectedLocation.getGeoEnable() == 1) {
                    if (getActivity() instanceof MainActivity) {
                        /*
                            Check location permissions for Fine and Coarse Location
                         */
                        if (AppPermissionManager.hasLocationPermission(getActivity())) {
                            ((MainActivity) getActivity()).locationPermissionGranted();
                        } else {
                            ((MainActivity) getActivity()).requestForLocationAccessPermission();
                        }
                    }
                } else {
                    // Without geofencing the edit form opens directly; a RESULT_OK return reloads
                    // page 1.
                    startActivityForResult(mEditAuditIntent, REFRESH_EDIT_ON_ACTION_PLAN);
                }
            }
        }

        @Override
        public void showActionPlans(int position) {
            AuditReportDetails auditDetails = mAuditReports.get(position).getAuditDetails();
            Intent intent = new Intent(mContext, ActionPlanActivity.class);
            intent.putExtra("extra_audit_id", auditDetails.getAuditId());
            intent.putExtra("extra_audit_name", auditDetails.getAuditName());
            // Started with RC_SHOW_AP, so any return reloads page 1.
            startActivityForResult(intent, RC_SHOW_AP);
        }
    }

    private class ListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Any scroll clears search focus.
            mSvAuditReport.clearFocus();
            int childCount = mLinearLayoutManager.getChildCount();
            int itemCount = mLinearLayoutManager.getItemCount();
            int firstVisibleElement = mLinearLayoutManager.findFirstVisibleItemPosition();

            // A next page is requested only when none is loading, the last response reported more
            // data and the last loaded item is on screen. For example, 20 items with 6 visible
            // children and first visible position 14 give 6 + 14 >= 20, so page mPageNo + 1 is
            // fetched.
            if (!isLoading && mAuditReportListResponse.isHasMoreData()) {
                if ((childCount + firstVisibleElement >= itemCount)) {
                    // A negative first position means no item is laid out yet, so no page is
                    // requested.
                    if (firstVisibleElement >= 0) {
                        mPageNo += 1;
                        getReports();
                        // No request was started, so the page number goes back.
                        if (!isLoading)
                            mPageNo -= 1;
                    }
                }
            }
        }
    }
}
