/*
 * Acts as the form screens' bridge to the audit database, with nearly every method forwarding to
 * an AuditRepository built in the constructor, while the shared AuditDataModel is attached later
 * through setAuditDataModel. Stored summaries are JSON strings that Gson turns into
 * GetAuditDetailsResponse objects, from which either the form details or the audited user id is
 * taken. Derived questions are kept in step with their children: after a child changes,
 * updateDerivedQuestionAnswerData finds the parent through the data model. It then chooses N/A, a
 * looked-up answer or a cleared answer, and writes the parent's QueRecord back through
 * updateAnswerRecord.
 */
package com.app.workpulse.audit.form.viewmodels;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.AuditRepository;
import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.db.entities.Summary;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.SummaryDataHolder;
import com.app.workpulse.audit.model.Category;
import com.app.workpulse.audit.model.QuestionEntity;
import com.app.workpulse.audit.model.response.GetAuditDetailsResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This ViewModel stores some common UI data and audit data
 */
public class AuditViewModel extends AndroidViewModel {

    /**
     * Log tag taken from the class's canonical name.
     */
    private static String TAG = AuditViewModel.class.getCanonicalName();
    /**
     * Shared UI data model, null until setAuditDataModel is called;
     * updateDerivedQuestionAnswerData reads it without a null check, so it must be set before that
     * method runs.
     */
    public AuditDataModel mVm;

    private AuditRepository mRepository;

    public AuditViewModel(Application application) {
        super(application);
        // Every database operation in this class goes through this single repository instance.
        mRepository = new AuditRepository(application);
    }

    public void setAuditDataModel(AuditDataModel vm) {
        this.mVm=vm;
    }

    public AuditDataModel getDataModel() {
        return this.mVm;
    }

    /* DB related operations */

    public String getAuditStartTime(String auditId) {
        return mRepository.getAuditStartTime(auditId);
    }

    public AuditRecord getAuditInfo(String auditId) {
        return mRepository.getAuditInfo(auditId);
    }

    public void insert(AuditRecord data) {
        mRepository.insertNewAuditData(data);
    }

    public void insert(Summary summary) {
        mRepository.insertSummaryRecord(summary);
    }

    public boolean isSummaryExist(String auditId) {
        return mRepository.isExist(auditId);
    }

    public ArrayList<SummaryDataHolder> getSummary(String auditId) {
        // The summary is kept as raw JSON; a null or empty string means nothing is stored and the
        // method falls through to return null.
        String jsonStr = mRepository.getSummary(auditId);
        if (jsonStr != null && jsonStr.length() > 0) {
            try{
                Gson gson = new Gson();
                // Any failure in parsing or in wrapping the form details is caught below and
                // logged, and the method returns null, so callers get null both for a missing
                // summary and for unreadable data.
                GetAuditDetailsResponse detailsResponse = gson.fromJson(jsonStr, GetAuditDetailsResponse.class);
                // Copies the form-details array into a new ArrayList so the caller receives a
                // resizable list rather than the fixed-size Arrays.asList view.
                return new ArrayList<SummaryDataHolder>(Arrays.asList(detailsResponse.getFormDetails()));
            }catch (Exception e){
                Log.e(TAG,""+e.getMessage());
            }

        }
        return null;
    }

    public String getAuditorID(String auditId) {
        // Reparses the same stored summary JSON as getSummary but returns only the audited user
        // id, or null when the JSON is absent, empty or cannot be read.
        String jsonStr = mRepository.getSummary(auditId);
        if (jsonStr != null && jsonStr.length() > 0) {
            try{
                Gson gson = new Gson();
                GetAuditDetailsResponse detailsResponse = gson.fromJson(jsonStr, GetAuditDetailsResponse.class);
                return detailsResponse.getAuditedUserID();
            }catch (Exception e){
                Log.e(TAG,""+e.getMessage());
            }

        }
        return null;
    }

    public void insertAuditRecord(AuditRecord newRecord) {
        mRepository.insertAuditRecord(newRecord);
    }

    public List<QueRecord> getAnswerList(String auditId) {
        return mRepository.getAnswerList(auditId);
    }

    public List<QueRecord> getAnswerList(String auditId, String[] childQuestionIds) {
        return mRepository.getAnswerList(auditId, childQuestionIds);
    }

    public String getAnswer(String auditId, String questionId) {
        return mRepository.getAnswer(auditId, questionId);
    }

    public void updateAnswerRecord(QueRecord record) {
        mRepository.updateAnswerRecord(record);
    }

    public int updateAuditUpdateTime(String auditId, String updateTime) {
        return mRepository.updateAuditUpdateTime(auditId, updateTime);
    }

    // Get Questions with answer data by grouped by category
    public ArrayList<Category> getMstQueAnsGrpByCat(String auditId, String formsId) {
        return mRepository.getMstQueAnsGrpByCat(auditId, formsId);
    }

    // insert question records
    public void insertQuestionRecord(QueRecord record) {
        mRepository.insertQuestionRecord(record);
    }

    public void insertQuestionRecords(ArrayList<QueRecord> queRecords) {
        mRepository.insertQuestionRecords(queRecords);
    }

