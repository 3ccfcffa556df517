package com.app.workpulse.audit.filters.defined_data_types;

public enum AuditDurationSelectionType {
    LESS_THAN_EQUAL,
    GREATER_THAN_EQUAL;

    /**
     * The id gives the comparison sent with the minutes: -1 means at most and 1 means at least.
     */
    public int getId() {
        switch (this) {
            case LESS_THAN_EQUAL:
                return -1;
            case GREATER_THAN_EQUAL:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * The title is put straight before the minutes, so it ends with a space.
     */
    public String getTitle() {
        switch (this) {
            case LESS_THAN_EQUAL:
                return "<= ";
            case GREATER_THAN_EQUAL:
                return ">= ";
            default:
                return "";
        }
    }
}
