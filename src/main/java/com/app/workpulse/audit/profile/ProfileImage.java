/*
 * Records one profile picture's URL, an empty-result flag and a failure count, and uses them to
 * decide whether to ask the server again.
 */
package com.app.workpulse.audit.profile;

import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.preference.UserPreference;

public class ProfileImage {
    private String url;
    private int errorCount;
    // will set true if user tries to load image and no image will be loaded
    private boolean noImageSetByUser;

    public ProfileImage() {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNoImageSetByUser(boolean noImageSetByUser) {
        this.noImageSetByUser = noImageSetByUser;
    }

    public void setErrorCount() {
        this.errorCount ++;
    }

    private boolean nullUrl() {
        return url == null || url.trim().length() == 0;
    }

    public boolean shouldRequestProfileApi() {
        // Allows a request only when no empty result was recorded, the URL is null or blank, and
        // fewer than two failures were counted.
        return !noImageSetByUser && nullUrl() && errorCount <=1;
    }

    public boolean isLoginUser(String empId) {
        // A null id never matches; any other id is compared case-insensitively with the saved emp
        // id.
        return empId != null && new UserPreference(AuditAppManager.getInstance()).getEmpId().equalsIgnoreCase(empId);
    }
}
