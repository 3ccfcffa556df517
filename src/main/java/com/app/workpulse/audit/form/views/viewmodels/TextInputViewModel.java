/*
 * Holds the text field's input type and line count, both fixed at construction, alongside the base
 * question data and passed through unchanged.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.model.QuestionEntity;

public class TextInputViewModel extends ViewGroupViewModel {
    private int inputType;
    private int noOfLines;

    public TextInputViewModel(String auditId, QuestionEntity queEty, int inputType, int noOfLines) {
        super(auditId, queEty);
        this.inputType = inputType;
        this.noOfLines = noOfLines;
    }

    public int getInputType() {
        return inputType;
    }

    public int getNoOfLines() {
        return noOfLines;
    }
}
