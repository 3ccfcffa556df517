/*
 * Shows the audits still in progress from the local database as a grid, and lets the user resume
 * or delete them. The list is reloaded on every resume and on each pull-to-refresh, and the stored
 * search query is applied again through the adapter's filter. Tapping an audit runs resumeAudit.
 * It checks whether the audit has expired and whether its form is active, then either starts the
 * form screen, asks the user to confirm, or hands off to MainActivity for a location check.
 * onLocationRecieved depends on mStartAuditIntent and mSelectedLocation, so it only works after
 * resumeAudit has set them.
 */
package com.app.workpulse.audit.audit_list.all.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.workpulse.audit.GSDFormActivity;
import com.app.workpulse.audit.MainActivity;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.audit_list.all.adapters.AuditInProgressListAdapter;
import com.app.workpulse.audit.audit_list.all.handlers.GetRegularAuditsFromDB;
import com.app.workpulse.audit.audit_list.all.intents.StartAuditIntent;
import com.app.workpulse.audit.audit_list.fragments.AuditMenuFragment;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.db.threads.DeleteAuditAsyncTask;
import com.app.workpulse.audit.form.values.AuditFillMode;
import com.app.workpulse.audit.form.values.FormType;
import com.app.workpulse.audit.geo.GeofenceErrorMessages;
import com.app.workpulse.audit.geo.LocationManager;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.model.AppPermissions;
import com.app.workpulse.audit.model.AuditDetails;
import com.app.workpulse.audit.model.Location;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.util.SetDialogUI;

import java.util.ArrayList;
import java.util.List;

public class AuditInProgressListFragment extends Fragment {

    private RecyclerView mRvAudits;
    private AuditInProgressListAdapter mAuditInProgressListAdapter;
    /**
     * The same list object is passed to the adapter's constructor, and each reload clears and
     * refills it in place rather than replacing it.
     */
    private List<AuditDetails> mRegularAudits;
    private TextView mTvNoData;
    /**
     * Built by resumeAudit and kept in a field so that onLocationRecieved can start it later, once
     * the geofence check passes.
     */
    private StartAuditIntent mStartAuditIntent;
    private SwipeRefreshLayout mSrlAuditInProgressList;
    /**
     * This is null when the fragment has no arguments, and searchAudit then filters nothing.
     * Otherwise it holds the last query and is applied again after each reload and delete.
     */
    private String mSearchQuery;
    /**
     * The location of the audit resumed most recently; onLocationRecieved compares the device's
     * position against it.
     */
    private Location mSelectedLocation;
    /**
     * Holds the delete confirmation so that onPause can close it.
     */
    protected Dialog alertDialog;

