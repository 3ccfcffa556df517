/*
 * Intent subclass that only adds the shared extra key names and request codes for the action plan
 * screens, so senders and receivers use the same strings; its constructors just delegate to
 * Intent.
 */
package com.app.workpulse.audit.action_plan.add.intents;

import android.content.Context;
import android.content.Intent;

public class ActionPlanIntent extends Intent {
    public static final String EXTRA_Q_ID = "extra_q_id";
    public static final String EXTRA_AUDIT_ID = "extra_audit_id";
    public static final String EXTRA_FORM_ID = "extra_form_id";
    public static final String EXTRA_LOCATION_ID = "extra_location_id";
    public static final String EXTRA_QUESTION_IDS = "extra_question_ids";
    public static final String EXTRA_DATA_UPDATED = "extra_data_updated";
    public static final String EXTRA_READ_FROM_DB = "extra_read_from_db";
    public static final String EXTRA_ACTION_PLAN_TYPE = "extra_action_plan_type";
    public static final String EXTRA_ACTION_PLAN_MODE = "extra_action_plan_mode";
    /**
     * This key's string does not match its constant name, so readers must go through the constant
     * rather than retype it.
     */
    public static final String EXTRA_REMOVING_ACTION_PLAN = "extra_removing_from_add_action_plan_screen";
    public static final String EXTRA_FROM_AP_DETAILS = "extra_from_ap_details";

    /**
     * Request codes for add and edit; they differ, so a returned result can be told apart by its
     * code.
     */
    public static final int RC_ADD_AP = 111;
    public static final int RC_EDIT_AP = 112;

    public ActionPlanIntent() {
        super();
    }

    public ActionPlanIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }
}
