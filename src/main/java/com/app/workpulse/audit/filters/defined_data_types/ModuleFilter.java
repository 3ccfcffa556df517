/*
 * Names the two filterable screens, each handing back its own option array from
 * FilterOptionDataType, in the order that method builds it.
 */
package com.app.workpulse.audit.filters.defined_data_types;

public enum ModuleFilter {
    ACTION_PLAN_FILTER,
    AUDIT_REPORT_FILTER;

    public FilterOptionDataType[] getFilterOptions() {
        switch (this){
            case ACTION_PLAN_FILTER:
                return FilterOptionDataType.getActionPlanFilters();
            case AUDIT_REPORT_FILTER:
                return FilterOptionDataType.getAuditReportFilters();
            default:
                return null;
        }
    }
}
