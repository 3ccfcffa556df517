/*
 * Lists the audit lifecycle states (started, pending, completed, deleted). Each pairs a numeric id
 * from 1 to 4 with a fixed display name.
 */
package com.app.workpulse.audit.audit_list.constants;

public enum  AuditStatusConstant {

    STARTED(1, "Started"),
    PENDING(2, "Pending"),
    COMPLETED(3, "Completed"),
    DELETED(4, "Deleted");

    private int statusId;
    private String statusName;

    AuditStatusConstant(int id, String status) {
        statusId = id;
        statusName = status;
    }

    public int id() {
        return statusId;
    }

    public String title() {
        return statusName;
    }
}
