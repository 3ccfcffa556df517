/*
 * Summary view model for ordinary questions. It adds action-plan and child-question decisions to
 * the base checks. isNeedShowChild combines the linked question type, the NA state, the child
 * count and a comparison between the question record's answer id and the first summary answer id.
 * isNeedToShowAPView builds its result on top of isNeedShowChild.
 */
package com.app.workpulse.audit.form.views.viewmodels.summary;

import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.model.QuestionEntity;
import com.app.workpulse.audit.util.StringUtils;

public class SummaryViewModel extends SummaryBaseViewModel {
    private QuestionEntity questionEntity;
    private QueRecord queRecord;

    /**
     * Constructor
     *
     * @param questionEntity QuestionEntity
     */
    public SummaryViewModel(QuestionEntity questionEntity) {
        super(questionEntity);
        this.questionEntity = questionEntity;
        queRecord = questionEntity.getQueRecord();
    }

    //region Action Plan

    /**
     * Check whether action plan is created for this question or not
     *
     * @return boolean
     */
    public boolean isApCreated() {
        // An action plan counts as created when a holder exists and its trn plan is non-null.
        return questionEntity.getSummaryDataHolder() != null && questionEntity.getSummaryDataHolder().getTrnPlan() != null;
    }

    /**
     * Check whether current question is parent question of inner questions or not
     *
     * @return boolean
     */
    public boolean isLinkedQuestion() {
        return questionEntity.getQuestionTypeOb().isLinkedQuestion();
    }

    /**
     * Check whether answer summary is same as question record answer
     *
     * @return boolean value
     */
    private boolean isAnswerSameAsSummary() {
        // Returning early here means get(0) below is reached only when the list has at least one
        // answer.
        if (!isAnswerSummaryAvailable()) {
            return false;
        }
        String queRecAnsId = questionEntity.getQueRecord().getAnswerId();
        // Matching ids mean the record's current answer is the same as the first summarised
        // answer.
        return StringUtils.compare(queRecAnsId, questionEntity.getSummaryDataHolder().getAnswerList().get(0).getAnswerId());
    }

    public boolean isNeedShowChild() {
        // Children show only for a linked question whose record answer differs from the first
        // summary answer, that is not NA, and that has at least one child question.
        return isLinkedQuestion() && !isAnswerSameAsSummary() && !isNA()
                && getSummaryHolder() != null
                && getSummaryHolder().getChildQuestions().size() > 0;
    }

    public boolean isAnswered() {
        // A single null answer counts as unanswered. An empty answer list gives an empty string,
        // which still counts as answered.
        return getAnswer() != null;
    }

    public boolean isNeedToShowAPView() {
        // The action-plan view shows when a plan exists, or when children are shown and the first
        // summary answer is non-null.
        return isApCreated() || (isNeedShowChild() && isSummaryAnswered());
    }

    //endregion
}
