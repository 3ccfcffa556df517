/*
 * Models the JSON of one submitted audit as a tree. The audit header holds an array of answered
 * questions, and under each question sit its answers, images, optional action plan and nested
 * child questions. Gson fills every private field by JSON key, so a missing key leaves a null
 * array or object and a 0 or false primitive. Each FormDetails answers the SummaryDataHolder calls
 * by copying its arrays into fresh ArrayLists, which lets summary code walk parent and child
 * questions alike.
 */
package com.app.workpulse.audit.model.response;

import com.app.workpulse.audit.form.interfaces.SummaryDataHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A submitted audit with its answers, media and action plans, read by Gson. The same JSON is kept
 * as the audit summary, so the nested types are static and Serializable.
 */
public class GetAuditDetailsResponse {
    private String auditId;
    private String auditName;
    private String formId;
    private String locationId;
    private String scheduleFormId;
    private String auditedUserID;
    /**
     * Times are kept as the text the server sends; nothing here parses them.
     */
    private String lastAccessTime;
    private String auditStartTime;
    private String auditEndTime;
    /**
     * Holds only the top of the question tree; walking all of it means following
     * getFormLinkedQuestion down from each entry.
     */
    private FormDetails[] formDetails;

    public String getAuditId() {
        return auditId;
    }

    public String getAuditName() {
        return auditName;
    }

    public String getFormId() {
        return formId;
    }

    public String getLocationId() {
        return locationId;
    }

    /**
     * Empty for an ad hoc audit.
     */
    public String getScheduleFormId() {
        return scheduleFormId;
    }

    public String getAuditedUserID() {
        return auditedUserID;
    }

    public String getLastAccessTime() {
        return lastAccessTime;
    }

    public String getAuditStartTime() {
        return auditStartTime;
    }

    public String getAuditEndTime() {
        return auditEndTime;
    }

    public FormDetails[] getFormDetails() {
        return formDetails;
    }

    /**
     * One answered question; a child question carries linkedQuestionId and sits in its parent's
     * formLinkedQuestion.
     */
    public static class FormDetails implements SummaryDataHolder {
        private String questionId;
        private String linkedQuestionId;
        private Answer[] answers;
        private String comments;
        /**
         * Defaults to false when the key is missing.
         */
        private boolean isNA;
        private boolean recordedByDevice;
        private Attachments[] trnFormImage;
        /**
         * Null when the question has no action plan in the JSON.
         */
        private TrnPlan trnPlan;
        /**
         * Same type as the parent, so nesting can go to any depth the JSON has.
         */
        private FormDetails[] formLinkedQuestion;

        @Override
        public String getQuestionId() {
            return questionId;
        }

        public String getLinkedQuestionId() {
            return linkedQuestionId;
        }

        public Answer[] getAnswers() {
            return answers;
        }

        public String getComments() {
            return comments;
        }

        @Override
        public boolean isNA() {
            return isNA;
        }

        public boolean isRecordedByDevice() {
            return recordedByDevice;
        }

        public Attachments[] getTrnFormImage() {
            return trnFormImage;
        }

        @Override
        public TrnPlan getTrnPlan() {
            return trnPlan;
        }

        public FormDetails[] getFormLinkedQuestion() {
            return formLinkedQuestion;
        }

        @Override
        public ArrayList<Answer> getAnswerList() {
            // Wraps a copy of the array in a new ArrayList: a question with two answers gives a
            // two-item list, and adding to or removing from it leaves the array unchanged; a
            // missing array gives null, not an empty list.
            return answers != null ? new ArrayList<>(Arrays.asList(answers)) : null;
        }

        /**
         * Same value as getComments, under the name SummaryDataHolder uses.
         */
        @Override
        public String getComment() {
            return comments;
        }

