/*
 * Holds the audit id and question for its widget, with no behavior beyond the base view model.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.model.QuestionEntity;

public class MPLAViewModel extends ViewGroupViewModel {

    public MPLAViewModel(String auditId, QuestionEntity entity) {
        super(auditId, entity);
    }
}
