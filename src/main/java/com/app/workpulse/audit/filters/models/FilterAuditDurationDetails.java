/*
 * Holds a duration filter in minutes together with a comparison type, which defaults to
 * LESS_THAN_EQUAL. The minutes are kept as text, so getRequest and getAppliedDuration both treat
 * null or whitespace-only input as no filter and return an empty string.
 */
package com.app.workpulse.audit.filters.models;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.filters.defined_data_types.AuditDurationSelectionType;
import com.app.workpulse.audit.managers.AuditAppManager;

import java.io.Serializable;

public class FilterAuditDurationDetails implements Serializable, Cloneable {
    private AuditDurationSelectionType auditDurationSelectionType;
    /**
     * The text is not parsed or validated; once it is non-blank, it is sent exactly as set.
     */
    private String durationInMinutes; //accepted in minutes

    public FilterAuditDurationDetails() {
        this.auditDurationSelectionType = AuditDurationSelectionType.LESS_THAN_EQUAL;
    }

    public AuditDurationSelectionType getAuditDurationSelectionType() {
        return auditDurationSelectionType;
    }

    public void setAuditDurationSelectionType(AuditDurationSelectionType auditDurationSelectionType) {
        this.auditDurationSelectionType = auditDurationSelectionType;
    }

    public String getDurationInMinutes() {
        return durationInMinutes;
    }

    public void setDurationInMinutes(String durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    public String getRequest() {
        // Example: "15" with type id X gives "&duration=15,X", while "  " gives "". Only the
        // emptiness check trims, so spaces around a non-blank value stay in the output.
        if(durationInMinutes != null && durationInMinutes.trim().length() > 0) {
            return "&duration=" + durationInMinutes
                    + "," + auditDurationSelectionType.getId();
        } else {
            return "";
        }
    }

    public String getAppliedDuration() {
        if(durationInMinutes != null && durationInMinutes.trim().length() > 0) {
            // The title is joined to the number with no separator, followed by a space and the
            // localized minutes string from AuditAppManager.
            return auditDurationSelectionType.getTitle() + durationInMinutes + " " + AuditAppManager.getInstance()
                    .getString(R.string.txt_minutes);
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return "FilterAuditDurationDetails{" +
                "auditDurationSelectionType=" + auditDurationSelectionType +
                ", durationInMinutes=" + durationInMinutes +
                '}';
    }

    @Override
    public Object clone() {
        try {
            // A shallow copy is enough because the fields are an enum and a String, and both are
            // immutable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
