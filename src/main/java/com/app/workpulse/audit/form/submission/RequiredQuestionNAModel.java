package com.app.workpulse.audit.form.submission;

/**
 * A required question found without an answer while building a submission.
 */
public class RequiredQuestionNAModel {
    private String questionId;
    private String questionName;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }
}
