/*
 * Holds the state of one audit form session: identifiers from the launching Intent's extras, the
 * signed-in user's employee id, the form's location record, and a per-category question list. In
 * that list, child questions are placed inline directly after their parent.
 * prepareQuestionListWithAnswer builds the list and attaches saved answer records.
 * appendChildQuestions, removeAppendQuestions and removeAnswerDependentQuestions expand and
 * collapse children, keeping each parent's childCount equal to the number of children sitting
 * after it. The counting, lookup and scroll-position methods walk this flattened list, so their
 * results depend on which children are currently expanded.
 */
package com.app.workpulse.audit.form.viewmodels;

import android.content.Intent;
import android.os.Bundle;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.db.threads.DeleteAuditAsyncTask;
import com.app.workpulse.audit.form.exceptions.ValidationException;
import com.app.workpulse.audit.form.interfaces.SummaryDataHolder;
import com.app.workpulse.audit.form.interfaces.TimerValidator;
import com.app.workpulse.audit.form.values.AuditFillMode;
import com.app.workpulse.audit.form.values.FormType;
import com.app.workpulse.audit.form.values.QuestionType;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.Category;
import com.app.workpulse.audit.model.Location;
import com.app.workpulse.audit.model.QuestionEntity;
import com.app.workpulse.audit.model.response.GetAuditDetailsResponse;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class AuditDataModel {
    /**
     * Copied from the Intent extras and null when the Intent has none; auditId can also be filled
     * later by generateAuditIdIfMissing.
     */
    private String auditId,formId,formName,locationId,auditName,scheduleId,auditExpiryTime,formReviewId,auditorEmpId;
    private String auditStartTime,auditType;
    private AuditFillMode auditFillMode;
    /**
     * Defaults to the ad hoc type, so isAdhocAudit is true with no extras; when extras exist it is
     * overwritten by Bundle.getInt, which yields 0 for an absent key.
     */
    private int formTypeId = FormType.ADHOC.getValue();
    private boolean fromDeepLink;
    /**
     * Flattened display list shared with callers through this public field and
     * getCatListWithSubParams; it is only cleared and refilled in place, never replaced, so
     * references held elsewhere stay current.
     */
    public ArrayList<Category> catListWithSubParams = new ArrayList<>();
    private Location formLocation;
    private String userEmpId;

    public AuditDataModel(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the mode key is absent, so 0 is what gets converted in
            // that case.
            auditFillMode = AuditFillMode.valueOf(bundle.getInt("extra_audit_submission_mode"));
            formTypeId = bundle.getInt("extra_form_type_id");

            auditId = bundle.getString("extra_audit_id");
            formId = bundle.getString("extra_form_id");
            locationId = bundle.getString("extra_location_id");

            scheduleId = bundle.getString("extra_schedule_id");
            auditName = bundle.getString("extra_audit_name");
            formName = bundle.getString("extra_form_name");
            auditExpiryTime = bundle.getString("extra_audit_ex_time");
            fromDeepLink = bundle.getBoolean("extra_from_deep_link");
            formReviewId = bundle.getString("extra_review_id");
            auditorEmpId = bundle.getString("extra_emp_id");
        }
        // The user id and location are looked up even without extras; locationId is then null and
        // is passed to getLocationDetail as it is.
        UserPreference userPreference = new UserPreference(AuditAppManager.getActivityInstance());
        userEmpId = userPreference.getEmpId();
        formLocation = DatabaseManager.getInstance().getLocationDetail(locationId);;
    }

    /**
     * Scans every entry without stopping, so the last match wins if an id repeats; returns {-1,
     * -1} when nothing matches. Both indices refer to the flattened list, including inline
     * children.
     */
    public int[] getAdapterSectionPosition(String questionId) {
        int categoryIndex = -1, questionIndex = -1;
        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                if (StringUtils.compare(catListWithSubParams.get(a).getQuestionEntities().get(b).getQuestionId(), questionId)) {
                    categoryIndex = a;
                    questionIndex = b;
                }
            }
        }
        return new int[]{categoryIndex, questionIndex};
    }

    /**
     * Child questions are stored inline, directly after their parent in the same category list.
     * Each remove at mainQuestionPosition + 1 shifts the next child into that slot, so childCount
     * must equal the number of direct children that were inserted; each child's own inline
     * children are removed before it. A stale count would delete unrelated questions or run past
     * the end of the list.
     */
    public void removeAnswerDependentQuestions(int catIndex, int mainQuestionPosition) {
        int childCount = catListWithSubParams.get(catIndex).getQuestionEntities().get(mainQuestionPosition).getChildCount();
        if (childCount > 0) {
            for (int j = 1; j <= childCount; j++) {
                removeAnswerDependentQuestions(catIndex, mainQuestionPosition + 1);
                catListWithSubParams.get(catIndex).getQuestionEntities().remove((mainQuestionPosition + 1));
            }
        }
        // Reset even when nothing was removed, so the parent reads as collapsed and a repeated
        // call removes nothing more.
        catListWithSubParams.get(catIndex).getQuestionEntities().get(mainQuestionPosition).setChildCount(0);
    }

    /**
     * Inserts the parent's child list right after it and records its size as childCount, so
     * removeAnswerDependentQuestions can take that many entries back out. The parent's children
     * should be removed before appending again, because a second append adds another copy while
     * childCount still equals one list's size. The break skips the freshly inserted children, but
     * later categories are still searched.
     */
    public void appendChildQuestions(String questionId) {
        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                if (StringUtils.compare(questionId, catListWithSubParams.get(a).getQuestionEntities().get(b).getQuestionId())) {
                    ArrayList<QuestionEntity> childQuestionsNew = catListWithSubParams.get(a).getQuestionEntities().get(b).getChildQuestions();
                    catListWithSubParams.get(a).getQuestionEntities().get(b).setChildCount(childQuestionsNew.size());
                    if (childQuestionsNew.size()>0){
                        catListWithSubParams.get(a).getQuestionEntities().addAll((b+1), childQuestionsNew);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds a new list each call, with the question first and its summary children after it; with
     * no summary children it holds only the question.
     */
    public List<QuestionEntity> getSummaryChildQuestions(QuestionEntity questionEntity) {
        List<QuestionEntity> summaryQueList = new ArrayList<>();
        summaryQueList.add(questionEntity);
        ArrayList<QuestionEntity> childQuestions = questionEntity.getSummaryChildQuestions();
        if (childQuestions.size() > 0) {
            summaryQueList.addAll(childQuestions);
        }
        return summaryQueList;
    }

    public AuditRecord getAuditRecordModel() {
        // The same timestamp string fills both date slots of the record, and getLocationAbbr
        // requires the constructor's lookup to have found a location.
        String auditDateTime = DateService.getCurrentDateString(DateService.DATE_FORMAT_YYYYMMDDHHmmss);
        return new AuditRecord(getAuditId(),getAuditName(),
                getFormId(),getFormName(),getLocationId(),getLocationAbbr(),auditDateTime,
                auditDateTime,"",getFormTypeId(),false,getUserEmpId());
    }

    /**
     * Counts displayed entries only, so an expanded child with an action plan adds to the count
     * and a collapsed one does not.
     */
    public int getActionPlanCount() {
        int count = 0;
        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                if (catListWithSubParams.get(a).getQuestionEntities().get(b).getQueRecord().isApExist()){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns true at the first displayed question with action-plan generation enabled, and false
     * for an empty list.
     */
    public boolean supportedAp(){
        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                if (catListWithSubParams.get(a).getQuestionEntities().get(b).isGenerateActionPlan()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delegates to removeAnswerDependentQuestions for the matching parent; the break ends that
     * category's scan because the removal has just shifted the indices after it.
     */
    public void removeAppendQuestions(String parentQuestionId) {
        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                if (StringUtils.compare(parentQuestionId, catListWithSubParams.get(a).getQuestionEntities().get(b).getQuestionId())) {
                    removeAnswerDependentQuestions(a, b);
                    break;
                }
            }
        }
    }

    /**
     * Only answerable question types count, and only among currently displayed entries, so the
     * total changes as children are expanded or collapsed.
     */
    public int getTotalQuestionsCounts() {
        int count = 0;
        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                QuestionType quType = QuestionType.valueOf(catListWithSubParams.get(a).getQuestionEntities().get(b).getQuestionTypeId());
                if (quType.isAnswerableQuestion()){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * An answerable question counts if it is answered or marked N/A; a signature-type question
     * with no answer still counts when media is attached. Example: answered, N/A, and an
     * unanswered signature with media gives 3.
     */
    public int getTotalAnsweredQuestion() {
        int count = 0;
        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                QuestionEntity queEntity = catListWithSubParams.get(a).getQuestionEntities().get(b);
                QuestionType quType = QuestionType.valueOf(catListWithSubParams.get(a).getQuestionEntities().get(b).getQuestionTypeId());
                if (quType.isAnswerableQuestion()){
                    QueRecord queRecord = queEntity.getQueRecord();
                    if (queRecord.isAnswerExist() || queRecord.isMarkAsNa()){
                        count++;
                    } else if (quType.isSignatureAnswer() && queEntity.getQueRecord().isMediaAttached()){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    //Get Scroll position


    public int calculateCategoryScrollToPosition(String selectedCategoryId) {
        // Each category before the selected one adds its question count plus 2, and the selected
        // one adds 2. Example: the first category has 3 questions and the second is selected,
        // giving 3+2+2 = 7. If the id is not found, every category is summed. selectedCategoryId
        // must be non-null because equalsIgnoreCase is called on it.
        int scrollPosition = 0;
        for (int c=0;c<catListWithSubParams.size();c++) {
            if (selectedCategoryId.equalsIgnoreCase(catListWithSubParams.get(c).getCategoryId())) {
                scrollPosition = scrollPosition + 2;
                break;
            }
            int size = catListWithSubParams.get(c).getQuestionEntities().size();
            if (size > 0) {
                scrollPosition = scrollPosition + size;
            }
            scrollPosition = scrollPosition + 2;
        }
        return scrollPosition;
    }

    /**
     * Returns the parent entry when the question's parent type is derived, and otherwise the
     * question itself; the result is null if that parent id is not in the displayed list.
     */
    public QuestionEntity getApQuestionEty(QuestionEntity parentChildQuestion) {
        return (parentChildQuestion.getParentQuestionType()!=null && parentChildQuestion.getParentQuestionType().isDerivedQuestion())?
                getQuestionEntity(parentChildQuestion.getParentQuestionId()) : parentChildQuestion;
    }

    /**
     * Each question before the target adds 1, each finished category adds 2, and the target adds
     * 2. Example: category 0 has 3 questions and the target is the second question of category 1,
     * giving 3+2+1+2 = 8. This matches the category method, where the first question of the first
     * category is at 2.
     */
    public int calculateQuestionScrollToPosition(String questionId) {
        int scrollPosition = 0;
        for (int a=0; a<catListWithSubParams.size(); a++) {
            for (int b=0; b<catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                if (StringUtils.compare(questionId, catListWithSubParams.get(a).getQuestionEntities().get(b).getQuestionId())) {
                    scrollPosition = scrollPosition + 2;
                    return scrollPosition;
                }
                scrollPosition++;
            }
            scrollPosition = scrollPosition + 2;
        }
        return scrollPosition;
    }

    /**
     * Returns the first match in list order, or null; collapsed children are not in the list and
     * are not found.
     */
    public QuestionEntity getQuestionEntity(String questionId){
        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                if (StringUtils.compare(questionId, catListWithSubParams.get(a).getQuestionEntities().get(b).getQuestionId())) {
                    return catListWithSubParams.get(a).getQuestionEntities().get(b);
                }
            }
        }
        return null;
    }

    /**
     * Uses the same test as getApQuestionEty, but returns null instead of the question itself when
     * the parent is not derived.
     */
    public QuestionEntity getDerivedParentQuestionEty(QuestionEntity parentChildQuestion) {
        if (parentChildQuestion.getParentQuestionType()!=null && parentChildQuestion.getParentQuestionType().isDerivedQuestion()){
            return getQuestionEntity(parentChildQuestion.getParentQuestionId());
        }
        return null;
    }

    public ArrayList<Category> getCatListWithSubParams() {
        return catListWithSubParams;
    }

    public String getUserEmpId() {
        return userEmpId;
    }

    public Location getFormLocation() {
        return formLocation;
    }

    public String getLocationAbbr() {
        // Requires the location lookup in the constructor to have returned a location.
        return formLocation.getLocationAbbr();
    }

    public boolean isGeoEnabled() {
        // Only a geo flag of exactly 1 counts as enabled, and this also requires a non-null
        // location.
        return (formLocation.getGeoEnable() == 1);
    }

    public boolean isAuditExpired(){
        // A null or empty expiry time means the audit never expires; otherwise DateService
        // decides.
        return (auditExpiryTime != null && auditExpiryTime.length() > 0 && DateService.isAuditEditTimeExpire(auditExpiryTime));
    }

    /**
     * Keeps an existing id; otherwise it reuses a non-empty schedule id, or else the current time
     * in epoch milliseconds as a string.
     */
    public void generateAuditIdIfMissing() {
        if (auditId==null){
            if (scheduleId != null && scheduleId.length() > 0) {
                auditId = scheduleId;
            } else {
                auditId = String.valueOf(new Date().getTime());
            }
        }
    }

    public boolean isEditMode() {
        // Both edit modes count as edit; any other mode, including a null one, does not.
        return (auditFillMode == AuditFillMode.EDIT || auditFillMode==AuditFillMode.EDIT_VALIDATION);
    }

    public boolean isAdhocAudit() {
        return (formTypeId==FormType.ADHOC.getValue());
    }

    public boolean isScheduleAudit() {
        return (formTypeId==FormType.SCHEDULE.getValue());
    }

    public String getAuditName() {
        return auditName;
    }

    public String getActivityTitle() {
        // Falls back to "Audit" only for a null name; an empty name is returned as it is.
        return (auditName==null)? "Audit": auditName;
    }

    public int getFormTypeId() {
        return formTypeId;
    }

    public String getAuditId() {
        return auditId;
    }

    public String getReviewAuditId() {
        return formReviewId;
    }

    public String getAuditorEmpId() {
        return auditorEmpId;
    }

    public String getFormId() {
        return formId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getFormName() {
        return formName;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getAuditExpiryTime() {
        return auditExpiryTime;
    }

    public boolean isFromDeepLink() {
        return fromDeepLink;
    }

    public AuditFillMode getAuditFillMode() {
        return auditFillMode;
    }

    public void clearDataCollection() {
        // Clears in place, so getCatListWithSubParams callers see the empty list.
        catListWithSubParams.clear();
    }

    public void deleteAuditData(){
        // Passes the current auditId, which is null unless the Intent or generateAuditIdIfMissing
        // set it.
        new DeleteAuditAsyncTask().execute(auditId);
    }

    public String getAuditType() {
        return auditType;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    /**
     * Adds catList's Category objects by reference, so inlining children also changes catList's
     * own question lists. Each entry gets the first saved record whose question id matches, and so
     * does each of its children. The children are then inlined with childCount set to their
     * number. Because b keeps advancing into the inserted children, each child is visited as an
     * entry too, and its own children are inlined after it, so nesting expands fully. With a null
     * or empty record list, children are still inlined but no records are attached.
     */
    public void prepareQuestionListWithAnswer(ArrayList<Category> catList, List<QueRecord> questionResponseEntityArrayList) {
        catListWithSubParams.clear();
        catListWithSubParams.addAll(catList);

        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                if (questionResponseEntityArrayList != null && questionResponseEntityArrayList.size() > 0) {
                    for (int r = 0; r < questionResponseEntityArrayList.size(); r++) {
                        if (StringUtils.compare(questionResponseEntityArrayList.get(r).getQuestionId(), catListWithSubParams.get(a).getQuestionEntities().get(b).getQuestionId())) {
                            catListWithSubParams.get(a).getQuestionEntities().get(b).setQueRecord(questionResponseEntityArrayList.get(r));
                            break;
                        }
                    }
                }

                ArrayList<QuestionEntity> childQuestionsEntity = catListWithSubParams.get(a).getQuestionEntities().get(b).getChildQuestions();
                if (childQuestionsEntity.size() > 0) {
                    if (questionResponseEntityArrayList != null && questionResponseEntityArrayList.size() > 0) {
                        for (int x = 0; x < childQuestionsEntity.size(); x++) {
                            for (int r = 0; r < questionResponseEntityArrayList.size(); r++) {
                                if (StringUtils.compare(questionResponseEntityArrayList.get(r).getQuestionId(), childQuestionsEntity.get(x).getQuestionId())) {
                                    childQuestionsEntity.get(x).setQueRecord(questionResponseEntityArrayList.get(r));
                                    break;
                                }
                            }
                        }
                    }
                    // Records are attached to the children before they are inserted, so the inline
                    // entries already carry them when the loop reaches them.
                    catListWithSubParams.get(a).getQuestionEntities().addAll((b + 1), childQuestionsEntity);
                    catListWithSubParams.get(a).getQuestionEntities().get(b).setChildCount(childQuestionsEntity.size());
                }
            }
        }
    }

    /**
     * Works on the list as already prepared and does not clear it. Top-level entries match holders
     * by question id. Children from getAllChildQuestions match each holder's child entries by
     * linked question id.
     */
    public void prepareQuestionListWithSummary(List<? extends SummaryDataHolder> summaryDataHolders) {
        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                if (summaryDataHolders != null && summaryDataHolders.size() > 0) {
                    for (int r = 0; r < summaryDataHolders.size(); r++) {
                        if (StringUtils.compare(summaryDataHolders.get(r).getQuestionId(), catListWithSubParams.get(a).getQuestionEntities().get(b).getQuestionId())) {
                            catListWithSubParams.get(a).getQuestionEntities().get(b).setSummaryDataHolder(summaryDataHolders.get(r));
                            break;
                        }
                    }
                }

                ArrayList<QuestionEntity> childQuestionsEntity = catListWithSubParams.get(a).getQuestionEntities().get(b).getAllChildQuestions();
                if (childQuestionsEntity.size() > 0 && summaryDataHolders != null && summaryDataHolders.size() > 0) {
                    for (int x = 0; x < childQuestionsEntity.size(); x++) {
                        for (int r = 0; r < summaryDataHolders.size(); r++) {
                            if (summaryDataHolders.get(r).getChildQuestions()!=null){
                                for (int s=0; s<summaryDataHolders.get(r).getChildQuestions().size();s++) {
                                    if (StringUtils.compare(summaryDataHolders.get(r).getChildQuestions().get(s).getLinkedQuestionId(), childQuestionsEntity.get(x).getQuestionId())) {
                                        childQuestionsEntity.get(x).setSummaryDataHolder(summaryDataHolders.get(r).getChildQuestions().get(s));
                                        // This break only ends the scan of one holder's children;
                                        // later holders are still checked, so the last matching
                                        // holder wins.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies only the action-plan flag (isApExist) into existing records, matching by question id
     * for both displayed entries and each entry's child list. An inline child is therefore reached
     * twice and set to the same first-matching value both times.
     */
    public void refreshActionPlanStatus(List<QueRecord> queRecordList) {
        for (int a = 0; a < catListWithSubParams.size(); a++) {
            for (int b = 0; b < catListWithSubParams.get(a).getQuestionEntities().size(); b++) {
                if (queRecordList != null && queRecordList.size() > 0) {
                    for (int r = 0; r < queRecordList.size(); r++) {
                        if (StringUtils.compare(queRecordList.get(r).getQuestionId(), catListWithSubParams.get(a).getQuestionEntities().get(b).getQuestionId())) {
                            catListWithSubParams.get(a).getQuestionEntities().get(b).getQueRecord().setActionPlan(queRecordList.get(r).isApExist());
                            break;
                        }
                    }
                }

                ArrayList<QuestionEntity> childQuestionsEntity = catListWithSubParams.get(a).getQuestionEntities().get(b).getChildQuestions();
                if (childQuestionsEntity.size() > 0 && queRecordList != null && queRecordList.size() > 0) {
                    for (int x = 0; x < childQuestionsEntity.size(); x++) {
                        for (int r = 0; r < queRecordList.size(); r++) {
                            if (StringUtils.compare(queRecordList.get(r).getQuestionId(), childQuestionsEntity.get(x).getQuestionId())) {
                                childQuestionsEntity.get(x).getQueRecord().setActionPlan(queRecordList.get(r).isApExist());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isTimerRunning(TimerValidator timerValidator){
        // This local refers to the same list as the field it shadows.
        ArrayList<Category> catListWithSubParams = getCatListWithSubParams();
        for (int a = 0; a<catListWithSubParams.size(); a++){
            LinkedList<QuestionEntity> quEntityList = catListWithSubParams.get(a).getQuestionEntities();
            for (int b = 0; b<quEntityList.size();b++){
                QuestionEntity queEntity = quEntityList.get(b);
                // Stops at the first entry in list order with a running timer and reports that
                // question's id to the validator; the validator is not called when the method
                // returns false.
                if (queEntity.getQueRecord().isTimerRunning()){
                    timerValidator.onTimerRunning(new ValidationException(queEntity.getQuestionId(),"Timer is running","Timer is running. Please check and try again."));
                    return true;
                }
            }
        }
        return false;
    }

}
