/*
 * Holds a completion-time filter: a time plus a comparison type, which defaults to AFTER.
 * getRequest turns it into a query fragment and getAppliedCompletionTime into a display label.
 * Both return an empty string until a time is set, so an unset filter adds nothing. The class is
 * Serializable, so an instance can be stored as a Serializable extra.
 */
package com.app.workpulse.audit.filters.models;

import com.app.workpulse.audit.filters.defined_data_types.AuditCompletionTimeSelectionType;
import com.app.workpulse.audit.util.DateService;

import java.io.Serializable;
import java.util.Date;

public class FilterAuditCompletionTimeDetails implements Serializable {
    private AuditCompletionTimeSelectionType auditCompletionTimeSelectionType;
    private Date completionTime;

    public FilterAuditCompletionTimeDetails() {
        auditCompletionTimeSelectionType = AuditCompletionTimeSelectionType.AFTER;
    }

    public AuditCompletionTimeSelectionType getAuditCompletionTimeSelectionType() {
        return auditCompletionTimeSelectionType;
    }

    public void setAuditCompletionTimeSelectionType(AuditCompletionTimeSelectionType auditCompletionTimeSelectionType) {
        this.auditCompletionTimeSelectionType = auditCompletionTimeSelectionType;
    }

    public Date getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(Date completionTime) {
        this.completionTime = completionTime;
    }

    public String getRequest() {
        if(completionTime != null) {
            // For a type id X, this gives "&completionTime=" followed by the time in 24-hour
            // format, a comma and X; the leading ampersand lets fragments from several filters be
            // appended in sequence.
            return "&completionTime=" + DateService.getFormattedTime(completionTime, DateService.TWENTY_FOUR_HOUR_FORMAT)
                    + "," + auditCompletionTimeSelectionType.getId();
        } else {
            return "";
        }
    }

    public String getAppliedCompletionTime() {
        if(completionTime != null) {
            // The label joins the type's title, a space and the time as formatted by
            // DateService.getCurrentTimeString, which differs from the 24-hour format used in the
            // request.
            return auditCompletionTimeSelectionType.getTitle() + " " + DateService.getCurrentTimeString(completionTime);
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return "FilterAuditCompletionTimeDetails{" +
                "auditCompletionTimeSelectionType=" + auditCompletionTimeSelectionType +
                ", completionTime=" + DateService.getFormattedTime(completionTime, DateService.TWELVE_HOUR_FORMAT) +
                '}';
    }
}
