/*
 * Carries the display options for a single-choice question: the orientation of its answer choices
 * and whether the flat button answer style is used. Both are fixed at construction.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.form.views.values.WidgetOrientation;
import com.app.workpulse.audit.model.QuestionEntity;

public class SingleSelectionRadioViewModel extends ViewGroupViewModel {
    private WidgetOrientation mAnsOrientation;
    private boolean mFlatAnswerUI;

    public SingleSelectionRadioViewModel(String auditId, QuestionEntity queEty, WidgetOrientation orientation,
                                         boolean flatAnswerUI) {
        super(auditId, queEty);
        mAnsOrientation = orientation;
        mFlatAnswerUI = flatAnswerUI;
    }

    public WidgetOrientation getAnsOrientation() {
        return mAnsOrientation;
    }

    public boolean isFlatButtonAnswerUI() {
        return mFlatAnswerUI;
    }
}
