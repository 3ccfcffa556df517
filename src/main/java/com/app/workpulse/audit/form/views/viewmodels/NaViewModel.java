/*
 * Reports whether the question's record is marked not applicable; the record must be non-null when
 * answerAsNa is called.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.model.QuestionEntity;

public class NaViewModel extends ViewGroupViewModel {

    private QuestionEntity questionEntity;

    public NaViewModel(String auditId, QuestionEntity entity) {
        super(auditId, entity);
        this.questionEntity = entity;
    }

    public boolean answerAsNa() {
        return questionEntity.getQueRecord().isMarkAsNa();
    }
}
