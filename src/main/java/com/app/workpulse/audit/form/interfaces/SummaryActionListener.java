/*
 * Adds a request to view a question's child answers to the summary action-plan callback.
 */
package com.app.workpulse.audit.form.interfaces;

import com.app.workpulse.audit.model.QuestionEntity;

public interface SummaryActionListener extends SummaryBaseListener {
    void viewChildAnswer(QuestionEntity questionEntity);
}
