/*
 * Carries an audit id, a question id and whether an answer image is required. Because the class is
 * Serializable, it can travel as an Intent extra.
 */
package com.app.workpulse.audit.form.dto;

import java.io.Serializable;

public class ImageIntentDto implements Serializable {
    /**
     * The extra key is the fully qualified class name, which makes a clash with keys from other
     * classes unlikely.
     */
    public static final String EXTRA_OB = ImageIntentDto.class.getCanonicalName();
    String auditId;
    String questionId;
    boolean answerImageRequired;

    public ImageIntentDto(String auditId, String questionId, boolean answerImageRequired) {
        this.auditId = auditId;
        this.questionId = questionId;
        this.answerImageRequired = answerImageRequired;

    }

    public String getAuditId() {
        return auditId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public boolean isAnswerImageRequired() {
        return answerImageRequired;
    }
}
