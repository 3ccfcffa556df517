/*
 * Exposes the slider's minimum and maximum, read from the question entity on each call so that
 * changes to the entity show through.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.model.QuestionEntity;

public class SliderViewModel extends ViewGroupViewModel {

    QuestionEntity questionEntity;

    public SliderViewModel(String auditId, QuestionEntity entity) {
        super(auditId, entity);
        questionEntity = entity;
    }

    public int getMinRange() {
        return questionEntity.getMinRange();
    }

    public int getMaxRange() {
        return questionEntity.getMaxRange();
    }
}
