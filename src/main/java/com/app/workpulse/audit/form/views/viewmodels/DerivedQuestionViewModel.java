/*
 * Computes a derived answer from a question's child answers. getCalculateAnswer first checks that
 * each required child has a non-empty answer id. It then joins the ids of all answered children
 * into one comma-separated string and asks the database manager for the derived answer for this
 * form and question. Optional children that have no answer are left out of that string.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.model.QuestionEntity;

import java.util.ArrayList;

public class DerivedQuestionViewModel extends ViewGroupViewModel {
    QuestionEntity questionEntity;
    ArrayList<QuestionEntity> childQuestions;

    public DerivedQuestionViewModel(String auditId, QuestionEntity entity) {
        super(auditId, entity);
        questionEntity = entity;
        childQuestions = entity.getChildQuestions();
    }

    /**
     * Returns null while any required child is unanswered; otherwise it returns whatever the
     * database lookup returns.
     */
    public AnswerDto getCalculateAnswer() {
        if (allRequiredChildAnswered()) {
            return DatabaseManager.getInstance()
                    .getDerivedAnswer(questionEntity.getFormId(), questionEntity.getQuestionId(), prepareAnswerStringArray());
        }
        return null;
    }

    /**
     * Stops at the first required child that has no answer id, and skips optional children, so an
     * empty child list yields true.
     */
    private boolean allRequiredChildAnswered() {
        boolean allRequiredAnswered = true;
        for (int i = 0; i < childQuestions.size(); i++) {
            if (childQuestions.get(i).isRequired()) {
                if (isAnswered(childQuestions.get(i).getQueRecord())) { // question answered
                    continue;
                } else {
                    allRequiredAnswered = false;
                    break;
                }
            }
        }
        return allRequiredAnswered;
    }

    private boolean isAnswered(QueRecord queRecord) {
        return ((queRecord != null) && (queRecord.getAnswerId() != null && queRecord.getAnswerId().length() > 0));
    }

    private String prepareAnswerStringArray() {
        ArrayList<String> answers = new ArrayList<>();
        for (QuestionEntity entity : childQuestions) {
            QueRecord queRecord = entity.getQueRecord();
            if (isAnswered(queRecord)) {
                answers.add(queRecord.getAnswerId());
            }
        }
        // If no child is answered, null is returned and the database is queried with a null
        // string.
        if (answers.size() == 0)return null;
        // ArrayList.toString gives a string such as "[a1, a2]", and removing the brackets leaves
        // "a1, a2", with the ids separated by a comma and a space.
        String array = answers.toString();
        if (array != null && array.trim().length() > 0) {
            array = array.replaceAll("\\[", "");
            array = array.replaceAll("\\]", "");
        }
        return array;
    }
}