        /**
         * Copies the child questions the same way as getAnswerList; null only when the key is
         * absent, while an empty array gives an empty list.
         */
        @Override
        public ArrayList<FormDetails> getChildQuestions() {
            return formLinkedQuestion != null ? new ArrayList<>(Arrays.asList(formLinkedQuestion)) : null;
        }

        /**
         * Built from trnFormImage, the question's own images; a plan's attachments are read
         * through getTrnPlan instead.
         */
        @Override
        public ArrayList<Attachments> getAttachments() {
            return trnFormImage != null ? new ArrayList<>(Arrays.asList(trnFormImage)) : null;
        }
    }

    /**
     * Both fields stay as the text sent; no typed value is parsed from answer.
     */
    public static class Answer implements Serializable {
        private String answerId;
        private String answer;

        public String getAnswerId() {
            return answerId;
        }

        public String getAnswer() {
            return answer;
        }
    }

    /**
     * Used both for question images and for plan attachments; id is numeric while the other fields
     * are text.
     */
    public static class Attachments implements Serializable {
        private int id;
        private String url;
        private String contentType;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getContentType() {
            return contentType;
        }
    }

    /**
     * The action plan of a question; status is the plan status id.
     */
    public static class TrnPlan implements Serializable {
        private String id;
        private String mstActionPlanId;
        private String auditId;
        private String planTypeId;
        private String accessID;
        private String locationId;
        private String createdByID;
        private String resUserID;
        private String actionItem;
        private String desc;
        /**
         * Dates stay as sent; completedDate and completedBy read null when the JSON omits them.
         */
        private String createdDate;
        private String dueDate;
        private String lastModified;
        private String completedDate;
        private String completedBy;
        /**
         * Numeric, unlike the other ids, which are all text; 0 when the JSON omits it.
         */
        private int status;
        private String relQuestionID;
        private String catID;
        /**
         * Each step lists its own assigned users, so a plan's people are found two levels down.
         */
        private Steps[] steps;
        private Attachments[] attachments;

        public String getId() {
            return id;
        }

        public String getMstActionPlanId() {
            return mstActionPlanId;
        }

        public String getAuditId() {
            return auditId;
        }

        public String getPlanTypeId() {
            return planTypeId;
        }

        public String getAccessID() {
            return accessID;
        }

        public String getLocationId() {
            return locationId;
        }

        public String getCreatedByID() {
            return createdByID;
        }

        public String getResUserID() {
            return resUserID;
        }

        public String getActionItem() {
            return actionItem;
        }

        public String getDesc() {
            return desc;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getLastModified() {
            return lastModified;
        }

        public String getCompletedDate() {
            return completedDate;
        }

        public String getCompletedBy() {
            return completedBy;
        }

        public int getStatus() {
            return status;
        }

        public String getRelQuestionID() {
            return relQuestionID;
        }

        public String getCatID() {
            return catID;
        }

        public Steps[] getSteps() {
            return steps;
        }

        public Attachments[] getAttachments() {
            return attachments;
        }
    }

    public static class Steps implements Serializable {
        private String id;
        private String actionStepId;
        private String actionStepTypeId;
        private String title;
        private String description;
        private String dueDate;
        /**
         * Null when the JSON gives the step no users key.
         */
        private Users[] users;

        public String getId() {
            return id;
        }

        public String getActionStepId() {
            return actionStepId;
        }

        public String getActionStepTypeId() {
            return actionStepTypeId;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getDueDate() {
            return dueDate;
        }

        public Users[] getUsers() {
            return users;
        }
    }

    /**
     * An employee assigned to a step; id is the assignment id.
     */
    public static class Users implements Serializable {
        private String id;
        private String empId;
        private String empName;
        /**
         * An object holding only an id, so the numeric status is read as getStatus().getId(); a
         * missing status object is null.
         */
        private Status status;

        public String getId() {
            return id;
        }

        public String getEmpId() {
            return empId;
        }

        public String getEmpName() {
            return empName;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static class Status implements Serializable {
        private int id;

        public int getId() {
            return id;
        }
    }
}
