/*
 * Holds one master answer row filled through setters, and exposes its answer id and name as the id
 * and label of a checkable filter item. Because the class is its own Comparator, any instance can
 * be passed to a sort to order answers by ascending sequence. The instance's own fields play no
 * part in compare.
 */
package com.app.workpulse.audit.model;

import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A master answer of a question (MstAnswer joined with MstQueAnsDetail). An instance also serves as
 * a comparator that orders answers by sequence.
 */
public class Answer implements FilterSubCategories, Comparator<Answer>, Serializable {
    private String iId;
    private String answerId;
    private String answerName;
    private String answerValue;
    private String accessID;
    /**
     * The only field compare reads.
     */
    private int sequence;
    private String questionId;
    /**
     * Selection state only, changed through setChecked; it starts false.
     */
    private boolean checked;

    public void setiId(String iId) {
        this.iId = iId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerName() {
        return answerName;
    }

    public void setAnswerName(String answerName) {
        this.answerName = answerName;
    }

    public void setAnswerValue(String answerValue) {
        this.answerValue = answerValue;
    }

    public void setAccessID(String accessID) {
        this.accessID = accessID;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    @Override
    public String getCategoryId() {
        return answerId;
    }

    @Override
    public String getCategoryName() {
        return answerName;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the sequence difference: sequences 2 and 5 give -3, so the answer with 2 sorts
     * first, and equal sequences give 0.
     */
    @Override
    public int compare(Answer o1, Answer o2) {
        return o1.getSequence() - o2.getSequence();
    }
}
