/*
 * Shows one tab of pending scheduled audits as a searchable, sortable card grid and runs the
 * actions a user can take on a card. The parent ScheduledAuditsFragment supplies data through
 * setScheduledAuditList, then refreshList, and asks this fragment to refresh its own data and
 * counts after each server change. Starting an audit goes from the adapter callback, through an
 * optional geofence check, to a start call on the server, and then opens the form screen.
 * Reassign, self-assign and discard each end in callAuditStatusApi. The card the user chose is
 * kept in mSelectedScheduleAudit so that asynchronous callbacks can read it later.
 */
package com.app.workpulse.audit.audit_list.scheduled.fragments;

import android.app.Dialog;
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
import android.widget.Toast;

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
import com.app.workpulse.audit.audit_list.scheduled.adapters.ScheduledAuditListAdapter;
import com.app.workpulse.audit.audit_list.scheduled.interfaces.OnActionMenuClickListener;
import com.app.workpulse.audit.audit_list.scheduled.interfaces.ScheduleAuditInterface;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.values.AuditFillMode;
import com.app.workpulse.audit.form.values.FormType;
import com.app.workpulse.audit.geo.GeofenceErrorMessages;
import com.app.workpulse.audit.geo.LocationManager;
import com.app.workpulse.audit.handlers.PostApiTask;
import com.app.workpulse.audit.model.AppPermissions;
import com.app.workpulse.audit.model.Location;
import com.app.workpulse.audit.model.request.ScheduleAuditStatusRequest;
import com.app.workpulse.audit.model.request.StartScheduledAuditRequest;
import com.app.workpulse.audit.model.response.AuditAssigneeEmployeeResponse;
import com.app.workpulse.audit.model.response.ScheduleAuditStatusResponse;
import com.app.workpulse.audit.model.response.StartScheduledAuditResposne;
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

public class ScheduledAuditPendingListFragment extends Fragment {

    private final String LOG_TAG = ScheduledAuditPendingListFragment.class.getName();

    private GridLayoutManager mLinearLayoutManager;
    private RecyclerView mRvAudits;
    private SwipeRefreshLayout mSrlScheduledAudit;
    private ScheduledAuditListAdapter mScheduledAuditListAdapter;
    private TextView mTvNoData;
    private String mSearchQuery;
    /**
     * Backing list for the grid. It is created once and refilled in place rather than replaced, so
     * it stays the same object across reloads.
     */
    private List<ScheduleAuditInterface> mScheduleAudits;

    private StartAuditIntent mStartAuditIntent;
    private Location mSelectedLocation;
    private Dialog mAlertDialog;
    /**
     * Schedule id passed in the arguments. When it is non-empty, the first render scrolls to the
     * matching card.
     */
    private String mScheduledAuditId;
    private AuditMenuListConstant.SubMenu mSelectedAuditType;
    private PopupMenu mAuditMenu;
    private List<AuditAssigneeEmployeeResponse> mAssigneeEmployeeList;
    /**
     * The card whose action is in progress. It is set by startScheduledAudit and reAssignAudit and
     * read later by the start call, the form launch, the assignee filter and the assign callback,
     * so it must be set before any of these run.
     */
    private ScheduleAuditInterface mSelectedScheduleAudit;
    private String mLoggedInUserEmpId;
    private UserPreference mUserPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(LOG_TAG, "Orientation Changed.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_audit_list, container, false);
        // Lists are created only when null, so an instance that outlives its view keeps its audits
        // and assignees when the view is rebuilt.
        if (mScheduleAudits == null) {
            mScheduleAudits = new ArrayList<>();
        }
        if (mAssigneeEmployeeList == null) {
            mAssigneeEmployeeList = new ArrayList<>();
        }
        // Arguments must be set before the view is created. The empty-string defaults cover only
        // missing keys.
        mSearchQuery = getArguments().getString("SEARCH_QUERY", "");
        mScheduledAuditId = getArguments().getString("extra_schedule_id", "");
        mSelectedAuditType = (AuditMenuListConstant.SubMenu) getArguments().getSerializable("AUDIT_MENU_TYPE");

        initViews(view);
        setViewsListeners();
        // On a first load the list is usually empty, so this shows the no-audits hint until the
        // parent supplies data.
        refreshList();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAuditMenu != null)
            mAuditMenu.dismiss();
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    private void initViews(View v) {
        mSrlScheduledAudit = (SwipeRefreshLayout) v.findViewById(R.id.srl_scheduled_audit);
        mRvAudits = (RecyclerView) v.findViewById(R.id.rv_audits);
        mTvNoData = (TextView) v.findViewById(R.id.tv_hint);
    }

