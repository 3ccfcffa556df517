/*
 * Carries the four ids for a scheduled-audit status update, logs them when constructed, and turns
 * them into a JSON body with Gson, using the field names as keys.
 */
package com.app.workpulse.audit.model.request;

import android.util.Log;

import com.google.gson.Gson;

public class ScheduleAuditStatusRequest {

    public static final String TAG = ScheduleAuditStatusRequest.class.getCanonicalName();

    private String formScheduleId;

    private String employeeId;

    private String actionTypeId;

    private String formId;

    public ScheduleAuditStatusRequest(String formScheduleId, String employeeId, String actionTypeId, String formId) {
        this.formScheduleId = formScheduleId;
        this.employeeId = employeeId;
        this.actionTypeId = actionTypeId;
        this.formId = formId;
        Log.d(TAG, "UpdateAuditStatusRequest: " + toString());
    }

    public String getRequest() {
        // Gson writes only the instance fields, so the static TAG is excluded. By default it also
        // omits null fields, so a null employeeId means no employeeId key.
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return "ScheduleAuditStatusRequest{" +
                "formScheduleId='" + formScheduleId + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", actionTypeId='" + actionTypeId + '\'' +
                ", formId='" + formId + '\'' +
                '}';
    }
}
