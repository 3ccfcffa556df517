/*
 * A single callback fired when an action plan is chosen from a summary, passing its question.
 */
package com.app.workpulse.audit.form.interfaces;

import com.app.workpulse.audit.model.QuestionEntity;

public interface SummaryBaseListener {
    void onSummaryActionPlanClick(QuestionEntity questionEntity);

}
