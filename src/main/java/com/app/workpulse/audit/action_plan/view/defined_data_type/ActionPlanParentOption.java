/*
 * Two list scopes, All_AP and MY_AP, and getDefault returns All_AP.
 */
package com.app.workpulse.audit.action_plan.view.defined_data_type;

public enum ActionPlanParentOption {
    /**
     * The order matters because ActionPlanFragment picks a value by tab position: tab 0 is All_AP
     * and tab 1 is MY_AP.
     */
    All_AP, MY_AP;
    public static ActionPlanParentOption getDefault(){
       return  All_AP;
    }
}
