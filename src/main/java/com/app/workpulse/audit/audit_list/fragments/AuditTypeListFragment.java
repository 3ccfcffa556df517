/*
 * Shows the audit menu as a sectioned list built from the logged-in user's permissions, and tells
 * the parent AuditMenuFragment which sub menu to open. onCreateView loads permissions, reads the
 * selected sub menu from the arguments and calls refreshAuditTypes, which rebuilds the sections,
 * binds or updates the adapter, auto-opens a sub menu and then fetches counts. Counts are stored
 * on the SubMenu enum constants themselves through setItemCount, so every holder of those
 * constants sees them, and updateCount rebuilds the sections and redraws after each fetch. Opening
 * a sub menu always goes through the parent fragment, and nothing opens when there is no parent.
 */
package com.app.workpulse.audit.audit_list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.audit_list.adapters.AuditTypeListingSectionAdapter;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant.SubMenu;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.AppPermissions;
import com.app.workpulse.audit.model.response.AuditCountResponse;
import com.app.workpulse.audit.networks.RetrofitManager;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.NetworkDetector;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * The type Audit type list fragment.
 * used to
 * present the different audit menu types
 * <p>
 * //open respective audit list fragments
 */
public class AuditTypeListFragment extends Fragment {

    /**
     * The M rv audit type.
     */
//    audit menu list
    private RecyclerView mRvAuditType;

    /**
     * The M audit type listing section adapter.
     */
    private AuditTypeListingSectionAdapter mAuditTypeListingSectionAdapter;

