/*
 * Employee details for an action step built on the filter subcategory contract: getEmpId and
 * getEmpName default to the category id and name, so implementers supply those once and implement
 * the rest.
 */
package com.app.workpulse.audit.action_plan.view.models;

import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

public interface ActionStepEmployeeDetails extends FilterSubCategories {

    default String getEmpId() {
        return this.getCategoryId();
    }

    default String getEmpName() {
        return this.getCategoryName();
    }

    String getEmpTitle();

    String getEmpImageUrl();

    String getTrnId();

    void setTrnId(String id);

    String getTrnActionStepId();

    void setEmployeeStatus(int status);

    int getEmployeeStatus();


}