    private void setViewsListeners() {
        // Pull-to-refresh only asks the parent to reload. New data comes back through
        // setScheduledAuditList and refreshList.
        mSrlScheduledAudit.setOnRefreshListener(() -> {
            if (getParentFragment() instanceof ScheduledAuditsFragment) {
                ((ScheduledAuditsFragment) getParentFragment()).getScheduledAudits();
            }
        });
    }

    public void setScheduledAuditList(List<ScheduleAuditInterface> scheduleAudits) {
        //sorting on basis of audit name asc
        if (mScheduleAudits == null) {
            mScheduleAudits = new ArrayList<>();
        }
        mScheduleAudits.clear();
        mScheduleAudits.addAll(scheduleAudits);

        // Collections.sort is stable, so the end-date sort below keeps this name order among cards
        // with equal end dates. For example, forms "B" and "A" that both end on the same day come
        // out as A then B, after any card that ends earlier.
        Collections.sort(mScheduleAudits, (sai, sai1) -> sai.getFormName().compareTo(sai1.getFormName()));

        //soritng on basis of expiry date low to high
        Collections.sort(mScheduleAudits, (sai, sai1) ->
                sai.getEndDate().compareTo(sai1.getEndDate()));
    }

    /**
     * Lets the parent drive the swipe-refresh spinner while it loads data.
     */
    public void showHideLoader(boolean showHide) {
        mSrlScheduledAudit.setRefreshing(showHide);
    }

    public void refreshList() {
        // An empty or null list shows the no-audits hint instead of the grid.
        if (mScheduleAudits != null && mScheduleAudits.size() > 0) {
            mRvAudits.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            // The adapter is built only once per attached view. Later refreshes just notify it,
            // which avoids adding more scroll listeners and resetting the scroll position.
            if (mScheduledAuditListAdapter != null && mRvAudits.getAdapter() == mScheduledAuditListAdapter) {
                mScheduledAuditListAdapter.notifyDataSetChanged();
            } else {
                setScheduleAuditList();
            }
        } else {
            mRvAudits.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText(R.string.msg_no_audits_available);
        }
    }

