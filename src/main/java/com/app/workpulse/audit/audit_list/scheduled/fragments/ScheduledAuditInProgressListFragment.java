/*
 * Shows one menu type's in-progress scheduled audits as a searchable grid with pull-to-refresh and
 * a per-card overflow menu. The parent ScheduledAuditsFragment fills the list with
 * setScheduledAuditList and then refreshList, and this fragment calls the parent back to reload
 * audits or counts. Starting an audit may first pass a geofence check, which resumes in
 * onLocationRecieved once the host activity has a current location. The other card actions post a
 * status change to the server: reassign after fetching eligible employees, self-assign, or
 * discard. mSelectedScheduleAudit carries the card being acted on across these asynchronous steps.
 */
package com.app.workpulse.audit.audit_list.scheduled.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.workpulse.audit.GSDFormActivity;
import com.app.workpulse.audit.MainActivity;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.dialog_fragments.AssignedEmpBottomDialogFragment;
import com.app.workpulse.audit.action_plan.view.handlers.GetDataHandler;
import com.app.workpulse.audit.audit_list.activities.AuditMenuTypeContainerActivity;
import com.app.workpulse.audit.audit_list.all.intents.StartAuditIntent;
import com.app.workpulse.audit.audit_list.constants.AuditActionStatusConstant;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant;
import com.app.workpulse.audit.audit_list.fragments.AuditMenuFragment;
import com.app.workpulse.audit.audit_list.scheduled.adapters.ScheduledAuditInProgressListAdapter;
import com.app.workpulse.audit.audit_list.scheduled.interfaces.OnActionMenuClickListener;
import com.app.workpulse.audit.audit_list.scheduled.interfaces.ScheduleAuditInterface;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.db.threads.DeleteAuditAsyncTask;
import com.app.workpulse.audit.form.values.AuditFillMode;
import com.app.workpulse.audit.form.values.FormType;
import com.app.workpulse.audit.geo.GeofenceErrorMessages;
import com.app.workpulse.audit.geo.LocationManager;
import com.app.workpulse.audit.handlers.PostApiTask;
import com.app.workpulse.audit.model.AppPermissions;
import com.app.workpulse.audit.model.Location;
import com.app.workpulse.audit.model.request.ScheduleAuditStatusRequest;
import com.app.workpulse.audit.model.response.AuditAssigneeEmployeeResponse;
import com.app.workpulse.audit.model.response.ScheduleAuditStatusResponse;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.views.ListBottomDialogFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * getArguments() must be non-null when the view is created, and every place that casts
 * getParentFragment() expects a ScheduledAuditsFragment parent.
 */
public class ScheduledAuditInProgressListFragment extends Fragment {
    private final String LOG_TAG = ScheduledAuditInProgressListFragment.class.getName();

    private RecyclerView mRvAudits;
    private TextView mTvNoData;
    private SwipeRefreshLayout mSrlScheduledAudit;