    public boolean isMediaAttached(String auditId, String questionId) {
        return mRepository.isMediaAttached(auditId, questionId);
    }

    public List<MediaAttachment> getMediaAttachments(String auditId, String questionId) {
        return mRepository.getMediaAttachments(auditId, questionId);
    }

    /**
     * Returns null unless every required child is answered or marked N/A. Otherwise the children's
     * answer ids are joined into one string and looked up through DatabaseManager with the
     * parent's form and question ids, and whatever that lookup returns, null included, is passed
     * back.
     */
    public AnswerDto calculateDerivedAnswer(QuestionEntity derivedParentQuestionEty) {
        AnswerDto answerDto = null;

        if (allRequiredChildAnswered(derivedParentQuestionEty.getChildQuestions())) {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            String derivedAnswer = prepareAnswerStringArray(derivedParentQuestionEty.getChildQuestions());
            answerDto = databaseManager.getDerivedAnswer(derivedParentQuestionEty.getFormId(), derivedParentQuestionEty.getQuestionId(), derivedAnswer);
        }
        return answerDto;
    }

    /**
     * Optional children are skipped. A required child passes if its record is marked N/A or has a
     * non-empty answer id, and the first one that fails ends the loop. A required child with a
     * null record fails, and an empty list yields true.
     */
    private boolean allRequiredChildAnswered(ArrayList<QuestionEntity> children) {
        boolean isAllRequiredAnswered = true;
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).isRequired()) {
                QueRecord childQueRecord = children.get(i).getQueRecord();
                if(!isMarkAsNa(childQueRecord) && !isAnswered(childQueRecord)) {
                    isAllRequiredAnswered = false;
                    break;
                }
            }
        }
        return isAllRequiredAnswered;
    }

    // Here we are checking marked as N/A children with array. So we are accepting null
    private boolean allMarkAsNa(ArrayList<QuestionEntity> children) {
        if (children == null)
            return false;

        int markNaCount = 0;
        for (QuestionEntity childEty : children) {
            if (isMarkAsNa(childEty.getQueRecord())) {
                markNaCount++;
            }
        }
        return markNaCount == children.size();
    }

    /**
     * An answer counts only when its id is non-null and non-empty; the answer text is never
     * examined.
     */
    private boolean isAnswered(QueRecord queRecord) {
        return queRecord != null && queRecord.getAnswerId() != null && queRecord.getAnswerId().length() > 0;
    }

    private boolean isMarkAsNa(QueRecord queRecord) {
        return queRecord != null && queRecord.isMarkAsNa();
    }

    /**
     * Collects the ids of answered children in list order, skipping unanswered ones, and returns
     * null if none are collected. List.toString gives a bracketed form that is then stripped, e.g.
     * ids 12 and 15 become "[12, 15]" and then "12, 15".
     */
    private String prepareAnswerStringArray(ArrayList<QuestionEntity> childQuestionEty) {
        List<String> answers = new ArrayList<>();
        for (QuestionEntity childQuestionEntity : childQuestionEty) {
            QueRecord queRecord = childQuestionEntity.getQueRecord();
            if(isAnswered(queRecord)) {
                answers.add(queRecord.getAnswerId());
            }
        }

        if(answers.size() == 0) {
            return null;
        }

        String childAnswers = answers.toString();
        if(childAnswers != null && childAnswers.trim().length() > 0) {
            childAnswers = childAnswers.replaceAll("\\[", "");
            childAnswers = childAnswers.replaceAll("\\]", "");
        }

        return childAnswers;
    }

    /**
     * Recomputes the derived parent of the changed question, if the data model reports one. If all
     * of the parent's children are N/A, the parent becomes N/A with no answer. Otherwise the
     * looked-up answer is stored, and when the lookup yields nothing, the answer id and text are
     * set to null. The parent's record is then saved.
     */
    public void updateDerivedQuestionAnswerData(QuestionEntity questionEntity) {
        QuestionEntity derivedParentEntity = mVm.getDerivedParentQuestionEty(questionEntity);
        if (derivedParentEntity != null) {
            String answerId = null;
            String answer = null;
            boolean isMarkedAsNa = false;
            if (allMarkAsNa(derivedParentEntity.getChildQuestions())) {
                isMarkedAsNa = true;
            } else {
                AnswerDto answerDto = calculateDerivedAnswer(derivedParentEntity);
                if (answerDto != null) {
                    answerId = answerDto.getId();
                    answer = answerDto.getAnswer();
                }
            }
            // The same QueRecord object held by the parent entity is changed and then saved, so
            // the in-memory entity carries the new values as well.
            QueRecord derivedParentQueRecord = derivedParentEntity.getQueRecord();
            derivedParentQueRecord.setAnswerId(answerId);
            derivedParentQueRecord.setAnswer(answer);
            derivedParentQueRecord.setMarkAsNa(isMarkedAsNa);
            updateDBAnswerRecords(derivedParentEntity.getQueRecord());
        }
    }

    /**
     * Alias of updateAnswerRecord that the derived-answer flow uses to persist the parent record.
     */
    public void updateDBAnswerRecords(QueRecord record) {
        updateAnswerRecord(record);
    }
}
