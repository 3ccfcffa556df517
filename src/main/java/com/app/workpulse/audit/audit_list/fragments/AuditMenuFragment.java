package com.app.workpulse.audit.audit_list.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.audit_list.activities.AuditMenuTypeContainerActivity;
import com.app.workpulse.audit.audit_list.all.fragments.AllFormsFragment;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant.SubMenu;
import com.app.workpulse.audit.audit_list.scheduled.fragments.ScheduledAuditPendingListFragment;
import com.app.workpulse.audit.audit_list.scheduled.fragments.ScheduledAuditsFragment;

/**
 * The type Audit menu fragment.
 * used as container of
 * {@link AuditTypeListFragment}
 * {@link ScheduledAuditsFragment}
 * {@link AllFormsFragment}
 */
public class AuditMenuFragment extends Fragment {
    /**
     * The constant RC_START_OR_CONTINUE_AUDIT.
     */
//request codes for onActivityResult
    public static final int RC_START_OR_CONTINUE_AUDIT = 200;
    /**
     * The constant SEARCH_QUERY.
     */
    public static final String SEARCH_QUERY = "SEARCH_QUERY";
    /**
     * The M fragment manager.
     */
    private FragmentManager mFragmentManager;

    /**
     * The constant LOG_TAG.
     */
    private final String LOG_TAG = AuditMenuFragment.class.getName();

    /**
     * The constant RC_AUDIT.
     */
    private final int RC_AUDIT = 101;
    /**
     * The constant RC_SCHEDULEAUDIT.
     */
    private final int RC_SCHEDULEAUDIT = 102;

    /**
     * The M lay audit type list.
     */
    private FrameLayout mLayAuditTypeList;
    /**
     * The M lay audit type list detail.
     */
    private FrameLayout mLayAuditTypeListDetail;

    /**
     * The M schedule audits fragment.
     */
//schedule audit / validation audits fragment - sub fragment of scheduled audit
    private ScheduledAuditsFragment mScheduleAuditsFragment;
    /**
     * The M all forms fragment.
     */
// adhoc audit fragment
    private AllFormsFragment mAllFormsFragment;
    /**
     * The M audit type fragment.
     */
//    menu list with fragments
    private AuditTypeListFragment mAuditTypeFragment;

    /**
     * The M audit menu type.
     */
//    selected audit menu type
    private AuditMenuListConstant.SubMenu mAuditMenuType = AuditMenuListConstant.SubMenu.values()[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_audit_menu, container, false);

        initViews(view);

        // Only a non-null menu type from the arguments replaces the default, which is the first
        // SubMenu constant. getArguments() is read without a null check, so this fragment must
        // always be created with an arguments bundle.
        if (getArguments().getSerializable("extra_from_fcm_audit_list_type") != null)
            mAuditMenuType = (AuditMenuListConstant.SubMenu) getArguments().getSerializable("extra_from_fcm_audit_list_type");

        // This runs on every onCreateView, so recreating the view replaces the list fragment and
        // pushes another back stack entry.
        openAuditTypeListFragment();

