package com.app.workpulse.audit.model;

/**
 * The name and form sequence of one question (MstQuestion joined with MstFormDetail).
 */
public class QuestionInfo {
    private String id;
    private String questionName;
    private int sequence;

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
