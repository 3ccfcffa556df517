package com.app.workpulse.audit.model;

/**
 * An ad hoc audit draft as listed in progress. locationName holds the location abbreviation.
 * Drafts sort by update time, newest first.
 */
public class AuditDetails implements Comparable<AuditDetails> {
    private String auditId, auditName, locationId, locationName, formId, formName, updatedTime, startTime, endTime;

    public AuditDetails(String auditId, String auditName, String locationId, String locationName, String formId, String formName, String updatedTime, String startTime, String endTime) {
        this.auditId = auditId;
        this.auditName = auditName;
        this.locationId = locationId;
        this.locationName = locationName;
        this.formId = formId;
        this.formName = formName;
        this.updatedTime = updatedTime;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getAuditId() {
        return auditId;
    }

    public String getAuditName() {
        return auditName;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Update times are yyyy-MM-dd HH:mm:ss, so comparing the text orders them by time.
     */
    @Override
    public int compareTo(AuditDetails other) {
        return other.updatedTime.compareTo(updatedTime);
    }
}
