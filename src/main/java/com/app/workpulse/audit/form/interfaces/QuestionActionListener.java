package com.app.workpulse.audit.form.interfaces;

import com.app.workpulse.audit.model.QuestionEntity;

/**
 * <b>Purpose:</b> Interface to listen action performed on question
 **/
public interface QuestionActionListener {

    /**
     * for child action plan.
     *
     * @param questionEntity
     */
    void onActionPlanClick(QuestionEntity questionEntity);

    /**
     * for question comment.
     *
     * @param questionEntity
     */
    void onCommentClick(QuestionEntity questionEntity);

    /**
     * for question Image Attachment Click.
     *
     * @param questionEntity
     */
    void onImageAttachmentClick(QuestionEntity questionEntity);



    /**
     * Called to store the current answer of a question.
     */
    void saveAnswer(QuestionEntity questionEntity);

    /**
     * Called when a question is marked as not applicable.
     */
    void setMarkAsNa(QuestionEntity questionEntity);

    /**
     * Called when the review action of a question is clicked.
     */
    void onReviewClick(QuestionEntity questionEntity);

    /**
     * for question reset Click.
     *
     * @param entity
     */
    void onResetClick(QuestionEntity entity);

    /**
     * for question Signature.
     *
     * @param entity
     */
    void onSignatureAdded(QuestionEntity entity);


    /**
     * The string is the information to show.
     */
    void onInfoClick(String s);

}
