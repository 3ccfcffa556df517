/*
 * Adds a description and an action step type ID to the FilterSubCategories contract.
 */
package com.app.workpulse.audit.action_plan.add.action_step.interfaces;

import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

public interface ActionStepDetails extends FilterSubCategories {
    String getDescription();

    String getActionStepTypeId();
}
