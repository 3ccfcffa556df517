/*
 * The two kinds of action plan: ad hoc ones and audit-based ones.
 */
package com.app.workpulse.audit.action_plan.add.data_types;

public enum ActionPlanType {
    AD_HOC,
    AUDIT_BASED
}
