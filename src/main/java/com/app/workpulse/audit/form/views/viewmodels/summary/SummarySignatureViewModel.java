/*
 * Summary view model for a signature question. It keeps the entity, a caller-supplied
 * SummaryViewMode and the entity's own question id. The first attachment in the summary holder is
 * treated as the signature image.
 */
package com.app.workpulse.audit.form.views.viewmodels.summary;

import com.app.workpulse.audit.form.values.SummaryViewMode;
import com.app.workpulse.audit.model.QuestionEntity;

public class SummarySignatureViewModel extends SummaryBaseViewModel {
    /**
     * Points to the same entity passed to super; it is kept here because the base field is
     * private.
     */
    QuestionEntity questionEntity;
    SummaryViewMode viewMode;
    String questionId;

    /**
     * Constructor
     *
     * @param questionEntity     QuestionEntity
     * @param viewMode SummaryViewMode
     */
    public SummarySignatureViewModel(QuestionEntity questionEntity, SummaryViewMode viewMode) {
        super(questionEntity);
        this.questionEntity = questionEntity;
        this.viewMode = viewMode;
        // Read once from the entity itself, not from the summary holder, so the id does not depend
        // on a holder existing.
        questionId = questionEntity.getQuestionId();
    }

    /**
     * Get the current summary view mode
     * @return SummaryViewMode
     */
    public SummaryViewMode getViewMode() {
        return viewMode;
    }

    //region Action handling

    /**
     * Get the Question ID
     *
     * @return String
     */
    @Override
    public String getQuestionId() {
        // Unlike the base version, the result does not change with the summary holder being
        // present or absent.
        return questionId;
    }

    /**
     * Get the Signature Image URL
     * @return String
     */
    public String getSignatureImage() {
        // Reads the URL of attachment 0 only when at least one attachment exists; otherwise
        // returns null.
        return isSingatured() ? questionEntity.getSummaryDataHolder().getAttachments().get(0).getUrl() : null;
    }

    /**
     * Check whether the current Signature Question is Signatured or not
     * @return boolean
     */
    public boolean isSingatured() {
        // Any attachment at all counts as a signature.
        return isMediaAttached();
    }

    //endregion
}
