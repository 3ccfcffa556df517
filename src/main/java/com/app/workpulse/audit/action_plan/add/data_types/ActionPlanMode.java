/*
 * Enumerates the screen modes for an action plan, maps each mode to a title string resource, and
 * picks a mode from an action plan status id so that closed plans open read-only.
 */
package com.app.workpulse.audit.action_plan.add.data_types;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.managers.AppStatusManager;

public enum ActionPlanMode {
    ADD,
    EDIT,
    VIEW;

    public static ActionPlanMode getDefault() {
        return ADD;
    }

    public int getTitle() {
        switch (this) {
            case ADD:
                return R.string.add_action_plan_title;
            case EDIT:
                return R.string.edit_action_plan_title;
            // VIEW reaches this branch and gets the read-only title.
            default:
                return R.string.action_plan_read_only_title;
        }
    }

    /**
     * Only the closed status id yields VIEW; every other id, known or not, yields EDIT, and ADD is
     * never returned here.
     */
    public static ActionPlanMode getMode(int apStatusId) {
        if (apStatusId == AppStatusManager.AppStatusConstant.AP_OPEN.getId()) {
            return EDIT;
        } else if (apStatusId == AppStatusManager.AppStatusConstant.AP_IN_PROGRESS.getId()) {
            return EDIT;
        } else if (apStatusId == AppStatusManager.AppStatusConstant.AP_CLOSED.getId()) {
            return VIEW;
        } else {
            // Unknown status falls back to edit mode
            return EDIT;
        }
    }

}