    public AuditInProgressListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regular_audit_list, container, false);
        mRegularAudits = new ArrayList<>();
        // When arguments exist but hold no SEARCH_QUERY key, the default gives an empty query
        // instead of null.
        mSearchQuery = getArguments() != null ? getArguments().getString("SEARCH_QUERY", "") : null;
        initViews(view);
        setViewsListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the list is fresh after coming back from the audit
        // screen.
        getAuditsFromDb();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The delete confirmation is the only dialog kept in a field, so it is the only one closed
        // on pause.
        if (alertDialog !=null){
            alertDialog.dismiss();
        }
    }
    /**
     * This method initializes all view elements of this fragment
     */
    private void initViews(View view) {
        mSrlAuditInProgressList = view.findViewById(R.id.srl_audit_inprogress_list);
        mRvAudits = view.findViewById(R.id.rv_audits);
        mTvNoData = view.findViewById(R.id.tv_hint);
    }

    /**
     * This method register all listeners of views
     */
    private void setViewsListeners() {
        mSrlAuditInProgressList.setOnRefreshListener(() -> getAuditsFromDb());
    }

    /**
     * This method triggers a new background thread to get audit list from local DB
     */
    private void getAuditsFromDb() {
        // The spinner stays on until the callback runs. The callback turns it off before it checks
        // the activity.
        mSrlAuditInProgressList.setRefreshing(true);
        new GetRegularAuditsFromDB(getActivity(),  auditList -> {
            mSrlAuditInProgressList.setRefreshing(false);
            mRegularAudits.clear();
            mRegularAudits.addAll(auditList);
            // The data list is updated even when the activity is gone, but the views are touched
            // only while the activity is alive.
            if (getActivity() != null && !getActivity().isDestroyed()) {
                refreshList();
            }
        }).execute();
    }

    /**
     * This method refresh the list with the new values
     */
    private void refreshList() {
        // The placeholder is set first. With an empty result the grid is hidden, and no adapter is
        // notified or built.
        updateListPlaceHolder();
        if ((mRegularAudits != null) && (mRegularAudits.size() > 0)) {
            // The adapter is reused only while it is still attached to this RecyclerView. After
            // onCreateView makes new views, the old adapter field no longer matches, so a new
            // adapter is built.
            if (mAuditInProgressListAdapter != null && mRvAudits.getAdapter() == mAuditInProgressListAdapter) {
                mAuditInProgressListAdapter.notifyDataSetChanged();
                // The filter is applied again after the notify so that an earlier search still
                // narrows the refreshed rows.
                searchAudit(mSearchQuery);
            } else {
                setAuditList();
            }
        }
    }

    /**
     * This method update audit list place holder
     */
    private void updateListPlaceHolder() {
        if (mRegularAudits != null && mRegularAudits.size() > 0) {
            mRvAudits.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
        } else {
            mRvAudits.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText(R.string.msg_no_audits_available);
        }
    }

    /**
     * This method creates the adapter and grid layout of the audit list
     */
    private void setAuditList() {
        // The same column count feeds both the grid layout and the adapter, so they agree on the
        // row layout.
        int noOfColumn = DeviceUtil.getNoOfColumn(getContext());
        mAuditInProgressListAdapter = new AuditInProgressListAdapter(getActivity(), mRegularAudits);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), noOfColumn,
                GridLayoutManager.VERTICAL, false);
        mRvAudits.setLayoutManager(layoutManager);
        mRvAudits.setItemAnimator(new DefaultItemAnimator());
        mRvAudits.setAdapter(mAuditInProgressListAdapter);
        // Two separate ListViewsListeners instances serve as the scroll listener and the click
        // listener. Neither holds state of its own; both work on the fragment's fields.
        mRvAudits.addOnScrollListener(new ListViewsListeners());
        mAuditInProgressListAdapter.setViewsListener(new ListViewsListeners());
        mAuditInProgressListAdapter.setNoOfColumn(noOfColumn);
        searchAudit(mSearchQuery);
    }

    /**
     * This method search audit in this audit list
     *
     * @param searchQuery Input string to be search
     */
    void searchAudit(String searchQuery) {
        // The query is stored even when no adapter exists yet, so setAuditList applies it once the
        // adapter is built. A null query leaves the current filter unchanged.
        mSearchQuery = searchQuery;
        if (mAuditInProgressListAdapter != null && searchQuery != null) {
            mAuditInProgressListAdapter.getFilter().filter(searchQuery);
        }
    }

    /******* GEOFENCE ********/
    void onLocationRecieved(android.location.Location location) {
        // Compares the received fix with mSelectedLocation. Inside the area, the saved intent is
        // started with startActivity, not for a result.
        if (LocationManager.getInstance().inGeofenceArea(location, mSelectedLocation)) {
            GeofenceErrorMessages.dismissErrDialog();
            startActivity(mStartAuditIntent);
        } else {
            GeofenceErrorMessages.showAlertForLocation(getActivity(), "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the audit screen started with this request code updates the
        // count.
        if (resultCode == Activity.RESULT_OK && requestCode == AuditMenuFragment.RC_START_OR_CONTINUE_AUDIT) {
            // The parent is cast to AllFormsFragment so it can refresh its audit count.
            if (getParentFragment() != null) {
                ((AllFormsFragment) getParentFragment()).refreshAuditCount();
            }
        }
    }

    /**
     * Custom class which extends {@link RecyclerView.OnScrollListener} to set listener of
     * scrolling the audit list and clicking audit in the list
     */
    private class ListViewsListeners extends RecyclerView.OnScrollListener implements
            AuditInProgressListAdapter.AuditInProgressListListeners {

        @Override
        public void resumeAudit(AuditDetails auditDetails) {
            // Expiry is judged from the audit's start time alone. An expired audit only shows a
            // message and opens nothing.
            if (!DateService.isAuditExpired(auditDetails.getStartTime())) {
                // A GSD draft goes back to its own screen, as SurveyActivity started it.
                boolean isGsd = auditDetails.getFormName().contains("GSD");
                mStartAuditIntent = new StartAuditIntent(getActivity(), isGsd ? GSDFormActivity.class : FormActivity.class);
                // The mode is NEW even when resuming a draft. The saved audit travels by its id in
                // extra_audit_id.
                mStartAuditIntent.putExtra("extra_audit_submission_mode",
                        AuditFillMode.NEW.getValue());
                mStartAuditIntent.putExtra("extra_form_type_id",
                        (isGsd ? FormType.GSD : FormType.ADHOC).getValue());
                mStartAuditIntent.putExtra("extra_audit_id",
                        auditDetails.getAuditId());
                mStartAuditIntent.putExtra("extra_form_id",
                        auditDetails.getFormId());
                mStartAuditIntent.putExtra("extra_location_id",
                        auditDetails.getLocationId());
                mStartAuditIntent.putExtra("extra_audit_name",
                        auditDetails.getAuditName());
                mStartAuditIntent.putExtra("extra_form_name",
                        auditDetails.getFormName());
                // There are three outcomes. An inactive form asks for confirmation. An active form
                // with geofencing goes through MainActivity's location permission path. Any other
                // active form starts directly, for a result.
                if (DatabaseManager.getInstance().isActiveForm(auditDetails.getFormId())) {
                    final AppPermissions appPermissions = DatabaseManager.getInstance().getAppPermissions();
                    mSelectedLocation = DatabaseManager.getInstance().getLocationDetail(auditDetails.getLocationId());
                    // Every condition must hold for the geofence path. For example, a location
                    // with geo enabled but lat 0 skips the fence and starts the audit directly.
                    if (appPermissions.isGeoFencePermission()
                            && mSelectedLocation.getGeoEnable() == 1
                            && mSelectedLocation.getLat() != 0 && mSelectedLocation.getLng() != 0) {
                        // When the host activity is not MainActivity, the geofence branch does
                        // nothing.
                        if (getActivity() instanceof MainActivity) {
                            if (AppPermissionManager.hasLocationPermission(getActivity())) {
                                ((MainActivity) getActivity()).locationPermissionGranted();
                            } else {
                                ((MainActivity) getActivity()).requestForLocationAccessPermission();
                            }
                        }
                    } else {
                        // onActivityResult checks this request code before it refreshes the
                        // parent's audit count.
                        startActivityForResult(mStartAuditIntent, AuditMenuFragment.RC_START_OR_CONTINUE_AUDIT);
                    }
                } else {
                    // The user can still open an audit on an inactive form by choosing Yes in this
                    // dialog.
                    confirmationDialog(getActivity(),mStartAuditIntent);
                }
            } else {
                DailogService.showDailog(getActivity(), "Audit Expired!!!", "Audit is expired. You can not edit.");
            }
        }

        /**
         * This method called when delete audit button is clicked
         *
         * @param auditDetails Selected audit object
         */
        @Override
        public void deleteAudit(AuditDetails auditDetails) {
            // Storing the dialog in alertDialog lets onPause close it.
            alertDialog = DailogService.showConfirmationDialog(getContext(),
                    getResources().getString(R.string.delete_audit),
                    getResources().getString(R.string.confirm_delete_audit), true,
                    getResources().getString(R.string.delete),
                    getResources().getString(R.string.cancel), new DailogService.ConfirmationDialogBtnClickListener() {
                        @Override
                        public void onPositiveBtnClicked() {
                            // The database delete runs in the background while the list is updated
                            // at once, without waiting for it to finish.
                            new DeleteAuditAsyncTask().execute(auditDetails.getAuditId());
                            // The position is looked up in the full list, using AuditDetails
                            // equality.
                            int deletedPosition = mRegularAudits.indexOf(auditDetails);
                            mRegularAudits.remove(deletedPosition);
                            // For example, with 5 audits and the one at index 1 deleted, the list
                            // drops to 4 and the range becomes start 1, count 3.
                            mAuditInProgressListAdapter.notifyItemRemoved(deletedPosition);
                            // The range notification runs from the deleted position over the items
                            // that follow it, so every row after the gap gets
                            // rebound.
                            mAuditInProgressListAdapter.notifyItemRangeChanged(deletedPosition, mRegularAudits.size() - deletedPosition);
                            // Applying the filter again removes the deleted audit from the
                            // filtered view.
                            searchAudit(mSearchQuery);
                            updateListPlaceHolder();
                            // The parent reloads its own audits and count so that its totals match
                            // the list after the deletion.
                            if (getParentFragment() != null) {
                                ((AllFormsFragment) getParentFragment()).getAllAudits();
                                ((AllFormsFragment) getParentFragment()).refreshAuditCount();
                            }
                        }

                        @Override
                        public void onNegativeBtnClicked() {
                        }
                    });
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any change of scroll state, including settling to idle, clears the parent's search
            // focus.
            super.onScrollStateChanged(recyclerView, newState);
            ((AllFormsFragment) getParentFragment()).clearSearchFocus();
        }

        private void confirmationDialog(final Activity activity, Intent intent) {
            Dialog dialog = new Dialog(activity, R.style.ThemeDialogCustom);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Tapping outside the dialog closes it, which has the same effect as No.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.pending_form_confirmation);

            // Applies the shared dialog styling before the text views are filled in.
            SetDialogUI.setUI(activity, dialog);

            TextView title = dialog.findViewById(R.id.title);
            title.setText(R.string.alert_inactive_form);
            TextView detail = dialog.findViewById(R.id.detail);
            detail.setText(R.string.err_form_not_active);

            TextView yes = dialog.findViewById(R.id.yes);
            yes.setText(getString(R.string.btn_yes));
            // Yes starts the intent without a request code, so onActivityResult does not refresh
            // the count for this path.
            yes.setOnClickListener(v -> {
                AuditInProgressListFragment.this.startActivity(intent);
                dialog.dismiss();
            });
            TextView no = dialog.findViewById(R.id.no);
            no.setText(getString(R.string.btn_no));
            no.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
    }
}
