/*
 * Models one question of an audit form for display, answering and filtering: flags for the camera,
 * comments and help, numeric range and unit settings, answer options, the stored record of the
 * current answer, and a tree of child questions. For linked question types, the visible children
 * are those whose parent answer id matches the chosen answer. That answer comes from the QueRecord
 * while a form is being filled, and from the SummaryDataHolder in the summary.
 * setAllChildQuestions stamps each child with this question's type, so the type id should be set
 * before the children are. Instances sort by sequence and also act as filter entries through
 * FilterSubCategories.
 */
package com.app.workpulse.audit.model;

import android.util.Log;

import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.interfaces.SummaryDataHolder;
import com.app.workpulse.audit.form.recordtemp.enums.UnitType;
import com.app.workpulse.audit.form.values.QuestionType;
import com.app.workpulse.audit.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionEntity implements Comparable<QuestionEntity>, FilterSubCategories, Serializable, Cloneable {

    private String categoryId;
    private String subCategoryId;

    private boolean isChecked; //for filters

    private boolean isRequired;
    private boolean showCamera;
    /**
     * Effective only together with showCamera; getImageRequired and imageRequiredForAllAnswer both
     * require the two flags to be true.
     */
    private boolean answerImageRequired;
    /**
     * imageRequiredForAllAnswer compares this value, ignoring case, against "0".
     */
    private String answerIdForImage;
    private String answerIdForAP;
    private boolean showComments;
    private boolean showDiagnostic;
    private boolean showHelp;

    private boolean generateActionPlan;

    /**
     * Stored as given; nothing in this class checks that minRange is not above maxRange.
     */
    private int minRange;
    private int maxRange;

    private boolean allowNA;
    private QueRecord queRecord;

    private ArrayList<Answer> mstAnswers;

    /**
     * Set from outside and not derived from allChildQuestions, so it may differ from that list's
     * size.
     */
    private int childCount;

    public QuestionType getParentQuestionType() {
        return parentQuestionType;
    }

    public void setParentQuestionType(QuestionType parentQuestionType) {
        this.parentQuestionType = parentQuestionType;
    }

    private QuestionType parentQuestionType;


    public SummaryDataHolder getSummaryDataHolder() {
        return summaryDataHolder;
    }

    public void setSummaryDataHolder(SummaryDataHolder summaryDataHolder) {
        this.summaryDataHolder = summaryDataHolder;
    }

    private SummaryDataHolder summaryDataHolder;


    public boolean isChildQuestion() {
        return isChildQuestion;
    }

    public void setChildQuestion(boolean childQuestion) {
        isChildQuestion = childQuestion;
    }

    private boolean isChildQuestion;

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }


    /**
     * With showCamera false this stays false whatever setImageRequired stored. For example,
     * showCamera=false and answerImageRequired=true gives false.
     */
    public boolean getImageRequired() {
        return showCamera && answerImageRequired;
    }

    /**
     * Writes the same field as setAnswerImageRequired and leaves showCamera untouched.
     */
    public void setImageRequired(boolean imageRequired) {
        this.answerImageRequired = imageRequired;
    }

    /**
     * True only when both image flags hold and answerIdForImage is "0" in any letter case. A null
     * id gives false, because the literal is the receiver of equalsIgnoreCase.
     */
    public boolean imageRequiredForAllAnswer() {
        return showCamera && answerImageRequired && "0".equalsIgnoreCase(answerIdForImage);
    }

    public String getAnswerIdForImage() {
        return answerIdForImage;
    }

    public void setAnswerIdForImage(String answerIdForImage) {
        this.answerIdForImage = answerIdForImage;
    }


    private long timerUpdatedTime;

    public long getTimerUpdatedTime() {
        return timerUpdatedTime;
    }

    public void setTimerUpdatedTime(long timerUpdatedTime) {
        this.timerUpdatedTime = timerUpdatedTime;
    }

    public String getAnswerIdForAP() {
        return answerIdForAP;
    }

    public void setAnswerIdForAP(String answerIdForAP) {
        this.answerIdForAP = answerIdForAP;
    }

    private String formId;
    private String parentQuestionId;
    private String parentAnswerId;

    private String help;
    private String questionName;
    private String accessID;
    private String questionId;
    private int sequence;
    private QuestionType questionType;
    private int questionTypeId;
    private String type;
    private UnitType unitType;
    private ArrayList<MediaAttachment> attachments;

    /**
     * May be null; reads go through getAllChildQuestions, which substitutes an empty list.
     */
    private ArrayList<QuestionEntity> allChildQuestions;

    private String iId;

    private boolean showQuestion;

    public String getiId() {
        return iId;
    }

    public void setiId(String iId) {
        this.iId = iId;
    }

    public boolean isShowQuestion() {
        return showQuestion;
    }

    public void setShowQuestion(boolean showQuestion) {
        this.showQuestion = showQuestion;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getParentAnswerId() {
        return parentAnswerId;
    }

    public void setParentAnswerId(String parentAnswerId) {
        this.parentAnswerId = parentAnswerId;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    /**
     * Filter lists show the question text as the entry name, since this returns questionName
     * rather than anything tied to categoryId.
     */
    @Override
    public String getCategoryName() {
        return questionName;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean isShowDiagnostic() {
        return showDiagnostic;
    }

    public void setShowDiagnostic(boolean showDiagnostic) {
        this.showDiagnostic = showDiagnostic;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowComments() {
        return showComments;
    }

    public void setShowComments(boolean showComments) {
        this.showComments = showComments;
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    public boolean isGenerateActionPlan() {
        return generateActionPlan;
    }

    public void setGenerateActionPlan(boolean generateActionPlan) {
        this.generateActionPlan = generateActionPlan;
    }

    public Answer getFilledAnswer() {
        return filledAnswer;
    }

    public void setFilledAnswer(Answer filledAnswer) {
        this.filledAnswer = filledAnswer;
    }

    private Answer filledAnswer;

    public ArrayList<Answer> getMstAnswers() {
        return mstAnswers;
    }

    public void setMstAnswers(ArrayList<Answer> mstAnswers) {
        this.mstAnswers = mstAnswers;
    }

    public String getAccessID() {
        return accessID;
    }

    public void setAccessID(String accessID) {
        this.accessID = accessID;
    }

    /**
     * Reads the String field type, the same one getType returns. setQuestionType(String) and
     * setType both write it, while the QuestionType overload writes the separate questionType
     * field.
     */
    public String getQuestionType() {
        return type;
    }

    public void setQuestionType(String questionType) {
        this.type = questionType;
    }

    public void setQuestionType(QuestionType questionType) {
        this.questionType = questionType;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    /**
     * Derived on each call from questionTypeId through QuestionType.valueOf(int), not from the
     * questionType field.
     */
    public QuestionType getQuestionTypeOb() {
        return QuestionType.valueOf(getQuestionTypeId());
    }


    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }


    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public boolean isAllowNA() {
        return allowNA;
    }

    public void setAllowNA(boolean allowNA) {
        this.allowNA = allowNA;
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


    public QueRecord getQueRecord() {
        return queRecord;
    }

    public void setQueRecord(QueRecord queRecord) {
        this.queRecord = queRecord;
    }

    /**
     * Delegates to the record, so setQueRecord must have been called first.
     */
    public boolean isMarkAsNa() {
        return queRecord.isMarkAsNa();
    }


    public ArrayList<MediaAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<MediaAttachment> attachments) {
        this.attachments = attachments;
    }

    public int getMinRange() {
        return minRange;
    }

    public void setMinRange(int minRange) {
        this.minRange = minRange;
    }

    public int getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(int maxRange) {
        this.maxRange = maxRange;
    }

    public UnitType getUnitType() {
        // A missing unit reads as FAHRENHEIT; the setter stores the same default, so null never
        // reaches callers.
        return unitType == null ? UnitType.FAHRENHEIT : unitType;
    }

    public void setUnitType(UnitType unitTypeStr) {
        this.unitType = unitTypeStr == null ? UnitType.FAHRENHEIT : unitTypeStr;
    }

    /**
     * For non-linked types this returns the full child list. For linked types it keeps only
     * children whose parentAnswerId matches the recorded answer id by StringUtils.compare. For
     * example, with answer "A2" chosen and children tied to A1, A2 and A2, two are returned. With
     * no record or no answer it returns an empty list.
     */
    public ArrayList<QuestionEntity> getChildQuestions() {

        ArrayList<QuestionEntity> questionEntities = new ArrayList<>();
        try {
            if (!QuestionType.valueOf(getQuestionTypeId()).isLinkedQuestion()) {
                return getAllChildQuestions();
            }
        } catch (Exception e) {
            Log.e("rr", " " + e.getMessage());
        }
        String answerId = null;
        if (getQueRecord() != null) {
            answerId = getQueRecord().getAnswerId();
        }
        if (answerId != null)
            for (QuestionEntity qq : getAllChildQuestions()) {
                if (StringUtils.compare(qq.getParentAnswerId(), answerId)) {
                    questionEntities.add(qq);
                }
            }
        return questionEntities;
    }

    /**
     * Same selection as getChildQuestions, but the answer id comes from the summary data's first
     * answer instead of the QueRecord. A missing summary or an empty answer list therefore yields
     * no children for linked types.
     */
    public ArrayList<QuestionEntity> getSummaryChildQuestions() {
        ArrayList<QuestionEntity> questionEntities = new ArrayList<>();
        try {
            if (!QuestionType.valueOf(getQuestionTypeId()).isLinkedQuestion()) {
                return getAllChildQuestions();
            }
        } catch (Exception e) {
            Log.e("rr", " " + e.getMessage());
        }
        String answerId = getSummaryAnswerId();
        if (answerId != null)
            for (QuestionEntity qq : getAllChildQuestions()) {
                if (StringUtils.compare(qq.getParentAnswerId(), answerId)) {
                    questionEntities.add(qq);
                }
            }
        return questionEntities;
    }

    /**
     * Takes only the first answer; an empty answer list gives null.
     */
    String getSummaryAnswerId() {
        if (getSummaryDataHolder() != null && getSummaryDataHolder().getAnswerList() != null
                && !getSummaryDataHolder().getAnswerList().isEmpty())
            return getSummaryDataHolder().getAnswerList().get(0).getAnswerId();
        return null;
    }

    /**
     * Looks one level deep only: this record, then the records of the children chosen by
     * getChildQuestions. Grandchildren are not checked. This question and every chosen child need
     * a non-null QueRecord.
     */
    public boolean isDataAttachedToQuestion() {
        if (getQueRecord().isDataAttachedToQuestion()) {
            return true;
        }
        ArrayList<QuestionEntity> questionEntities = this.getChildQuestions();
        for (QuestionEntity qq : questionEntities) {
            if (qq.getQueRecord().isDataAttachedToQuestion()) {
                return true;
            }
        }
        return false;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAnswerImageRequired() {
        return answerImageRequired;
    }

    public void setAnswerImageRequired(boolean answerImageRequired) {
        this.answerImageRequired = answerImageRequired;
    }

    /**
     * When unset, a new empty list comes back on every call, so adding to the returned list stores
     * nothing here.
     */
    public ArrayList<QuestionEntity> getAllChildQuestions() {
        return allChildQuestions == null ? new ArrayList<QuestionEntity>() : allChildQuestions;
    }

    /**
     * Each child's parent type is computed from the current questionTypeId; changing the type id
     * later does not update children already set.
     */
    public void setAllChildQuestions(ArrayList<QuestionEntity> allChildQuestions) {
        this.allChildQuestions = allChildQuestions;
        if (allChildQuestions != null) {
            for (QuestionEntity questionEntity : allChildQuestions) {
                questionEntity.setParentQuestionType(QuestionType.valueOf(getQuestionTypeId()));
            }
        }
    }

    /**
     * Ascending by sequence, so sorting puts questions in form order. For example, sequences 3 and
     * 5 give -2, placing 3 first.
     */
    @Override
    public int compareTo(QuestionEntity another) {
        return this.getSequence() - another.getSequence();
    }


}
