package com.app.workpulse.audit.model.response;

import androidx.annotation.NonNull;

/**
 * Answer to a scheduled-audit status change (assign, pick up, discard), read by Gson.
 */
public class ScheduleAuditStatusResponse {
    private String formScheduleId;

    public String getFormScheduleId() {
        return formScheduleId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ScheduleAuditStatusResponse{" +
                "formScheduleId='" + formScheduleId + '\'' +
                '}';
    }
}
