/*
 * Backs a question's header: its comment text, its media and action-plan indicators, and which of
 * the comment, camera and action-plan options the question enables. Review controls show only for
 * top-level questions in a validation audit. The record is read once at construction, while
 * setComment writes through the entity's current record.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.model.QuestionEntity;

public class WidgetHeaderViewModel {
    private QuestionEntity questionEntity;
    private QueRecord storedQuestion;
    private boolean isValidationAudit;

    public WidgetHeaderViewModel(QuestionEntity questionEntity, boolean isValidationAudit) {
        this.questionEntity = questionEntity;
        this.isValidationAudit = isValidationAudit;
        // getComment, isMediaAttached and isApCreated all read this captured record.
        this.storedQuestion = questionEntity.getQueRecord();
    }

    public QuestionEntity getQuestionEntity() {
        return questionEntity;
    }

    public String getQuestionId() {
        return questionEntity.getQuestionId();
    }

    public String getComment() {
        // A blank comment such as "  " comes back as null, so callers see a single empty state;
        // null stays null, and other text is returned untrimmed.
        if (storedQuestion.getComments() != null &&
                storedQuestion.getComments().trim().length() == 0) {
            return null;
        }
        return storedQuestion.getComments();
    }

    public boolean isReviewVisible() {
        // For example, a child question in a validation audit yields false, as does any question
        // in an audit that is not a validation audit.
        return !isChildQue() && isValidationAudit();
    }

    public boolean isValidationAudit() {
        return isValidationAudit;
    }

    public boolean isMediaAttached() {
        return storedQuestion.isMediaAttached();
    }

    public boolean isApCreated() {
        return storedQuestion.isApExist();
    }

    public void setComment(String comment) {
        questionEntity.getQueRecord().setComments(comment);
    }

    public boolean showCommentOption() {
        return questionEntity.isShowComments();
    }

    public boolean showImageAttachmentOption() {
        return questionEntity.isShowCamera();
    }

    public boolean showActionPlanOption() {
        return questionEntity.isGenerateActionPlan();
    }

    public boolean isChildQue() {
        return questionEntity.isChildQuestion();
    }
}
