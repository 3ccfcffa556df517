/*
 * Screen modes for an action step, with VIEW as the default and a title string resource for each
 * mode; an unmatched case also maps to the VIEW title.
 */
package com.app.workpulse.audit.action_plan.add.action_step.models;

import com.app.workpulse.audit.R;

public enum ActionStepMode {
    ADD, EDIT, VIEW;

    public static ActionStepMode getDefault() {
        return VIEW;
    }

    public int getTitle() {
        switch (this) {
            case ADD:
                return R.string.create_action_step;
            case EDIT:
                return R.string.edit_action_step;
            case VIEW:
            default:
                return R.string.action_step_card_single;
        }
    }
}
