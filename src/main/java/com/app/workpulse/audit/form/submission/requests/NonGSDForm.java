/*
 * Builds the JSON submission text for an audit: header fields from the audit record, one entry per
 * top-level question with its linked child questions nested inside, and the audit's action plans
 * with their steps and attachment ids. Answers come from each question type's AnswerSubmission,
 * and attachments and plans come from DatabaseManager. Validation runs during the build: a running
 * timer throws at once, missing required answers are gathered and reported together after the
 * loop, and an overdue plan or step throws while plans are written. JSON write errors are only
 * logged, so the affected fields or entries are left out instead of failing the call.
 */
package com.app.workpulse.audit.form.submission.requests;

import android.util.Log;

import com.app.workpulse.audit.action_plan.add.exceptions.ApDueDateExpireException;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.form.db.entities.AsRecord;
import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.exceptions.ValidationException;
import com.app.workpulse.audit.form.submission.RequiredQuestionNAModel;
import com.app.workpulse.audit.form.submission.SubmissionRequest;
import com.app.workpulse.audit.form.values.QuestionType;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.Category;
import com.app.workpulse.audit.model.QuestionEntity;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DateService;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NonGSDForm implements SubmissionRequest.FormSubmission {

    private static final String TAG = NonGSDForm.class.getCanonicalName();

    private static final String AP_AS_OVERDUE_MSG = "Some of the Action Plan's or Action Step's due date is lesser than current date. Please check and try again.";
    /**
     * Formatted with a suffix: REQUIRED_ANS_MSG when one question is missing, "s" when several
     * are.
     */
    private static final String REQUIRED_ANS_TITLE = "Mandatory question%s";
    private static final String REQUIRED_ANS_MSG = "";
    /**
     * Filled with the number of missing required questions; with three it reads "You haven’t
     * answered 3 required questions...".
     */
    private static final String MULTIPLE_REQUIRED_QUESTION_MSG = "You haven’t answered %d required questions. Please answer and submit again.";

    /**
     * auditRecord, categories and each question's QueRecord are dereferenced without null checks.
     * Checked exceptions pass out of the per-question try blocks because those blocks catch only
     * JSONException.
     */
    public String getFormRequest(String formId,
                                 String trnFormId,
                                 String auditType,
                                 AuditRecord auditRecord,
                                 ArrayList<Category> categories) throws ValidationException, ApDueDateExpireException {

        JSONObject obj = new JSONObject();

        try {
            obj.put("trnFormId", trnFormId);
            obj.put("scheduleFormId", formId);
            obj.put("formId", auditRecord.getFormId());
            obj.put("locationId", auditRecord.getLocationId());
            obj.put("auditName", auditRecord.getAuditName());

            obj.put("auditType", auditType);
            obj.put("auditStartTime", auditRecord.getStartDateTime());
            obj.put("auditEndTime", auditRecord.getEndDateTime());
            obj.put("lastAccessTime", auditRecord.getUpdateDateTime());

            obj.put("comments", "");
            // The auditing employee id is read from preferences tied to the activity instance held
            // by AuditAppManager.
            obj.put("auditedUserID", new UserPreference(AuditAppManager.getActivityInstance()).getEmpId());

        } catch (JSONException ex) {
            Log.e(TAG, "" + ex.getMessage());
        }

        // Collects the top-level question entries; jrForLocation is sent unfilled as
        // trnFormGeoData.
        JSONArray mJSONArray = new JSONArray();
        JSONArray jrForLocation = new JSONArray();

        // Missing required answers are gathered here across all questions so that one exception
        // can report them together after the loop.
        List<RequiredQuestionNAModel> requiredQuestionList = new ArrayList<>();

        for (int j = 0; j < categories.size(); j++) {
            for (int i = 0; i < categories.get(j).getQuestionEntities().size(); i++) {
                JSONObject jo;
                QuestionEntity entity = categories.get(j).getQuestionEntities().get(i);
                try {
                    // Child questions are skipped at this level because they are written under
                    // their parent's linkedQuestions.
                    if (entity.isChildQuestion()) {
                        continue;
                    }

                    // A running timer stops the whole build with this question's id, before any
                    // required-answer error can be reported.
                    if (entity.getQueRecord().isTimerRunning()) {
                        throw new ValidationException(entity.getQuestionId(), "Timer is running", "Timer is running. Please check and try again.");
                    }

                    jo = new JSONObject();

                    jo.put("questionId", entity.getQuestionId());
                    jo.put("categoryID", entity.getCategoryId());
                    // subCategoryID repeats the category id; no separate sub-category value is
                    // read.
                    jo.put("subCategoryID", entity.getCategoryId());
                    jo.put("questionTypeId", entity.getQuestionTypeId());
                    jo.put("comments", entity.getQueRecord().getComments());
                    jo.put("isNA", entity.isMarkAsNa());

                    QuestionType questionType = QuestionType.valueOf(entity.getQuestionTypeId());
                    // Temperature questions also send the reading unit and whether the value came
                    // from a device.
                    if (questionType.isTemperature()) {
                        jo.put("unit", entity.getUnitType().getReadingTypeText());
                        jo.put("recordedByDevice", entity.getQueRecord().isRecordByDevice());
                    }

                    // Stays true unless a signature question has stored attachments; false then
                    // exempts it from the required check below.
                    boolean isRequestable = true;
                    if (entity.getQueRecord().isMediaAttached() || questionType.isSignatureAnswer()) {
                        // Attachments are looked up whenever media is flagged or the type is a
                        // signature, so signatures are checked even without the flag.
                        List<MediaAttachment> attachList = DatabaseManager.getInstance().getMediaAttachment(auditRecord.getAuditId(), entity.getQuestionId());
                        if (attachList != null && attachList.size() > 0) {
                            isRequestable = !questionType.isSignatureAnswer();
                            jo.put("attachments", getAttachmentJSONArray(attachList));
                        }
                    }

                    // Questions marked N/A send no answers key and skip the required check. The
                    // condition below means "not a signature, or a signature without attachments",
                    // so a required signature with one stored upload id is accepted even though
                    // its answer list is null.
                    if (!entity.isMarkAsNa()) {
                        JSONArray answerArray = getAnswerJa(questionType.getAnswerOb().getAnswerDto(entity.getQueRecord()));
                        jo.put("answers", answerArray);

                        // Required check for Question
                        if ((!questionType.isSignatureAnswer()) || (questionType.isSignatureAnswer() && isRequestable)) {
                            addRequiredQuestionNA(entity, questionType, requiredQuestionList);
                        }
                    }

                    // child question start here
                    ArrayList<QuestionEntity> childQuestionList = entity.getChildQuestions();
                    // Always written, so a question without children gets an empty linkedQuestions
                    // array.
                    JSONArray jArray = new JSONArray();
                    if (childQuestionList != null) {
                        for (int childCount = 0; childCount < childQuestionList.size(); childCount++) {
                            JSONObject jChild = new JSONObject();

                            // Each child is handled like its parent but is keyed by
                            // linkedQuestionId instead of questionId; a running timer on a child
                            // also stops the build.
                            QuestionEntity childQuestionEt = childQuestionList.get(childCount);

                            if (childQuestionEt.getQueRecord().isTimerRunning()) {
                                throw new ValidationException(childQuestionEt.getQuestionId(), "Timer is running", "Timer is running. Please check and try again.");
                            }

                            jChild.put("linkedQuestionId", childQuestionEt.getQuestionId());
                            jChild.put("categoryID", childQuestionEt.getCategoryId());
                            jChild.put("subCategoryID", childQuestionEt.getCategoryId());
                            jChild.put("questionTypeId", childQuestionEt.getQuestionTypeId());
                            jChild.put("comments", childQuestionEt.getQueRecord().getComments());
                            jChild.put("isNA", childQuestionEt.isMarkAsNa());

                            QuestionType questionTypeChild = QuestionType.valueOf(childQuestionEt.getQuestionTypeId());
                            if (questionTypeChild.isTemperature()) {
                                jChild.put("unit", childQuestionEt.getUnitType().getReadingTypeText());
                                jChild.put("recordedByDevice", childQuestionEt.getQueRecord().isRecordByDevice());
                            }

                            boolean isChildRequestable = true;
                            if (childQuestionEt.getQueRecord().isMediaAttached() || questionTypeChild.isSignatureAnswer()) {
                                List<MediaAttachment> attachList = DatabaseManager.getInstance().getMediaAttachment(auditRecord.getAuditId(), childQuestionEt.getQuestionId());
                                if (attachList != null && attachList.size() > 0) {
                                    isChildRequestable = !questionTypeChild.isSignatureAnswer();
                                    jChild.put("attachments", getAttachmentJSONArray(attachList));
                                }
                            }

                            // Missing required child answers go into the same list as top-level
                            // ones, so the reported count covers both.
                            if (!childQuestionEt.isMarkAsNa()) {
                                JSONArray answerChildArray = getAnswerJa(questionTypeChild.getAnswerOb().getAnswerDto(childQuestionEt.getQueRecord()));
                                jChild.put("answers", answerChildArray);

                                // Required check for child Question
                                if ((!questionTypeChild.isSignatureAnswer()) || (questionTypeChild.isSignatureAnswer() && isChildRequestable)) {
                                    addRequiredQuestionNA(childQuestionEt, questionTypeChild, requiredQuestionList);
                                }
                            }
                            jArray.put(jChild);
                        }
                    }
                    // child question end here

                    jo.put("linkedQuestions", jArray);
                    // Added last inside the try, so a JSONException anywhere in this question
                    // drops its entry from trnFormDetails while the loop goes on.
                    mJSONArray.put(jo);
                } catch (JSONException ex) {
                    Log.e(TAG, "" + ex.getMessage());
                }
            }
        }

        // Both branches point at the first missing question's id; one missing question uses its
        // name as the message, several use the count.
        if (requiredQuestionList.size() == 1) {
            throw new ValidationException(requiredQuestionList.get(0).getQuestionId(),
                    String.format(Locale.getDefault(), REQUIRED_ANS_TITLE, REQUIRED_ANS_MSG),
                    "" + requiredQuestionList.get(0).getQuestionName());
        } else if (requiredQuestionList.size() > 1) {
            throw new ValidationException(requiredQuestionList.get(0).getQuestionId(),
                    String.format(Locale.getDefault(), REQUIRED_ANS_TITLE, "s"),
                    String.format(Locale.getDefault(), MULTIPLE_REQUIRED_QUESTION_MSG, requiredQuestionList.size()));
        }

        try {
            // Reached only after validation passes; building trnPlans can still throw
            // ApDueDateExpireException out of this method, even though the JSON writes are caught.
            obj.put("trnFormDetails", mJSONArray);
            obj.put("trnPlans", getActionPlanJSONArray(DatabaseManager.getInstance().getAuditList(auditRecord.getAuditId())));
            obj.put("trnFormGeoData", jrForLocation);
        } catch (JSONException ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        return String.valueOf(obj);
    }

    /**
     * Calls the answer provider a second time and records the question when it is required and the
     * provider returns null; an empty list is not null, so it passes.
     */
    private void addRequiredQuestionNA(QuestionEntity questionEt, QuestionType questionType, List<RequiredQuestionNAModel> requiredQuestionList) {
        if (questionEt.isRequired() && questionType.getAnswerOb().getAnswerDto(questionEt.getQueRecord()) == null) {
            RequiredQuestionNAModel obj = new RequiredQuestionNAModel();
            obj.setQuestionId(questionEt.getQuestionId());
            obj.setQuestionName(questionEt.getQuestionName());
            requiredQuestionList.add(obj);
        }
    }

    /**
     * Maps each AnswerDto to an object with answerId and answer. A null list gives an empty array,
     * and an item whose put fails is printed and left out.
     */
    private JSONArray getAnswerJa(ArrayList<AnswerDto> aList) {
        JSONArray ja = new JSONArray();
        if (aList != null) {
            for (int j = 0; j < aList.size(); j++) {
                try {
                    JSONObject jb = new JSONObject();
                    jb.put("answerId", aList.get(j).getId());
                    jb.put("answer", aList.get(j).getAnswer());
                    ja.put(jb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ja;
    }

    /**
     * Sends only each attachment's upload id, in list order; null or empty input gives an empty
     * array.
     */
    private JSONArray getAttachmentJSONArray(List<MediaAttachment> entities) {
        JSONArray mJSONArray = new JSONArray();
        if (entities != null && entities.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                mJSONArray.put(entities.get(i).getUploadId());
            }
        }
        return mJSONArray;
    }

    /**
     * Same mapping as getAttachmentJSONArray, made static; here it is used for action-plan
     * attachments.
     */
    public static JSONArray getApAttachmentJa(List<MediaAttachment> entities) {
        JSONArray mJSONArray = new JSONArray();
        if (entities != null && entities.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                mJSONArray.put(entities.get(i).getUploadId());
            }
        }
        return mJSONArray;
    }

    /**
     * Writes out each action plan after checking it for overdue dates. The first overdue plan or
     * step throws and abandons the whole request. Null or empty input gives an empty array.
     */
    private JSONArray getActionPlanJSONArray(List<ApRecord> apPlanEntities) throws ApDueDateExpireException {
        JSONArray mJSONArray = new JSONArray();
        if (apPlanEntities != null && apPlanEntities.size() > 0) {
            for (int i = 0; i < apPlanEntities.size(); i++) {
                ApRecord apRecord = apPlanEntities.get(i);
                JSONObject mObj = new JSONObject();
                try {
                    // Most values are joined to an empty string, so they are sent as strings and a
                    // null becomes the text "null"; mstActionPlanId is put with its own type.
                    mObj.put("id", "" + apRecord.getId());
                    mObj.put("planTypeId", "" + apRecord.getPlanTypeId());
                    mObj.put("locationId", "" + apRecord.getLocationId());
                    mObj.put("empId", "" + apRecord.getEmpId());

                    mObj.put("accessID", "" + apRecord.getAccessID());
                    mObj.put("actionItem", "" + apRecord.getActionItem());
                    mObj.put("resUserID", "" + apRecord.getResUserID());
                    // Dates pass through DateService's submission format before being turned into
                    // strings.
                    mObj.put("dueDate", "" + DateService.getSubmissionFormat(apRecord.getDueDate()));
                    mObj.put("lastModified", "" + DateService.getSubmissionFormat(apRecord.getLastModified()));
                    mObj.put("completedDate", "" + DateService.getSubmissionFormat(apRecord.getCompletedDate()));
                    mObj.put("completedBy", "" + apRecord.getCompletedBy());
                    mObj.put("status", "" + apRecord.getStatus());

                    mObj.put("desc", "" + apRecord.getDesc());
                    mObj.put("relQuestionID", "" + apRecord.getRelQuestionID());
                    mObj.put("mstActionPlanId", apRecord.getMstTitleId());
                    mObj.put("catID", "" + apRecord.getCatID());
                    mObj.put("equipmentID", "" + apRecord.getEquipmentID());

                    // Steps and plan attachments are fetched by getActionPlanId, while the id
                    // field sent above comes from getId.
                    List<AsRecord> actionSteps = DatabaseManager.getInstance().getActionStepList(apRecord.getActionPlanId());

                    apOverdueCheck(apRecord.getDueDate(), actionSteps);

                    // Gson writes only fields marked with @Expose, and the resulting text is
                    // parsed back into a JSONArray so it nests inside this object.
                    mObj.put("steps", new JSONArray(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(actionSteps)));
                    mObj.put("attachmentIds", getApAttachmentJa(DatabaseManager.getInstance().getUploadedApMediaAttachments(apRecord.getActionPlanId())));

                    mJSONArray.put(mObj);
                } catch (JSONException ex) {
                    // A JSON error skips this plan only; its overdue check has already run.
                    ex.printStackTrace();
                }
            }
        }
        return mJSONArray;
    }

    /**
     * When a plan has steps, only the steps' end dates are compared with the current date and the
     * plan's own due date is ignored; with no steps, the due date is checked instead. For example,
     * a plan due yesterday whose only step ends next week passes.
     */
    private void apOverdueCheck(String dueDate, List<AsRecord> actionSteps) throws ApDueDateExpireException {
        if (actionSteps != null && actionSteps.size() > 0) {
            for (int j = 0; j < actionSteps.size(); j++) {
                AsRecord step = actionSteps.get(j);
                // after is strict, so an end date that parses to the same instant as the current
                // date does not throw.
                if (DateService.getCurrentDate(DateService.DATE_FORMAT_YYYYMMDD).after(DateService.getDate(step.getEndDate(), DateService.DATE_FORMAT_YYYYMMDD))) {
                    throw new ApDueDateExpireException(AP_AS_OVERDUE_MSG);
                }
            }
        } else {
            if (DateService.getCurrentDate(DateService.DATE_FORMAT_YYYYMMDD).after(DateService.getDate(dueDate, DateService.DATE_FORMAT_YYYYMMDD))) {
                throw new ApDueDateExpireException(AP_AS_OVERDUE_MSG);
            }
        }
    }
}
