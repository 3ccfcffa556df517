/*
 * Holds one audit's summary: audit, form and location ids and names, update, start and end
 * date-time strings, form type, a submitted flag and an employee id. Every value is set in the
 * constructor, and only the end date-time can change afterwards.
 */
package com.app.workpulse.audit.form.db.entities;

public class AuditRecord {
    private String auditId, auditName, formId, formName, locationId, locationAbbr, updateDateTime, startDateTime, endDateTime, empId;
    private boolean submitted;
    private int formType;

    /**
     * The argument order differs from the field list: formType and submitted come after
     * endDateTime and before empId. Positional calls must follow this signature, not the field
     * order.
     */
    public AuditRecord(String auditId, String auditName, String formId, String formName, String locationId, String locationAbbr, String updateDateTime, String startDateTime, String endDateTime, int formType, boolean submitted, String empId) {
        this.auditId = auditId;
        this.auditName = auditName;
        this.formId = formId;
        this.formName = formName;
        this.locationId = locationId;
        this.locationAbbr = locationAbbr;
        this.updateDateTime = updateDateTime;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.formType = formType;
        this.submitted = submitted;
        this.empId = empId;
    }

    public String getAuditId() {
        return auditId;
    }

    public String getAuditName() {
        return auditName;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationAbbr() {
        return locationAbbr;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    /**
     * This is the only setter; every other field keeps its constructor value for the object's
     * lifetime.
     */
    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public int getFormType() {
        return formType;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public String getEmpId() {
        return empId;
    }
}