    private void showAuditCardMenu(ImageView menuView, ScheduleAuditInterface scheduleAuditInterface) {
        mAuditMenu = new PopupMenu(getActivity(), menuView);
        mAuditMenu.inflate(R.menu.schedule_audit_card_menu);
        // Menu items are addressed by position: 0 is reassign, 1 is self-assign and 2 is discard.
        // Each one is shown only when the card's permission allows it, so the menu resource must
        // keep this order.
        if (scheduleAuditInterface.allowAssign()) {
            mAuditMenu.getMenu().getItem(0).setVisible(true);
        } else {
            mAuditMenu.getMenu().getItem(0).setVisible(false);
        }
        if (scheduleAuditInterface.allowSelfAssign()) {
            mAuditMenu.getMenu().getItem(1).setVisible(true);
        } else {
            mAuditMenu.getMenu().getItem(1).setVisible(false);
        }
        if (scheduleAuditInterface.allowDiscard()) {
            mAuditMenu.getMenu().getItem(2).setVisible(true);
        } else {
            mAuditMenu.getMenu().getItem(2).setVisible(false);
        }

        mAuditMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_re_assign:
                        reAssignAudit(scheduleAuditInterface);
                        break;
                    case R.id.menu_self_assign:
                        selfAssignAudit(scheduleAuditInterface);
                        break;
                    case R.id.menu_delete:
                        deleteAudit(scheduleAuditInterface);
                        break;
                }
                // Returning false after handling the tap does not stop the popup from closing.
                return false;
            }
        });

        mAuditMenu.show();
    }

    private void setScheduleAuditList() {
        if (mScheduleAudits != null && mScheduleAudits.size() > 0) {
            // The column count comes from DeviceUtil and is also passed to the adapter, so the
            // grid and the adapter use the same count.
            int mColumns = DeviceUtil.getNoOfColumn(getContext());
            mRvAudits.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            mScheduledAuditListAdapter = new ScheduledAuditListAdapter(getActivity(), mScheduleAudits, mSelectedAuditType);
            mLinearLayoutManager = new GridLayoutManager(getActivity(), mColumns, RecyclerView.VERTICAL, false);
            mRvAudits.setLayoutManager(mLinearLayoutManager);
            mRvAudits.setItemAnimator(new DefaultItemAnimator());
            mRvAudits.setAdapter(mScheduledAuditListAdapter);
            // Two separate ListViewsListeners instances are used. One reacts to scrolling, and the
            // other receives start-audit callbacks from the adapter.
            mRvAudits.addOnScrollListener(new ListViewsListeners());
            mScheduledAuditListAdapter.setViewsListener(new ListViewsListeners());
            mScheduledAuditListAdapter.setOnItemClickListener(new OnActionMenuClickListener() {
                @Override
                public void onClick(ImageView view, ScheduleAuditInterface sai) {
                    showAuditCardMenu(view, sai);
                }
            });
            mScheduledAuditListAdapter.setNoOfColumn(mColumns);
            // Reapplies the stored query so that a rebuilt adapter shows the same filtered results
            // as before.
            searchAudit(mSearchQuery);
            // Runs after the filter so that the layout manager set just above exists.
            scrollListToPosition();
        } else {
            mRvAudits.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText(R.string.msg_no_audits_available);
        }
    }

    private void scrollListToPosition() {

        int pos = 0;
        // The target is looked up only when there is a schedule id and no active search, because
        // positions in a filtered list would not match indexes in mScheduleAudits. In every other
        // case the list scrolls to the top, position 0.
        if (mScheduledAuditId != null && mScheduledAuditId.length() > 0 && (mSearchQuery == null || mSearchQuery.length() == 0)) {
            for (int i = 0; i < mScheduleAudits.size(); i++) {
                // Ids are compared without regard to case, and the first match wins. For example,
                // "s12" at index 3 scrolls to position 3, and an id that is not found leaves pos
                // at 0.
                if (mScheduleAudits.get(i).getId().equalsIgnoreCase(mScheduledAuditId)) {
                    pos = i;
                    break;
                }
            }
        }
        mRvAudits.getLayoutManager().scrollToPosition(pos);
    }

    public void searchAudit(String searchKey) {
        // The query is stored even when the adapter does not exist yet, so setScheduleAuditList
        // can apply it later. A null key is stored, but nothing is filtered.
        mSearchQuery = searchKey;
        if (mScheduledAuditListAdapter != null && searchKey != null) {
            mScheduledAuditListAdapter.getFilter().filter(searchKey);
        }
    }

    /**
     * Handles a device location for the audit chosen in startScheduledAudit. mSelectedLocation
     * must already be set.
     */
    public void onLocationRecieved(android.location.Location location) {
        // The server start call is made only when the device is inside the geofence of the audit's
        // location. Otherwise a location alert is shown and nothing starts.
        if (LocationManager.getInstance().inGeofenceArea(location, mSelectedLocation)) {
            GeofenceErrorMessages.dismissErrDialog();
            callStartAuditApi();
        } else
            GeofenceErrorMessages.showAlertForLocation(getActivity(), "");
    }

    public void callStartAuditApi() {
        StartScheduledAuditRequest request = new StartScheduledAuditRequest();
        // The selected audit's id is used both in the URL path and as the request body.
        request.setId(mSelectedScheduleAudit.getId());

        new PostApiTask(
                getActivity(),
                new APIPreference(getActivity()).getAPIUrl() + String.format("api/auditschedule/%s/startaudit", request.getId()),
                request.getId(),
                response -> {
                    if (response.getStatusCode() == 200) {
                        StartScheduledAuditResposne response1 = new Gson().fromJson(response.getJsonString(), StartScheduledAuditResposne.class);
                        if (response1 != null) {
                            Log.d(LOG_TAG, response1.toString());
                            // A 200 response can still refuse the start. A false status means
                            // someone else has already started the audit, and the dialog names
                            // that employee.
                            if (response1.getStatus()) {
                                startNewScheduledAudit();
                            } else {
                                DailogService.showDailog(getActivity(), "Alert!", getResources().getString(R.string.msg_audit_already_started, response1.getAuditStart().getEmpName()));
                            }
                        } else {
                            // A 200 response whose body parses to nothing is reported with a
                            // generic toast.
                            Toast.makeText(getActivity(), R.string.msg_something_wrong, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DailogService.errorDialog(getActivity(), response.getJsonString(), response.getStatusCode());
                    }
                }
        ).execute();
    }

    public void startNewScheduledAudit() {
        int form_type_id;
        // The screen is chosen by the form's name. Any name containing "GSD", which is
        // case-sensitive, opens GSDFormActivity with the GSD form type, and every other name opens
        // FormActivity with the schedule form type.
        if (mSelectedScheduleAudit.getFormName().contains("GSD")) {
            form_type_id = FormType.GSD.getValue();
            mStartAuditIntent = new StartAuditIntent(getActivity(), GSDFormActivity.class);
        } else {
            form_type_id = FormType.SCHEDULE.getValue();
            mStartAuditIntent = new StartAuditIntent(getActivity(), FormActivity.class);
        }

        // A non-empty review audit id switches the form into validation mode. The submitter's
        // employee id is passed as text, or as null when there is no submitter.
        if (mSelectedScheduleAudit.getReviewAuditId() != null && mSelectedScheduleAudit.getReviewAuditId().length() > 0) {
            mStartAuditIntent.putExtra("extra_audit_submission_mode", AuditFillMode.NEW_VALIDATION.getValue());
            mStartAuditIntent.putExtra("extra_review_id", mSelectedScheduleAudit.getReviewAuditId());
            mStartAuditIntent.putExtra("extra_emp_id", mSelectedScheduleAudit.getSubmittedBy() != null ? "" + mSelectedScheduleAudit.getSubmittedBy().getId() : null);
        } else {
            mStartAuditIntent.putExtra("extra_audit_submission_mode", AuditFillMode.NEW.getValue());
        }
        mStartAuditIntent.putExtra("extra_form_type_id", form_type_id);
        // The schedule id is sent under both the audit id key and the schedule id key.
        mStartAuditIntent.putExtra("extra_audit_id", "" + mSelectedScheduleAudit.getId());
        mStartAuditIntent.putExtra("extra_form_id", "" + mSelectedScheduleAudit.getFormId());
        mStartAuditIntent.putExtra("extra_schedule_id", "" + mSelectedScheduleAudit.getId());
        mStartAuditIntent.putExtra("extra_location_id", "" + mSelectedScheduleAudit.getLocationId());
        // The form name fills both the audit name and the form name.
        mStartAuditIntent.putExtra("extra_audit_name", "" + mSelectedScheduleAudit.getFormName());
        mStartAuditIntent.putExtra("extra_form_name", "" + mSelectedScheduleAudit.getFormName());
        // onActivityResult refreshes the parent's audit count when the form screen returns.
        startActivityForResult(mStartAuditIntent, AuditMenuFragment.RC_START_OR_CONTINUE_AUDIT);
    }

    /**
     * Returns a two-element array: the URL first and the authorization value second, which is the
     * order getAssigneeEmployee passes them to GetDataHandler.
     */
    private String[] getAuditAssigneeEmpListRequest(String locationId) {
        mUserPreference = new UserPreference(getActivity());
        // The header value is the token type and the login token joined by a single space.
        String mAuthorization = mUserPreference.getTokenType() + " " + mUserPreference.getLoginAuth();
        // The query asks for employees at the given location, with profile pictures included.
        String url = new APIPreference(getActivity()).getAPIUrl() + String.format("api/auditSchedule/advancePermissionEmp?locationId=%s&appId=%d&profilePicture=%b", locationId, Constant.APP_ID, true);
        return new String[]{url, mAuthorization};
    }

    private void getAssigneeEmployee(String locationId) {
        NetworkDetector networkDetector = new NetworkDetector();
        // When offline, no request is made and only a network dialog is shown.
        if (networkDetector.isConnectingToInternet()) {
            String[] request = getAuditAssigneeEmpListRequest(locationId);
            GetDataHandler handler = new GetDataHandler(getActivity(), json -> showAssigneeEmployees(json));
            handler.setShowLoader(true);
            handler.execute(request[0], request[1]);
        } else {
            DailogService.showDailog(getActivity(), "Network Error!!", "Internet Connection not available.");
        }

    }

    private void showAssigneeEmployees(String json) {
        // The status is read from the shared Constant.STATUS_CODE, which GetDataHandler sets to
        // this request's status just before the callback.
        if (Constant.STATUS_CODE == 200) {
            // A null body with status 200 does nothing, so no list opens.
            if (json != null) {
                try {
                    Gson gson = new Gson();
                    AuditAssigneeEmployeeResponse[] employees = gson.fromJson(json, AuditAssigneeEmployeeResponse[].class);
                    // Appends to the list. reAssignAudit clears it first, so results from earlier
                    // requests do not pile up.
                    mAssigneeEmployeeList.addAll(Arrays.asList(employees));
                    Log.d(LOG_TAG, "showAssigneeEmployees: " + mAssigneeEmployeeList);

                    mUserPreference = new UserPreference(getActivity());
                    mLoggedInUserEmpId = mUserPreference.getEmpId();
                    // exclude logged in user and the audit's current employee
                    for (int i = mAssigneeEmployeeList.size() - 1; i >= 0; i--) {
                        if (mAssigneeEmployeeList.get(i).getEmpId().equals(mLoggedInUserEmpId) || mAssigneeEmployeeList.get(i).getEmpId().equals(mSelectedScheduleAudit.getEmpId())) {
                            mAssigneeEmployeeList.remove(i);
                        }
                    }

                    openAssigneeEmployeeList();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.msg_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            DailogService.errorDialog(getActivity(), json, Constant.STATUS_CODE);
        }
    }

    private void openAssigneeEmployeeList() {
        AssignedEmpBottomDialogFragment dialogFragment = new AssignedEmpBottomDialogFragment();
        // Choosing an employee sends an ASSIGN status for the selected audit, using that
        // employee's id.
        dialogFragment.setDataAndListener(getResources().getString(R.string.schedule_audit_header_title_reassign_user),
                mAssigneeEmployeeList, (position, object) -> callAuditStatusApi(mSelectedScheduleAudit.getId(), object.getEmpId(),
                        AuditActionStatusConstant.ASSIGN.id(), mSelectedScheduleAudit.getFormId())
        );
        dialogFragment.show(getChildFragmentManager(), ListBottomDialogFragment.class.getCanonicalName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the start-or-continue request code is handled. Any other result is ignored here.
        switch (requestCode) {
            case AuditMenuFragment.RC_START_OR_CONTINUE_AUDIT:
                if (getParentFragment() != null) {
                    ((ScheduledAuditsFragment) getParentFragment()).refreshAuditCount();
                }
                break;
        }
    }

    /**
     * This is the single server call for assigning, self-assigning (PICKUP) and discarding. The
     * numeric status is sent as its string form, for example String.valueOf(assignStatus).
     */
    public void callAuditStatusApi(String scheduleId, String empId, int assignStatus, String formId) {
        String mRequestUrl = new APIPreference(getActivity()).getAPIUrl() + String.format("api/auditschedule/updateAuditStatus");
        new PostApiTask(
                getActivity(),
                mRequestUrl,
                new ScheduleAuditStatusRequest(scheduleId, empId, String.valueOf(assignStatus), formId).getRequest(),
                response -> {
                    if (response.getStatusCode() == 200) {
                        ScheduleAuditStatusResponse response1 = new Gson().fromJson(response.getJsonString(), ScheduleAuditStatusResponse.class);
                        // After a successful, parsed response, the parent reloads both the audit
                        // list and the counts. A null parse does nothing and shows no message.
                        if (response1 != null) {
                            Log.d(LOG_TAG, response1.toString());
                            if (getParentFragment() != null) {
                                ((ScheduledAuditsFragment) getParentFragment()).refreshAudits();
                                ((ScheduledAuditsFragment) getParentFragment()).refreshAuditCount();
                            }
                        }
                    } else
                        DailogService.errorDialog(getActivity(), response.getJsonString(), response.getStatusCode());
                }
        ).execute();
    }

    /* Context Menu option */

    public void reAssignAudit(ScheduleAuditInterface scheduleAuditInterface) {
        // The audit is recorded before the request because the exclusion filter and the picker
        // callback read it once the response arrives.
        mSelectedScheduleAudit = scheduleAuditInterface;
        if (mAssigneeEmployeeList != null && mAssigneeEmployeeList.size() > 0) {
            mAssigneeEmployeeList.clear();
        }
        getAssigneeEmployee(scheduleAuditInterface.getLocationId());
    }

    public void selfAssignAudit(ScheduleAuditInterface scheduleAuditInterface) {
        // The positive button self-assigns the audit with the PICKUP status. The negative button
        // closes the dialog without doing anything.
        mAlertDialog = DailogService.showConfirmationDialog(getActivity(), getString(R.string.schedule_audit_selfassign_audit_title_self_assign),
                getString(R.string.schedule_audit_selfassign_audit_confirm_msg), false, "Yes", "No",
                new DailogService.ConfirmationDialogBtnClickListener() {
                    @Override
                    public void onNegativeBtnClicked() {

                    }

                    @Override
                    public void onPositiveBtnClicked() {
                        //call self assign API
                        mUserPreference = new UserPreference(getActivity());
                        mLoggedInUserEmpId = mUserPreference.getEmpId();
                        callAuditStatusApi(scheduleAuditInterface.getId(), mLoggedInUserEmpId,
                                AuditActionStatusConstant.PICKUP.id(), scheduleAuditInterface.getFormId());
                    }
                });
    }

    public void deleteAudit(ScheduleAuditInterface sai) {
        // The dialog is stored so that onPause can dismiss it.
        mAlertDialog = DailogService.showConfirmationDialog(getActivity(), getString(R.string.schedule_audit_discard_audit_title_discard),
                getString(R.string.schedule_audit_discard_audit_confirm_msg), false, "Discard", "Cancel",
                new DailogService.ConfirmationDialogBtnClickListener() {
                    @Override
                    public void onNegativeBtnClicked() {

                    }

                    @Override
                    public void onPositiveBtnClicked() {
                        // Discard sends the audit's current employee id rather than the logged-in
                        // user's id.
                        callAuditStatusApi(sai.getId(), sai.getEmpId(), AuditActionStatusConstant.DISCARD.id(), sai.getFormId());
                    }
                });
    }

    /**
     * Receives start requests from the adapter and scroll events from the RecyclerView, and
     * forwards both to this fragment and its parent.
     */
    private class ListViewsListeners extends RecyclerView.OnScrollListener implements ScheduledAuditListAdapter.ListViewsListener {

        @Override
        public void startScheduledAudit(String scheduleId, ScheduleAuditInterface sai) {
            NetworkDetector networkDetector = new NetworkDetector();
            // Audits cannot be started offline. The check runs before anything is selected or
            // looked up.
            if (networkDetector.isConnectingToInternet()) {
                mSelectedScheduleAudit = sai;

                // check if location is mapped in category for geo enable 1
                AppPermissions appPermissions = DatabaseManager.getInstance().getAppPermissions();
                mSelectedLocation = DatabaseManager.getInstance().getLocationDetail(sai.getLocationId());
                // When both the app's geofence permission and the location's geo flag (value 1)
                // are on, the start call is deferred. The host activity is asked for location
                // access, and onLocationRecieved then makes the call after its geofence check. If
                // the host is neither of the two activities, nothing happens.
                if (appPermissions.isGeoFencePermission() && mSelectedLocation.getGeoEnable() == 1) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).requestForLocationAccessPermission();
                    } else if (getActivity() instanceof AuditMenuTypeContainerActivity) {
                        ((AuditMenuTypeContainerActivity) getActivity()).requestForLocationAccessPermission();
                    }
                } else {
                    // Locations without geofencing start the audit on the server right away.
                    callStartAuditApi();
                }
            } else {
                DailogService.showDailog(getActivity(), "Alert!", getString(R.string.msg_cant_start_in_offline_mode));
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any change in scroll state clears the parent's search focus, so scrolling also
            // dismisses the search input focus.
            super.onScrollStateChanged(recyclerView, newState);
            ((ScheduledAuditsFragment) getParentFragment()).clearSearchFocus();
        }
    }
}