        return view;
    }

    private void initViews(View view) {
        mLayAuditTypeList = (FrameLayout) view.findViewById(R.id.lay_audit_type_list);
        mLayAuditTypeListDetail = (FrameLayout) view.findViewById(R.id.lay_audit_type_list_detail);
    }

    /**
     * Refresh fragment.
     */
    public void refreshFragment() {
        // This does nothing until the list fragment has been opened once and while it is hidden or
        // detached. In that case nothing is rebuilt.
        if (mAuditTypeFragment != null) {
            if (mAuditTypeFragment.isVisible() && !mAuditTypeFragment.isDetached()) {
                openAuditTypeListFragment();
            }
        }
    }


    /**
     * Only detail fragments that are visible and attached receive the location. A fragment that is
     * not shown misses the update and is not sent it later.
     */
    public void onLocationRecieved(Location lastKnownLocation) {
        if (mScheduleAuditsFragment != null) {
            if (mScheduleAuditsFragment.isVisible() && !mScheduleAuditsFragment.isDetached()) {
                mScheduleAuditsFragment.onLocationRecieved(lastKnownLocation);
            }
        }

        if (mAllFormsFragment != null) {
            if (mAllFormsFragment.isVisible() && !mAllFormsFragment.isDetached()) {
                mAllFormsFragment.onLocationRecieved(lastKnownLocation);
            }
        }
    }

    private FragmentManager getFm() {
        // The child fragment manager is fetched on first use and kept, so every transaction here
        // goes through the same manager.
        return (mFragmentManager != null) ? mFragmentManager : (mFragmentManager = getChildFragmentManager());
    }

    /**
     * Ft fragment transaction.
     *
     * @return the fragment transaction
     */
    private FragmentTransaction getFt() {
        return getFm().beginTransaction();
    }


    /**
     * Open audit type list fragment.
     */
    private void openAuditTypeListFragment() {
        mAuditTypeFragment = new AuditTypeListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("AUDIT_MENU_TYPE", mAuditMenuType);
        // The notification flag is passed on so that the list fragment auto-opens mAuditMenuType
        // instead of selecting the first menu.
        bundle.putBoolean("extra_from_fcm_audit_list", getArguments().getBoolean("extra_from_fcm_audit_list"));
        mAuditTypeFragment.setArguments(bundle);
        // This uses commitAllowingStateLoss, so a call after state save still commits, and the
        // transaction can be lost if the activity is restored.
        getFt().replace(R.id.lay_audit_type_list, mAuditTypeFragment, AuditTypeListFragment.class.getCanonicalName())
                .addToBackStack(AuditTypeListFragment.class.getCanonicalName()).commitAllowingStateLoss();
    }

    /**
     * Open scheduled audits fragment.
     */
    private void openScheduledAuditsFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("AUDIT_MENU_TYPE", mAuditMenuType);
        // The search query starts empty each time the scheduled list is opened, so no earlier
        // filter is carried over.
        bundle.putSerializable(SEARCH_QUERY, "");
        // When no schedule id was passed in the arguments, this defaults to an empty string rather
        // than null.
        bundle.putSerializable("extra_schedule_id", getArguments().getString("extra_schedule_id", ""));

        // A missing detail container means a single-pane layout, so the list opens in its own
        // activity. The result comes back through onActivityResult with RC_SCHEDULEAUDIT.
        if (mLayAuditTypeListDetail != null) {
            mScheduleAuditsFragment = new ScheduledAuditsFragment();
            mScheduleAuditsFragment.setArguments(bundle);
            getFt().replace(R.id.lay_audit_type_list_detail, mScheduleAuditsFragment, ScheduledAuditsFragment.class.getCanonicalName())
                    .addToBackStack(ScheduledAuditsFragment.class.getCanonicalName()).commitAllowingStateLoss();
        } else {
            Intent intent = new Intent(getActivity(), AuditMenuTypeContainerActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, RC_SCHEDULEAUDIT);
        }
    }

    /**
     * Open adhoc audits fragment.
     */
    private void openAdhocAuditsFragment() {
        /*
            open Adhoc Audit list i.e. {@link AllFormsFragment}
         */
        Bundle bundle = new Bundle();
        bundle.putSerializable("AUDIT_MENU_TYPE", mAuditMenuType);
        if (mLayAuditTypeListDetail != null) {
            mAllFormsFragment = new AllFormsFragment();
            mAllFormsFragment.setArguments(bundle);
            // The back stack entry is named after ScheduledAuditPendingListFragment, not
            // AllFormsFragment. Any popBackStack by name has to use that name.
            getFt().replace(R.id.lay_audit_type_list_detail, mAllFormsFragment, AllFormsFragment.class.getCanonicalName())
                    .addToBackStack(ScheduledAuditPendingListFragment.class.getCanonicalName()).commitAllowingStateLoss();
        } else {
            Intent intent = new Intent(getActivity(), AuditMenuTypeContainerActivity.class);
            intent.putExtras(bundle);
            // RC_AUDIT lets onActivityResult refresh the counts when the adhoc list activity
            // returns.
            startActivityForResult(intent, RC_AUDIT);
        }

    }

    /**
     * This method is used to refresh the audit counts
     * of the audit type list if it is shown
     */

    public void refreshAuditCount() {
        if (mAuditTypeFragment != null) {
            if (mAuditTypeFragment.isVisible() && !mAuditTypeFragment.isDetached()) {
                mAuditTypeFragment.getAuditsCount();
            }
        }
    }

    /**
     * On audit menu changed.
     *
     * @param subMenu the sub menu
     */
    void onAuditMenuChanged(SubMenu subMenu) {
        mAuditMenuType = subMenu;

        // Only ADHOC_AUDITS opens the adhoc list. Every other submenu, including team and
        // validation ones, opens the scheduled list.
        if (subMenu == AuditMenuListConstant.SubMenu.ADHOC_AUDITS) {
            openAdhocAuditsFragment();
        } else {
            openScheduledAuditsFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts are refreshed whatever the resultCode is, including when the user cancels.
        // RC_START_OR_CONTINUE_AUDIT is not handled here.
        if (requestCode == RC_AUDIT || requestCode == RC_SCHEDULEAUDIT) {
            refreshAuditCount();
        }
    }

}
