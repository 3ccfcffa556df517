/*
 * Wraps a question entity and audit id for a date-time widget and adds nothing to the base view
 * model.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.model.QuestionEntity;

public class DateTimePickerViewModel extends ViewGroupViewModel {
    public DateTimePickerViewModel(String auditId, QuestionEntity queEty) {
        super(auditId, queEty);
    }
}
