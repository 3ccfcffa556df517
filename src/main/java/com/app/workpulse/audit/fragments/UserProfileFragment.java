/*
 * Shows the signed-in employee's profile in a bottom-sheet dialog that opens expanded to the full
 * screen height. onCreateView inflates the layout, registers a show listener that resizes the
 * sheet, and then calls initViews. initViews wires the close button, starts the profile image load
 * through ProfileUtil, and fills the text fields from the employee record that DatabaseManager
 * returns for the employee id in UserPreference. A missing field is shown as "N/A". If there is no
 * record at all, every text view keeps its layout content.
 */
package com.app.workpulse.audit.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.Employee;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.profile.ProfileUtil;
import com.app.workpulse.audit.views.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class UserProfileFragment extends BottomSheetDialogFragment {

    private String TAG = getClass().getName();

    private CircularImageView mIvUserProfile;
    private TextView address, city, state, zip, cellPhone, pendingAudits, completedAudits, userName, empTitle,
            accessId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        // The sheet container only exists once the dialog is shown, so sizing is done here. A
        // MATCH_PARENT height, a peek height equal to the display height and STATE_EXPANDED make
        // the sheet open covering the whole screen instead of partly collapsed.
        getDialog().setOnShowListener(dialog -> {
            //In this case the bottomsheet, in the dialog
            FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            //Get the behaviour and set to full height
            BottomSheetBehavior.from(bottomSheet).setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        initViews(view);
        return view;
    }

    private void initViews(View rootView) {
        // The close button simply dismisses this dialog fragment.
        rootView.findViewById(R.id.btn_close).setOnClickListener(view -> this.dismiss());

        mIvUserProfile = rootView.findViewById(R.id.profileIcon);
        // This must come after mIvUserProfile is assigned, because getProfileImageAndUpdate passes
        // that field to ProfileUtil; calling it earlier would hand over null.
        getProfileImageAndUpdate();

        address = rootView.findViewById(R.id.address);
        city = rootView.findViewById(R.id.city);
        state = rootView.findViewById(R.id.state);
        zip = rootView.findViewById(R.id.zip);
        cellPhone = rootView.findViewById(R.id.cellPhone);
        pendingAudits = rootView.findViewById(R.id.pendingAudits);
        completedAudits = rootView.findViewById(R.id.completedAudits);
        userName = rootView.findViewById(R.id.userName);
        empTitle = rootView.findViewById(R.id.title);
        accessId = rootView.findViewById(R.id.accessId);

        // The lookup key is the employee id stored in UserPreference. A null result skips the
        // whole block, so no "N/A" placeholders are written in that case.
        Employee employeeDetail = DatabaseManager.getInstance().
                getEmployeeDetail(new UserPreference(getActivity()).getEmpId());
        if (employeeDetail != null) {
            address.setText(employeeDetail.getAddress() != null ? employeeDetail.getAddress() : "N/A");
            state.setText(employeeDetail.getState() != null ? employeeDetail.getState() : "N/A");
            zip.setText(employeeDetail.getZip() != null ? employeeDetail.getZip() : "N/A");
            cellPhone.setText(employeeDetail.getHomePhone() != null ? employeeDetail.getHomePhone() : "N/A");
            city.setText(employeeDetail.getCity() != null ? employeeDetail.getCity() : "N/A");
            userName.setText(employeeDetail.getFullName() != null ? employeeDetail.getFullName() : "N/A");
            empTitle.setText(employeeDetail.getEmpTitle() != null ? employeeDetail.getEmpTitle() : "N/A");
            // The access id comes from preferences rather than from the employee record. Prefixing
            // "" turns the value into text whatever its type.
            accessId.setText("" + new UserPreference(getActivity()).getAccessId());
        }
    }

    /**
     * Passes the image view, the employee id from preferences and the name the database holds for
     * that id. The work of showing the image is left to ProfileUtil.showProfile.
     */
    private void getProfileImageAndUpdate() {
        new ProfileUtil(getActivity())
                .showProfile(mIvUserProfile, new UserPreference(getActivity()).getEmpId(),
                        DatabaseManager.getInstance().getEmployeeName(new UserPreference(getActivity()).getEmpId()));
    }

}