    /**
     * The M audit menu type.
     */
//selected audit menu type
    private SubMenu mAuditMenuType;
    /**
     * The M app permissions.
     */
//permissions given to logged in user
    private AppPermissions mAppPermissions;
    /**
     * One inner list per permitted top-level menu, in AuditMenuListConstant declaration order,
     * each holding the sub menus whose parentMenu is that constant; the adapter is built on this
     * same list object, so it is cleared and refilled in place, never replaced.
     */
    private List<List<SubMenu>> mAuditTypeDetails;
    /**
     * values() returns the constants in ordinal order, so indexing this array by ordinal in
     * getAuditsCount reaches the matching constant.
     */
    private SubMenu[] subMenus = SubMenu.values();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_type_list, container, false);
        // Must be loaded before refreshAuditTypes, because prepareAuditTypeList and
        // hasMenuPermission dereference it.
        mAppPermissions = DatabaseManager.getInstance().getAppPermissions();
        mAuditMenuType = (SubMenu) (getArguments() != null ? getArguments().getSerializable("AUDIT_MENU_TYPE") : null);
        // Created before refreshAuditTypes so that prepareAuditTypeList can clear it on the first
        // call.
        mAuditTypeDetails = new ArrayList<>();
        initViews(view);
        refreshAuditTypes();

        return view;
    }

    /**
     * Refresh audit types.
     */
    public void refreshAuditTypes() {
        // Re-read on each call, so a refresh goes back to the sub menu passed in the arguments and
        // drops any selection stored by openRelatedAudit.
        mAuditMenuType = (SubMenu) (getArguments() != null ? getArguments().getSerializable("AUDIT_MENU_TYPE") : null);
        // Order matters: the sections must exist before refreshList checks their size, and counts
        // are fetched last so updateCount redraws filled sections.
        prepareAuditTypeList(subMenus);
        refreshList();
        getAuditsCount();
    }

    /**
     * Init views.
     *
     * @param view the view
     */
    private void initViews(View view) {
        mRvAuditType = (RecyclerView) view.findViewById(R.id.rv_audit_type);
    }

    /**
     * Sets views listeners.
     */
    private void setViewsListeners() {

    }

    /**
     * This method is used to prepare list of audit type with pending
     * count and total count
     *
     * @param subMenus the sub menus
     */
    private void prepareAuditTypeList(SubMenu[] subMenus) {
//        clear old list items
        mAuditTypeDetails.clear();
        for (AuditMenuListConstant constant : AuditMenuListConstant.values()) {
            // The empty branch keeps a menu only when the user holds its permission; every other
            // constant, including any not named here, is skipped by continue. For example, with
            // only the adhoc permission set, exactly one section is built.
            if ((constant == AuditMenuListConstant.MY_AUDITS && mAppPermissions.isMyAudit()) ||
                    (constant == AuditMenuListConstant.ADHOC_AUDITS && mAppPermissions.isAdhocAudit()) ||
                    (constant == AuditMenuListConstant.TEAM_AUDITS && mAppPermissions.isTeamAudit()) ||
                    (constant == AuditMenuListConstant.VALIDATION_AUDITS && mAppPermissions.isValidationAudit())
            ) {

            } else
                continue;

            List<SubMenu> list = new ArrayList<>();
            for (SubMenu subMenu : subMenus) {
                if (constant == subMenu.parentMenu())
                    list.add(subMenu);
            }
            // A permitted menu with no matching sub menus still adds an empty section.
            mAuditTypeDetails.add(list);
        }


    }

    private void refreshList() {
        // The adapter shares mAuditTypeDetails, so after the first binding a notify is enough; the
        // adapter is created only once a section exists, so with no permissions the list stays
        // unbound.
        if (mAuditTypeListingSectionAdapter != null) {
            mAuditTypeListingSectionAdapter.notifyDataSetChanged();
        } else {
            if (mAuditTypeDetails.size() > 0) {
                setAuditTypeList();
            }
        }
        // When opened from a notification, the sub menu from the arguments opens directly only if
        // its parent menu is permitted; otherwise the fallback branch below runs.
        if (getArguments() != null && getArguments().getBoolean("extra_from_fcm_audit_list") && hasMenuPermission(mAuditMenuType)) {
            openRelatedAudit(0, 0, mAuditMenuType);
            // notify selected audit type menu to filter it
            if (mAuditTypeListingSectionAdapter != null) {
                // The opened sub menu is marked as selected in the adapter only when the isMobile
                // resource is false.
                boolean handledPosition = getActivity().getResources().getBoolean(R.bool.isMobile);
                if (!handledPosition) {
                    mAuditTypeListingSectionAdapter.setSelectedItem(mAuditMenuType);
                }
            }
        } else if (getActivity() != null) {
            boolean handledPosition = getActivity().getResources().getBoolean(R.bool.isMobile);
            // When isMobile is false, the first sub menu of the first section opens on load; the
            // section and position arguments are passed as 0 because openRelatedAudit ignores
            // them.
            if (!handledPosition && !mAuditTypeDetails.isEmpty() && !mAuditTypeDetails.get(0).isEmpty()) {
                //            auto select first audit type if no audit type is selected already
                openRelatedAudit(0, 0, mAuditTypeDetails.get(0).get(0));
            }
        }

    }

    /**
     * Set audit type list.
     */
    private void setAuditTypeList() {
        mAuditTypeListingSectionAdapter = new AuditTypeListingSectionAdapter(getActivity(), mAuditTypeDetails);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mRvAuditType.setLayoutManager(mLayoutManager);
        mRvAuditType.setItemAnimator(new DefaultItemAnimator());
        mRvAuditType.setAdapter(mAuditTypeListingSectionAdapter);

        // The click callback's third argument is a SubMenu, which is forwarded unchanged to the
        // parent.
        mAuditTypeListingSectionAdapter.setOnItemClickListener((section, relativePosition, absolutePosition) -> {
            openRelatedAudit(section, relativePosition, absolutePosition);
        });

    }

    private void openRelatedAudit(int section, int relativePosition, SubMenu absolutePosition) {
        // The parent is cast to AuditMenuFragment; when this fragment has no parent, the selection
        // is neither stored nor forwarded.
        AuditMenuFragment auditMenuFragment = (AuditMenuFragment) getParentFragment();
        if (auditMenuFragment != null) {
            mAuditMenuType = absolutePosition;
            auditMenuFragment.onAuditMenuChanged(absolutePosition);
        }
    }

    /**
     * This method is used to check permission for all menus
     *
     * @param subMenu the sub menu
     * @return boolean menu permission
     */
    private boolean hasMenuPermission(SubMenu subMenu) {
        // Null, as when the arguments carry no sub menu, gives false; otherwise the sub menu's
        // parent menu must be one the user may see.
        if (subMenu == null)
            return false;
        else if (subMenu.parentMenu() == AuditMenuListConstant.MY_AUDITS && mAppPermissions.isMyAudit()) {
            return true;
        } else if (subMenu.parentMenu() == AuditMenuListConstant.ADHOC_AUDITS && mAppPermissions.isAdhocAudit()) {
            return true;
        } else if (subMenu.parentMenu() == AuditMenuListConstant.TEAM_AUDITS && mAppPermissions.isTeamAudit()) {
            return true;
        } else if (subMenu.parentMenu() == AuditMenuListConstant.VALIDATION_AUDITS && mAppPermissions.isValidationAudit()) {
            return true;
        } else
            return false;
    }

    /**
     * Gets audits count.
     */
    void getAuditsCount() {
        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet()) {
            // A non-cancelable progress dialog is shown before the request and dismissed first
            // thing in the callback, whatever the status.
            CustomProgress mCustomProgress = CustomProgress.show(getActivity(), "", false, false, null);
            RetrofitManager retrofitManager = new RetrofitManager();
            retrofitManager.getAuditCount(response -> {
                mCustomProgress.dismiss(getActivity());
                // Only HTTP 200 with a body updates counts; any other status just dismisses the
                // progress dialog and keeps the earlier counts.
                switch (response.getStatusCode()) {
                    case HttpsURLConnection.HTTP_OK:
                        if (response.getBody() != null) {
                            AuditCountResponse auditCountResponse = response.getBody();
                            for (SubMenu subMenu : subMenus) {
                                switch (subMenu) {
                                    case MY_AUDITS:
                                        subMenu.setItemCount(auditCountResponse.getMyAuditCount());
                                        break;
                                    case ADHOC_AUDITS:
                                        // The adhoc count comes from the local database for the
                                        // stored employee id, not from the server response; sub
                                        // menus not listed in this switch keep their earlier
                                        // count.
                                        subMenu.setItemCount(DatabaseManager.getInstance().getAdHocAuditCount(new UserPreference(getActivity()).getEmpId()));
                                        break;
                                    case VALIDATION_MY_AUDITS:
                                        subMenu.setItemCount(auditCountResponse.getValidationAuditMyCount());
                                        break;
                                    case VALIDATION_TEAM_AUDITS:
                                        subMenu.setItemCount(auditCountResponse.getValidationAuditTeamCount());
                                        break;
                                    case TEAM_USER_AUDITS:
                                        subMenu.setItemCount(auditCountResponse.getTeamAuditUserCount());
                                        break;
                                    case TEAM_LOCATION_AUDITS:
                                        subMenu.setItemCount(auditCountResponse.getTeamAuditLocationCount());
                                        break;
                                }
                            }
                            updateCount();
                        }
                        break;
                }
            });
        } else {
            // Offline, only the adhoc count is refreshed from the database and every other sub
            // menu keeps its previous value.
            subMenus[AuditMenuListConstant.SubMenu.ADHOC_AUDITS.ordinal()]
                    .setItemCount(DatabaseManager.getInstance().getAdHocAuditCount(new UserPreference(getActivity()).getEmpId()));
            updateCount();
        }
    }

    private void updateCount() {
        // The network callback can arrive after the activity is gone, and this guard skips the
        // rebuild in that case.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            // Rebuilds the sections from the enum constants, which now carry the new counts,
            // before redrawing.
            prepareAuditTypeList(subMenus);
            if (mAuditTypeListingSectionAdapter != null)
                mAuditTypeListingSectionAdapter.notifyDataSetChanged();
        }
    }
}
