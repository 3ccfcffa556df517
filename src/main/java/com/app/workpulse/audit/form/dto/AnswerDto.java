package com.app.workpulse.audit.form.dto;

/**
 * One answer of a question: the answer id (may be null for typed answers) and the answer text.
 */
public class AnswerDto {
    public AnswerDto(String id, String answer) {
        this.id = id;
        this.answer = answer;
    }

    String id;
    String answer;

    public String getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }
}
