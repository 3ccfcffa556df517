/*
 * Shows employee pictures and an employee info tooltip. showProfile calls setUserImage with no URL
 * first. It then either reuses the cached picture of the signed-in user, or, when online and given
 * an id, starts a ProfileImageTask against the API host's api/employee/images path. That task
 * later fills in the view and the static cache. showEmployeeInfo inflates a layout with the
 * employee's name and title and shows it in a tooltip below the given view.
 */
package com.app.workpulse.audit.profile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.tooltip.Tooltip;
import com.app.workpulse.audit.model.Employee;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.views.CircularImageView;

public class ProfileUtil {
    /**
     * Static and created lazily, both here and in ProfileImageTask, so every instance shares it;
     * it tracks only the signed-in user's image state.
     */
    public static ProfileImage loginUserProfileImage;
    private Context context;

    public ProfileUtil(Context context) {
        this.context = context;
    }

    public void showProfile(CircularImageView imageView, String empId, String name) {
        // set the default prefix initials of user name
        imageView.setUserImage(null, name);
        if (loginUserProfileImage == null) {
            loginUserProfileImage = new ProfileImage();
        }
        // The cache is used only for the signed-in user, and only once it no longer calls for a
        // request; other employees are fetched on every call.
        if (loginUserProfileImage.isLoginUser(empId) && !loginUserProfileImage.shouldRequestProfileApi()) {
            imageView.setUserImage(loginUserProfileImage.getUrl(), name);
        } else {
            boolean isConnectedToInternet = new NetworkDetector().isConnectingToInternet();
            if (isConnectedToInternet && empId != null) {
                new ProfileImageTask(context, new APIPreference(context).getAPIUrl() + "api/employee/images", imageView, empId, name).execute();
            }
        }
    }

    public void showEmployeeInfo(Employee employee, View view) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toolTipLayout = inflater.inflate(R.layout.lay_auditor_profile, null, false);
        Tooltip tooltip = new Tooltip.Builder(context)
                .anchorView(view)
                .gravity(Gravity.BOTTOM)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(true)
                .contentView(toolTipLayout, R.id.tv_employee_name)
                .focusable(true)
                .build();
        toolTipLayout.setPadding((int) context.getResources().getDimension(R.dimen.tooltip_profile_padding), (int) context.getResources().getDimension(R.dimen.tooltip_profile_padding), (int) context.getResources().getDimension(R.dimen.tooltip_profile_right_padding), (int) context.getResources().getDimension(R.dimen.tooltip_profile_padding));
        TextView tvEmployeeName = toolTipLayout.findViewById(R.id.tv_employee_name);
        TextView tvTitle = toolTipLayout.findViewById(R.id.tv_employee_title);
        tvEmployeeName.setText(employee.getFullName());
        tvTitle.setText(employee.getEmpTitle());
        tooltip.show();
    }
}
