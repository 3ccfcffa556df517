/*
 * Lists the filter categories a report screen can offer, the set and order each of the two screens
 * uses, the string resource for each category's heading, and whether its list allows one or many
 * picks. ModuleFilter picks one of the two option arrays. getTitle takes the same ModuleFilter
 * because the date heading differs between the two screens.
 */
package com.app.workpulse.audit.filters.defined_data_types;

import com.app.workpulse.audit.R;

public enum FilterOptionDataType {
    OPTION_TYPE_DATE,
    OPTION_TYPE_LOCATION,
    OPTION_TYPE_EMPLOYEE,
    OPTION_TYPE_CREATED_BY,
    OPTION_TYPE_RES_EMPLOYEE,
    OPTION_TYPE_FORM,
    OPTION_TYPE_STATUS,
    OPTION_TYPE_AUDIT_TYPE,
    OPTION_TYPE_DURATION,
    OPTION_TYPE_COMPLETION_TIME;

    /**
     * Six options in this order; a fresh array is built on each call, so changes a caller makes
     * don't reach other callers.
     */
    public static FilterOptionDataType[] getActionPlanFilters() {
        return new FilterOptionDataType[]{
                OPTION_TYPE_DATE,
                OPTION_TYPE_LOCATION,
                OPTION_TYPE_CREATED_BY,
                OPTION_TYPE_RES_EMPLOYEE,
                OPTION_TYPE_FORM,
                OPTION_TYPE_STATUS
        };
    }

    /**
     * Seven options; compared with the action plan list, it has EMPLOYEE, AUDIT_TYPE, DURATION and
     * COMPLETION_TIME in place of CREATED_BY, RES_EMPLOYEE and STATUS.
     */
    public static FilterOptionDataType[] getAuditReportFilters() {
        return new FilterOptionDataType[]{
                OPTION_TYPE_DATE,
                OPTION_TYPE_LOCATION,
                OPTION_TYPE_EMPLOYEE,
                OPTION_TYPE_FORM,
                OPTION_TYPE_AUDIT_TYPE,
                OPTION_TYPE_DURATION,
                OPTION_TYPE_COMPLETION_TIME
        };
    }

    /**
     * Returns a string resource id, not text. Only the date option depends on the screen:
     * submitted date for audit reports, created date for action plans.
     */
    public int getTitle(ModuleFilter moduleFilter){
        switch (this){
            case OPTION_TYPE_DATE:
                switch (moduleFilter) {
                    case AUDIT_REPORT_FILTER:
                        return R.string.title_submitted_date;
                    case ACTION_PLAN_FILTER:
                        return R.string.title_created_date;
                    default:
                        return R.string.title_locations;
                }
            case OPTION_TYPE_LOCATION:
                return R.string.title_locations;
            case OPTION_TYPE_EMPLOYEE:
                return R.string.title_employees;
            case OPTION_TYPE_CREATED_BY:
                return R.string.title_created_by;
            case OPTION_TYPE_RES_EMPLOYEE:
                return R.string.title_res_persons;
            case OPTION_TYPE_FORM:
                return R.string.title_audits;
            case OPTION_TYPE_STATUS:
                return R.string.title_status;
            case OPTION_TYPE_AUDIT_TYPE:
                return R.string.title_audit_type;
            case OPTION_TYPE_DURATION:
                return R.string.title_audit_duration;
            case OPTION_TYPE_COMPLETION_TIME:
                return R.string.title_completion_time;
            default:
                return R.string.title;
        }
    }

    /**
     * DATE, DURATION and COMPLETION_TIME get null, so callers must not assume every option has a
     * list type.
     */
    public ListType getListType(){
        switch (this){
            case OPTION_TYPE_LOCATION:
                return ListType.MULTI_SELECTION;
            case OPTION_TYPE_EMPLOYEE:
                return ListType.MULTI_SELECTION;
            case OPTION_TYPE_CREATED_BY:
                return ListType.MULTI_SELECTION;
            case OPTION_TYPE_RES_EMPLOYEE:
                return ListType.MULTI_SELECTION;
            case OPTION_TYPE_FORM:
                return ListType.MULTI_SELECTION;
            case OPTION_TYPE_STATUS:
                return ListType.SINGLE_SELECTION;
            case OPTION_TYPE_AUDIT_TYPE:
                return ListType.SINGLE_SELECTION;
            default:
                return null;
        }
    }

    /**
     * The date option, which comes first in both option arrays.
     */
    public static FilterOptionDataType getDefault() {
        return OPTION_TYPE_DATE;
    }

    public enum ListType {
        SINGLE_SELECTION,
        MULTI_SELECTION
    }
}
