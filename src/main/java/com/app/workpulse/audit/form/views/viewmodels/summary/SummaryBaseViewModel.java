/*
 * Wraps one QuestionEntity and answers read-only questions for a summary row: the question id, the
 * joined answer text, the NA state, the comment and the attachments. Almost every getter reads
 * through the entity's SummaryDataHolder. A null holder is treated as "nothing recorded", so those
 * getters return null or false instead of throwing. The timer and answerable checks read the
 * question type object with no null check. Subclasses pass the same entity to the constructor and
 * add their own checks on top of these.
 */
package com.app.workpulse.audit.form.views.viewmodels.summary;

import com.app.workpulse.audit.form.interfaces.SummaryDataHolder;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.util.TimerTextUtil;
import com.app.workpulse.audit.model.QuestionEntity;
import com.app.workpulse.audit.model.response.GetAuditDetailsResponse;

import java.util.ArrayList;
import java.util.List;

public class SummaryBaseViewModel implements WidgetViewModelHandler {
    /**
     * Set once in the constructor; every method here reads through it.
     */
    private QuestionEntity questionEntity;

    /**
     * Constructor
     *
     * @param questionEntity QuestionEntity
     */
    SummaryBaseViewModel(QuestionEntity questionEntity) {
        // The constructor is package-private, so instances come from the subclasses or other code
        // in this package.
        this.questionEntity = questionEntity;
    }

    /**
     * Get the QuestionEntity which is used on initializing this ViewModel
     *
     * @return QuestionEntity
     */
    public QuestionEntity getQueEty() {
        return questionEntity;
    }

    /**
     * Get the Question ID
     *
     * @return String
     */
    public String getQuestionId() {
        // Returns null when there is no summary holder; SummarySignatureViewModel overrides this
        // to use the entity's own id instead.
        if (questionEntity.getSummaryDataHolder() != null) {
            return questionEntity.getSummaryDataHolder().getQuestionId();
        }
        return null;
    }

    /**
     * Get the SummaryDataHolder
     *
     * @return SummaryDataHolder
     */
    public SummaryDataHolder getSummaryHolder() {
        return questionEntity.getSummaryDataHolder();
    }

    /**
     * Check whether summary question is answered or not
     *
     * @return boolean
     */
    public boolean isSummaryAnswered() {
        // Only the first answer decides. A missing or empty answer list counts as unanswered.
        return isAnswerSummaryAvailable() && getSummaryHolder().getAnswerList().get(0).getAnswer() != null;
    }

    /**
     * Check whether answer summary available for this record or not
     *
     * @return boolean value
     */
    protected boolean isAnswerSummaryAvailable() {
        return getSummaryHolder() != null && getSummaryHolder().getAnswerList() != null && getSummaryHolder().getAnswerList().size() > 0;
    }

    /**
     * Check whether the question is Timer question
     *
     * @return boolean
     */
    public boolean isTimerQuestion() {
        // The question type object must be non-null; it is dereferenced directly.
        return questionEntity.getQuestionTypeOb().isTimerQuestion();
    }

    /**
     * Check whether the question is Answerable question or not
     * Eg: Question which has a list of Answers or plain text type answer
     *
     * @return boolean
     */
    public boolean isAnswerableQuestion() {
        return questionEntity.getQuestionTypeOb().isAnswerableQuestion();
    }

    /**
     * Get the comma separated answer list
     *
     * @return String
     */
    public String getAnswer() {
        // With no holder the result is null, which SummaryViewModel.isAnswered reads as
        // unanswered.
        if (questionEntity.getSummaryDataHolder() != null) {
            List<GetAuditDetailsResponse.Answer> answerList = questionEntity.getSummaryDataHolder().getAnswerList();

            // Joins the answers with ", " between them. For example, answers "Yes" and "No" give
            // "Yes, No". The first answer is appended without a separator because the builder is
            // still empty.
            StringBuilder stringBuilder = new StringBuilder();
            if (answerList != null && answerList.size() > 0) {
                for (int i = 0; i < answerList.size(); i++) {
                    if (stringBuilder.length() == 0) {
                        stringBuilder.append(answerList.get(i).getAnswer());
                    } else {
                        stringBuilder.append(", ").append(answerList.get(i).getAnswer());
                    }
                }
            }
            // A lone null answer is appended as the text "null", and this check turns it back into
            // a null result. An empty answer list leaves the builder empty, so the method returns
            // an empty string rather than null.
            if (stringBuilder.toString().trim().equalsIgnoreCase(("null"))){
                return null;
            }

            // Timer questions hand the untrimmed joined text to TimerTextUtil for formatting; all
            // other questions return the trimmed text.
            return isTimerQuestion()?new TimerTextUtil().getFormattedText(stringBuilder.toString()):stringBuilder.toString().trim();
        }

        return null;
    }

    /**
     * Check whether question is marked as Na
     *
     * @return boolean value
     */
    public boolean isNA() {
        // False when there is no holder; otherwise the holder's own NA flag decides.
        return getSummaryHolder() != null && getSummaryHolder().isNA();
    }

    /**
     * Get the question comment
     *
     * @return String
     */
    public String getComment() {
        // Returns null both when there is no holder and when the comment is null or blank.
        return isNotCommented() ? null : questionEntity.getSummaryDataHolder().getComment();
    }

    /**
     * Check whether question is Commented or not
     *
     * @return boolean
     */
    public boolean isNotCommented() {
        // True for a missing holder, a null comment, or a whitespace-only comment such as "  ",
        // because the comment is trimmed before its length is checked.
        return !(questionEntity.getSummaryDataHolder() != null && questionEntity.getSummaryDataHolder().getComment() != null && questionEntity.getSummaryDataHolder().getComment().trim().length() != 0);

    }

    /**
     * Get attachments assigned for this question record
     *
     * @return ArrayList<Attachments>
     */
    public ArrayList<GetAuditDetailsResponse.Attachments> getAttachment() {
        // Returns the holder's list itself, or null when there is no holder.
        return getSummaryHolder() != null ? getSummaryHolder().getAttachments() : null;
    }

    /**
     * Check whether the media is attached for this question or not
     *
     * @return boolean value
     */
    public boolean isMediaAttached() {
        // An empty attachment list counts as not attached, the same as null.
        return getAttachment() != null && getAttachment().size() > 0;
    }

}
