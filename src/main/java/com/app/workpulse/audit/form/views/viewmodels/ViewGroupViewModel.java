/*
 * Base view model for the question widgets: it binds a question entity to an audit id and reads or
 * writes the answer held on the entity's record. getAnswer and prepareAnswerRecord turn the
 * record's id and text into an AnswerDto and return null when both are null. prepareNaAnswerRecord
 * clears the answer on the question and each of its children, sets the not-applicable flag, stops
 * timers, and deletes stored media for signature-type questions.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.values.QuestionType;
import com.app.workpulse.audit.model.Answer;
import com.app.workpulse.audit.model.QuestionEntity;

import java.util.ArrayList;

public class ViewGroupViewModel implements WidgetViewModelHandler {
    private QuestionEntity questionEntity;
    private String auditId;

    public ViewGroupViewModel(String auditId, QuestionEntity queEty) {
        questionEntity = queEty;
        this.auditId = auditId;
    }

    public QuestionEntity getQueEty() {
        return questionEntity;
    }

    public String getQuestionId() {
        return questionEntity.getQuestionId();
    }

    /**
     * The answers come from the question entity, not the record; DropDownViewModel uses them as
     * its fallback items.
     */
    public ArrayList<Answer> getMstAnswers() {
        return questionEntity.getMstAnswers();
    }

    public String getAuditId() {
        return auditId;
    }

    /**
     * Null only when both answer text and id are null. A null id with text stays null.
     */
    public AnswerDto getAnswer() {
        QueRecord queRecord = questionEntity.getQueRecord();
        // The record must be non-null; a record holding only text or only an id still yields a
        // DTO.
        if (queRecord.getAnswer() == null &&
                queRecord.getAnswerId() == null)
            return null;
        AnswerDto answerDto = new AnswerDto(
                queRecord.getAnswerId(),
                queRecord.getAnswer());
        return answerDto;
    }

    /**
     * Overwrites the record's id and text, so passing nulls clears the answer; returns null in
     * that case. As in getAnswer, a null id stays null.
     */
    public AnswerDto prepareAnswerRecord(String id, String answerDto) {
        QueRecord queRecord = questionEntity.getQueRecord();
        // Both writes happen before the null check, so the record is changed even when null is
        // returned.
        queRecord.setAnswerId(id);
        queRecord.setAnswer(answerDto);
        if (queRecord.getAnswer() == null && queRecord.getAnswerId() == null)
            return null;
        AnswerDto answer = new AnswerDto(
                queRecord.getAnswerId(),
                queRecord.getAnswer());
        return answer;
    }

    /**
     * Runs the same reset on the question and on each child: the answer id and text become null,
     * the not-applicable flag takes markAsNa, and the timer stops. Signature-type questions also
     * lose their database media and their attached flag. Even when called with false, the answers
     * are still cleared.
     */
    public void prepareNaAnswerRecord(boolean markAsNa) {
        QueRecord queRecord = questionEntity.getQueRecord();
        QuestionType type = QuestionType.valueOf(
                questionEntity.getQuestionTypeId());
        queRecord.setAnswerId(null);
        queRecord.setAnswer(null);
        queRecord.setMarkAsNa(markAsNa);
        queRecord.setTimerRunning(false);
        if (type.isSignatureAnswer()) {
            DatabaseManager.getInstance().deleteQuestionMedia(auditId,
                    questionEntity.getQuestionId());
            queRecord.setMediaAttached(false);
        }

        // Every child: a linked question's children follow its answer, which is cleared above.
        ArrayList<QuestionEntity> childQuestions = questionEntity.getAllChildQuestions();

        // When the child list is null, only the parent question is reset.
        if (childQuestions != null) {
            for (QuestionEntity entity : childQuestions) {
                QueRecord queRecord1 = entity.getQueRecord();
                QuestionType type1 = QuestionType.valueOf(
                        entity.getQuestionTypeId());
                queRecord1.setAnswerId(null);
                queRecord1.setAnswer(null);
                queRecord1.setMarkAsNa(markAsNa);
                queRecord1.setTimerRunning(false);
                if (type1.isSignatureAnswer()) {
                    DatabaseManager.getInstance().deleteQuestionMedia(auditId,
                            entity.getQuestionId());
                    queRecord1.setMediaAttached(false);
                }
            }

        }
    }

}
