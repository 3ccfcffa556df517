/*
 * Intent subclass that adds only two public keys for its extras; both constructors pass straight
 * through to Intent, so it behaves as a plain Intent.
 */
package com.app.workpulse.audit.action_plan.view.intents;

import android.content.Context;
import android.content.Intent;

public class ActionPlanDetailIntent extends Intent {
    public static final String EXTRA_ACTION_PLAN_ID = "extra_action_plan_id";
    public static final String EXTRA_SHOW_ACTION_PLAN_STEPS = "extra_show_action_plan_steps";

    public ActionPlanDetailIntent() {
    }

    public ActionPlanDetailIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }
}