    /**
     * The single list instance that the adapter also receives, kept sorted by start time with the
     * newest first.
     */
    private List<ScheduleAuditInterface> mScheduleAudits;
    private ScheduledAuditInProgressListAdapter mScheduledAuditInProgressListAdapter;
    /**
     * Grid layout whose column count comes from DeviceUtil.getNoOfColumn for the current device.
     */
    private GridLayoutManager mLinearLayoutManager;
    private Context mContext;
    /**
     * Last requested query, re-applied whenever a new adapter is built so a rebuilt list stays
     * filtered.
     */
    private String mSearchQuery;
    /**
     * Popup and dialog are kept in fields only so onPause can close them.
     */
    private PopupMenu mAuditMenu;
    private Dialog mAlertDialog;
    /**
     * Candidates for reassignment, rebuilt for each reassign request and stripped of the logged-in
     * user and the audit's current employee.
     */
    private List<AuditAssigneeEmployeeResponse> mAssigneeEmployeeList;
    private AuditMenuListConstant.SubMenu mSelectedAuditType;
    private UserPreference mUserPreference;
    private String mLoggedInUserEmpId;
    /**
     * Set by startAudit and reAssignAudit and read later by startScheduleAudit,
     * showAssigneeEmployees and the assignee picker; self-assign and discard capture their card in
     * the dialog listener instead.
     */
    private ScheduleAuditInterface mSelectedScheduleAudit;
    /**
     * Location record of the audit being started, compared with the device position in
     * onLocationRecieved.
     */
    private Location mSelectedLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the popup and confirmation dialog so they do not stay on screen while the
        // fragment is paused; only the most recently created popup is reachable here.
        if(mAuditMenu != null){
            mAuditMenu.dismiss();
        }
        if(mAlertDialog != null && mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(LOG_TAG, "Orientation Changed.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_audit_list, container, false);
        // The lists are created only when absent, so a view rebuilt for the same fragment instance
        // keeps the audits already delivered.
        if (mScheduleAudits == null)
            mScheduleAudits = new ArrayList<>();
        if(mAssigneeEmployeeList == null)
            mAssigneeEmployeeList = new ArrayList<>();
        // A missing query falls back to the empty string; the menu type may be null if the key is
        // absent and is passed to the adapter as is.
        mSearchQuery = getArguments().getString("SEARCH_QUERY", "");
        mSelectedAuditType = (AuditMenuListConstant.SubMenu)getArguments().getSerializable("AUDIT_MENU_TYPE");
        //Init views
        initViews(view);
        //Set listeners
        setViewsListeners();
        // On a recreated view the adapter field still refers to the previous RecyclerView, so
        // refreshList builds a new adapter for this one.
        refreshList();
        return view;
    }

    private void initViews(View view) {
        mSrlScheduledAudit = (SwipeRefreshLayout)view.findViewById(R.id.srl_scheduled_audit);
        mRvAudits = (RecyclerView)view.findViewById(R.id.rv_audits);
        mTvNoData = (TextView)view.findViewById(R.id.tv_hint);
    }

    private void setViewsListeners() {
        // The swipe only asks the parent to reload; the spinner keeps turning until
        // showHideLoader(false) is called, and with any other parent type nothing reloads.
        mSrlScheduledAudit.setOnRefreshListener(() -> {
            if(getParentFragment() instanceof ScheduledAuditsFragment){
                ScheduledAuditsFragment scheduledAuditsFragment = ((ScheduledAuditsFragment)getParentFragment());
                scheduledAuditsFragment.getScheduledAudits();
            }
        });
    }

    public void setScheduledAuditList(List<ScheduleAuditInterface> scheduledAuditList){
        // Refills the existing list in place, so an adapter created earlier keeps seeing the
        // current entries when refreshList calls notifyDataSetChanged.
        if (mScheduleAudits == null)
            mScheduleAudits = new ArrayList<>();
        mScheduleAudits.clear();
        mScheduleAudits.addAll(scheduledAuditList);
        // Descending order by start time: entries starting at 10:00 and 09:00 end up in that
        // order. obj2's start time is the receiver of compareTo, so it must not be null.
        Collections.sort(mScheduleAudits, (obj1, obj2) ->
                obj2.getStartedDateTime().compareTo(obj1.getStartedDateTime()));
    }

    public void showHideLoader(boolean showLoader) {
        // Drives the same spinner the swipe gesture starts, letting the parent show or stop
        // loading.
        mSrlScheduledAudit.setRefreshing(showLoader);
    }

    public void refreshList(){
        // Reuses the existing adapter when the current RecyclerView already has it; otherwise the
        // adapter and layout manager are built for this view.
        if(mScheduleAudits != null && mScheduleAudits.size()> 0){
            mRvAudits.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            // Checks the RecyclerView's actual adapter, not just the field, so a new view after
            // recreation is not left without an adapter.
            if(mScheduledAuditInProgressListAdapter != null && mRvAudits.getAdapter() == mScheduledAuditInProgressListAdapter){
                mScheduledAuditInProgressListAdapter.notifyDataSetChanged();
            }else {
                setScheduledAuditList();
            }
        }else {
            // An empty or missing list hides the grid and shows the no-audits hint instead.
            mRvAudits.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText(R.string.msg_no_audits_available);
        }
    }

    private void showAuditCardMenu(ImageView ivOverFlow, ScheduleAuditInterface scheduleAudit) {
        // A fresh popup is built for every tap, anchored to that card's overflow icon.
        mAuditMenu = new PopupMenu(getActivity(), ivOverFlow);
        mAuditMenu.inflate(R.menu.schedule_audit_card_menu);
        // Items are picked by position, not id: position 0 follows allowAssign, 1 allowSelfAssign
        // and 2 allowDiscard, so reordering the menu resource changes which item each flag
        // controls.
        mAuditMenu.getMenu().getItem(0).setVisible(scheduleAudit.allowAssign());
        mAuditMenu.getMenu().getItem(1).setVisible(scheduleAudit.allowSelfAssign());
        mAuditMenu.getMenu().getItem(2).setVisible(scheduleAudit.allowDiscard());
        mAuditMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        deleteAudit(scheduleAudit);
                        break;
                    case R.id.menu_re_assign:
                        reAssignAudit(scheduleAudit);
                        break;
                    case R.id.menu_self_assign:
                        selfAssignAudit(scheduleAudit);
                        break;
                }
                return false;
            }
        });
        mAuditMenu.show();
    }

    /**
     * Builds the adapter, grid and listeners for the current RecyclerView; refreshList reaches it
     * only when that view does not already hold the adapter, so the scroll listener is added once
     * per RecyclerView.
     */
    private void setScheduledAuditList(){
        if(mScheduleAudits != null && mScheduleAudits.size() > 0){
            int columnCount = DeviceUtil.getNoOfColumn(getContext());
            mRvAudits.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            // The adapter receives mScheduleAudits itself, which is why setScheduledAuditList
            // refills that list in place.
            mScheduledAuditInProgressListAdapter = new ScheduledAuditInProgressListAdapter(getActivity(), mScheduleAudits, mSelectedAuditType);
            mLinearLayoutManager = new GridLayoutManager(getActivity(), columnCount, RecyclerView.VERTICAL, false);
            mRvAudits.setLayoutManager(mLinearLayoutManager);
            mRvAudits.setItemAnimator(new DefaultItemAnimator());
            mRvAudits.setAdapter(mScheduledAuditInProgressListAdapter);
            // Two separate ListViewsListeners instances: one receives scroll events, the other the
            // adapter's start-audit callback; they share only the fragment's fields.
            mRvAudits.addOnScrollListener(new ListViewsListeners());
            mScheduledAuditInProgressListAdapter.setViewsListener(new ListViewsListeners());
            mScheduledAuditInProgressListAdapter.setOnItemClickListener(new OnActionMenuClickListener() {
                @Override
                public void onClick(ImageView ivOverFlow, ScheduleAuditInterface scheduleAuditInterface) {
                    showAuditCardMenu(ivOverFlow, scheduleAuditInterface);
                }
            });
            // The adapter is told the same column count as the grid, and the stored query is
            // applied last.
            mScheduledAuditInProgressListAdapter.setNoOfColumn(columnCount);
            //Filter audits by the current search query
            searchAudit(mSearchQuery);
        }else {
            mRvAudits.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText(R.string.msg_no_audits_available);
        }
    }

    /**
     * The query is saved even before an adapter exists so it can be applied when one is built; a
     * null query is saved but never filtered.
     */
    public void searchAudit(String query){
        mSearchQuery = query;
        if(mScheduledAuditInProgressListAdapter != null && query != null){
            mScheduledAuditInProgressListAdapter.getFilter().filter(query);
        }
    }

    /**
     * Entry point once a current device location is available; mSelectedLocation must already be
     * set by startAudit.
     */
    void onLocationRecieved(android.location.Location currentLocation) {
        if (LocationManager.getInstance().inGeofenceArea(currentLocation, mSelectedLocation)) {
            // dismiss dialog if already opened
            GeofenceErrorMessages.dismissErrDialog();

            // forward to the next screen
            startScheduleAudit();
        } else {
            // Outside the geofence the audit is not started and an alert is shown instead.
            GeofenceErrorMessages.showAlertForLocation(getActivity(), "");
        }
    }

    private void startScheduleAudit() {
        // The form type defaults to SCHEDULE; a form name containing "GSD" (case-sensitive), such
        // as "Store GSD Check", switches it to GSD and opens GSDFormActivity instead of
        // FormActivity.
        int formType = FormType.SCHEDULE.getValue();
        StartAuditIntent startAuditIntent;
        if (mSelectedScheduleAudit.getFormName().contains("GSD")) {
            formType = FormType.GSD.getValue();
            startAuditIntent = new StartAuditIntent(getActivity(), GSDFormActivity.class);
        } else {
            startAuditIntent = new StartAuditIntent(getActivity(), FormActivity.class);
        }

        // A non-empty review audit id opens the form in validation mode with that review id and
        // the submitter's id, which is null when there is no submitter; otherwise the audit is
        // filled as new.
        if (mSelectedScheduleAudit.getReviewAuditId() != null && mSelectedScheduleAudit.getReviewAuditId().length() > 0) {
            startAuditIntent.putExtra("extra_audit_submission_mode", AuditFillMode.NEW_VALIDATION.getValue());
            startAuditIntent.putExtra("extra_review_id", mSelectedScheduleAudit.getReviewAuditId());
            startAuditIntent.putExtra("extra_emp_id", mSelectedScheduleAudit.getSubmittedBy() != null ? ("" + mSelectedScheduleAudit.getSubmittedBy().getId()) : null);
        } else {
            startAuditIntent.putExtra("extra_audit_submission_mode", AuditFillMode.NEW.getValue());
        }

        startAuditIntent.putExtra("extra_form_type_id", formType);
        // The same scheduled id is sent as both audit id and schedule id, and "" + value turns a
        // null field into the text "null".
        startAuditIntent.putExtra("extra_audit_id", "" + mSelectedScheduleAudit.getId());
        startAuditIntent.putExtra("extra_schedule_id", "" + mSelectedScheduleAudit.getId());
        startAuditIntent.putExtra("extra_form_id","" + mSelectedScheduleAudit.getFormId());
        startAuditIntent.putExtra("extra_location_id","" + mSelectedScheduleAudit.getLocationId());
        startAuditIntent.putExtra("extra_audit_name", "" + mSelectedScheduleAudit.getFormName());
        startAuditIntent.putExtra("extra_form_name", "" + mSelectedScheduleAudit.getFormName());
        // Matched in onActivityResult to refresh the parent's counts.
        startActivityForResult(startAuditIntent, AuditMenuFragment.RC_START_OR_CONTINUE_AUDIT);
    }

    /**
     * Returns {url, auth header}; for example, base URL +
     * "api/auditSchedule/advancePermissionEmp?locationId=12&appId=<APP_ID>&profilePicture=true",
     * and token type "Bearer" with auth "abc" gives "Bearer abc".
     */
    private String[] getAuditAssigneeEmpListRequest(String locationId){
        mUserPreference = new UserPreference(getActivity());
        String userLoginAuthKey = mUserPreference.getTokenType() + " " + mUserPreference.getLoginAuth();
        return new String[]{
                new APIPreference(getActivity()).getAPIUrl() +
                        String.format("api/auditSchedule/advancePermissionEmp?locationId=%s&appId=%d&profilePicture=%b", locationId, Constant.APP_ID, true), userLoginAuthKey};
    }

    private void getAssigneeEmployee(String locationId) {
        // Without a connection only an error dialog is shown and no employees are fetched.
        if(new NetworkDetector().isConnectingToInternet()){
            String[] requestPair = getAuditAssigneeEmpListRequest(locationId);
            GetDataHandler getDataHandler = new GetDataHandler(getActivity(), stringResponse -> {
                showAssigneeEmployees(stringResponse);
            });
            // The handler shows its own loader while the request runs, and the response goes to
            // showAssigneeEmployees.
            getDataHandler.setShowLoader(true);
            getDataHandler.execute(requestPair[0], requestPair[1]);
        }else {
            DailogService.showDailog(getActivity(), "Network Error!!",
                    "Internet Connection not available.");
        }
    }

    private void showAssigneeEmployees(String jsonStringResponse) {
        // The status is read from the shared Constant.STATUS_CODE, which GetDataHandler sets to
        // this request's status just before the callback.
        if(Constant.STATUS_CODE == 200){
            // A 200 response with a null body does nothing, with no dialog and no picker.
            if(jsonStringResponse != null){
                try{
                    Gson gson = new Gson();
                    AuditAssigneeEmployeeResponse[] assigneeEmployeeResponses = gson.fromJson(jsonStringResponse, AuditAssigneeEmployeeResponse[].class);
                    // Appends to the list, so reAssignAudit clears it first to keep one response's
                    // entries.
                    mAssigneeEmployeeList.addAll(Arrays.asList(assigneeEmployeeResponses));
                    Log.d(LOG_TAG, "showAssigneeEmployees: " + mAssigneeEmployeeList);

                    mUserPreference = new UserPreference(getActivity());
                    mLoggedInUserEmpId = mUserPreference.getEmpId();

                    // Walks backwards so remove(pos) only shifts entries already visited; with
                    // three entries, removing index 2 and then 1 still reaches index 0. An entry
                    // with a null empId throws and lands in the catch below.
                    for(int pos = mAssigneeEmployeeList.size()-1; pos >= 0; pos--){
                        if(mAssigneeEmployeeList.get(pos).getEmpId().equals(mLoggedInUserEmpId)
                                || mAssigneeEmployeeList.get(pos).getEmpId().equals(mSelectedScheduleAudit.getEmpId())){
                            mAssigneeEmployeeList.remove(pos);
                        }
                    }

                    // The picker opens even when filtering leaves no employees.
                    openAssigneeEmployeeList();
                }catch (Exception e){
                    // Any parse or filtering failure ends in a generic error dialog instead of the
                    // picker.
                    e.printStackTrace();
                    DailogService.showDailog(getActivity(), "Error!!",
                            "Unable to load employees.");
                }
            }
        }else {
            // Non-200 statuses show the server body and code in an error dialog.
            DailogService.errorDialog(getActivity(), jsonStringResponse, Constant.STATUS_CODE);
        }
    }

    private void openAssigneeEmployeeList() {
        AssignedEmpBottomDialogFragment assignedEmpBottomDialogFragment = new AssignedEmpBottomDialogFragment();
        // Picking an employee sends an ASSIGN status change for the selected audit to that
        // employee.
        assignedEmpBottomDialogFragment.setDataAndListener(getResources().getString(R.string.schedule_audit_header_title_reassign_user),
                mAssigneeEmployeeList, (itemPosition, employeeDetails) -> {
                    callAuditStatusApi(mSelectedScheduleAudit.getId(), employeeDetails.getEmpId(),
                            AuditActionStatusConstant.ASSIGN.id(), mSelectedScheduleAudit.getFormId());
                });
        // Shown as a child of this fragment, tagged with ListBottomDialogFragment's canonical
        // name.
        assignedEmpBottomDialogFragment.show(getChildFragmentManager(), ListBottomDialogFragment.class.getCanonicalName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the code passed by startScheduleAudit is handled; other codes and any non-OK result
        // fall through with nothing done.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AuditMenuFragment.RC_START_OR_CONTINUE_AUDIT:
                    // Only a non-null parent is refreshed, and it is cast to
                    // ScheduledAuditsFragment without a type check.
                    if(getParentFragment() != null){
                        ScheduledAuditsFragment scheduledAuditsFragment = ((ScheduledAuditsFragment)getParentFragment());
                        scheduledAuditsFragment.refreshAuditCount();
                    }
                    break;
            }
        }
    }

    /**
     * Shared by reassign, self-assign and discard, which differ only in employee id and action
     * status id. On success it runs DeleteAuditAsyncTask with the returned form schedule id and
     * has the parent reload audits and counts; offline, only an error dialog appears.
     */
    public void callAuditStatusApi(String scheduledAuditId, String empId, int actionStatusId, String formId) {
        if (new NetworkDetector().isConnectingToInternet()) {
            new PostApiTask(getActivity(), new APIPreference(getActivity()).getAPIUrl() +
                    String.format("api/auditschedule/updateAuditStatus"),
                    new ScheduleAuditStatusRequest(scheduledAuditId, empId, String.valueOf(actionStatusId), formId).getRequest(),
                    stringResponse -> {
                        // The status code comes from the response object here, unlike the GET
                        // path, which reads the shared constant.
                        if (stringResponse.getStatusCode() == 200) {
                            Gson gson = new Gson();
                            ScheduleAuditStatusResponse scheduleAuditStatusResponse = gson.fromJson(stringResponse.getJsonString(), ScheduleAuditStatusResponse.class);
                            // Gson yields null for an empty body, in which case nothing is deleted
                            // or refreshed.
                            if (scheduleAuditStatusResponse != null) {
                                Log.d(LOG_TAG, scheduleAuditStatusResponse.toString());
                                new DeleteAuditAsyncTask().execute(scheduleAuditStatusResponse.getFormScheduleId());
                                if(getParentFragment() != null){
                                    ScheduledAuditsFragment scheduledAuditsFragment = ((ScheduledAuditsFragment)getParentFragment());
                                    scheduledAuditsFragment.refreshAudits();
                                    scheduledAuditsFragment.refreshAuditCount();
                                }
                            }
                        } else {
                            DailogService.errorDialog(getActivity(), stringResponse.getJsonString(), stringResponse.getStatusCode());
                        }
                    }).execute();
        } else {
            DailogService.showDailog(getActivity(), "Network Error!!",
                    "Internet Connection not available.");
        }
    }

    /**
     * Remembers the card for the picker and fetches employees for its location.
     */
    public void reAssignAudit(ScheduleAuditInterface scheduleAudit) {
        mSelectedScheduleAudit = scheduleAudit;
        // Old candidates are cleared because showAssigneeEmployees appends to the list.
        if(mAssigneeEmployeeList != null && mAssigneeEmployeeList.size() > 0){
            mAssigneeEmployeeList.clear();
        }
        getAssigneeEmployee(scheduleAudit.getLocationId());
    }

    public void selfAssignAudit(ScheduleAuditInterface scheduledAuditInterface) {
        // On confirmation the logged-in user's employee id is read fresh and sent with the PICKUP
        // action; the dialog cannot be cancelled by touching outside it.
        mAlertDialog = DailogService.showConfirmationDialog(getActivity(),
                getString(R.string.schedule_audit_selfassign_audit_title_self_assign),
                getString(R.string.schedule_audit_selfassign_audit_confirm_msg), false, "Yes", "No",
                new DailogService.ConfirmationDialogBtnClickListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        mUserPreference = new UserPreference(getActivity());
                        mLoggedInUserEmpId = mUserPreference.getEmpId();
                        callAuditStatusApi(scheduledAuditInterface.getId(), mLoggedInUserEmpId,
                                AuditActionStatusConstant.PICKUP.id(), scheduledAuditInterface.getFormId());
                    }

                    @Override
                    public void onNegativeBtnClicked() {

                    }
                });
    }

    /**
     * Discard keeps the audit's current employee id and sends the DISCARD action only after the
     * user confirms.
     */
    public void deleteAudit(ScheduleAuditInterface scheduledAuditInterface) {
        mAlertDialog = DailogService.showConfirmationDialog(getActivity(),
                getString(R.string.schedule_audit_discard_audit_title_discard),
                getString(R.string.schedule_audit_discard_audit_confirm_msg), false, "Discard", "Cancel",
                new DailogService.ConfirmationDialogBtnClickListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        callAuditStatusApi(scheduledAuditInterface.getId(), scheduledAuditInterface.getEmpId(),
                                AuditActionStatusConstant.DISCARD.id(), scheduledAuditInterface.getFormId());
                    }

                    @Override
                    public void onNegativeBtnClicked() {

                    }
                });
    }

    /**
     * Serves as both the RecyclerView scroll listener and the adapter's start-audit callback.
     */
    private class ListViewsListeners extends RecyclerView.OnScrollListener implements
            ScheduledAuditInProgressListAdapter.ListViewsListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any scroll state change, including returning to idle, clears the parent's search
            // focus; a parent of another type would fail the cast.
            super.onScrollStateChanged(recyclerView, newState);
            //Manage search bar focus
            ((ScheduledAuditsFragment)getParentFragment()).clearSearchFocus();
        }

        @Override
        public void startAudit(ScheduleAuditInterface scheduleAudit) {
            // Stored before any permission request so onLocationRecieved and startScheduleAudit
            // can read it later.
            mSelectedScheduleAudit = scheduleAudit;

            // request for location permission when geofencing applies to the location
            AppPermissions permissions = DatabaseManager.getInstance().getAppPermissions();
            mSelectedLocation = DatabaseManager.getInstance().getLocationDetail(scheduleAudit.getLocationId());
            // Geofencing applies only when the app permission flag is on, the location has
            // geoEnable 1, and both coordinates are non-zero; lat 12.9 with lng 0 skips the check
            // and starts at once. With a host of another activity type, nothing happens.
            if (permissions.isGeoFencePermission() && mSelectedLocation.getGeoEnable() == 1
                    && mSelectedLocation.getLat() != 0 && mSelectedLocation.getLng() != 0) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).requestForLocationAccessPermission();
                } else if (getActivity() instanceof AuditMenuTypeContainerActivity) {
                    ((AuditMenuTypeContainerActivity)getActivity()).requestForLocationAccessPermission();
                }
            } else {
                // No geofence applies, so the form opens directly.
                startScheduleAudit();
            }
        }
    }
}
