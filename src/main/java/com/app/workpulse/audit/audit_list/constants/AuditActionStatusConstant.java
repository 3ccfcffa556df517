/*
 * Pairs each audit action (assign, pick up, discard) with a numeric id from 1 to 3 and a string
 * resource for its menu label.
 */
package com.app.workpulse.audit.audit_list.constants;

import com.app.workpulse.audit.R;

public enum AuditActionStatusConstant {

    ASSIGN(1, R.string.schedule_audit_option_menu_assign),
    PICKUP(2, R.string.schedule_audit_option_menu_pickup),
    DISCARD(3, R.string.schedule_audit_option_menu_discard);

    private int actionTypeId;
    /**
     * This holds a string resource id, not the label text itself.
     */
    private int actionTypeName;

    AuditActionStatusConstant(int actionTypeId, int title) {
        this.actionTypeId = actionTypeId;
        this.actionTypeName = title;
    }

    public int id() {
        return actionTypeId;
    }

    public int title() {
        return actionTypeName;
    }
}
