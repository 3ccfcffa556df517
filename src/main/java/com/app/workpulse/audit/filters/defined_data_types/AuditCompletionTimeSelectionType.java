/*
 * The two sides of a completion-time filter, each with a signed id (-1 before, 1 after) and a
 * display title.
 */
package com.app.workpulse.audit.filters.defined_data_types;

public enum AuditCompletionTimeSelectionType {
    BEFORE,
    AFTER;

    public int getId() {
        switch (this) {
            case BEFORE:
                return -1;
            case AFTER:
                return 1;
            default:
                return 0;
        }
    }

    public String getTitle() {
        switch (this) {
            case BEFORE:
                return "Before";
            case AFTER:
                return "After";
            default:
                return "";
        }
    }
}
