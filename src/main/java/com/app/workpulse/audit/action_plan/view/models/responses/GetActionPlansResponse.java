/*
 * Models the JSON of an action-plan list: one page of PlanList entries and a flag telling whether
 * more pages follow. Each plan carries its own edit, delete and close permissions, a location, the
 * creating and responsible employees, a status with a color, step counts and progress, and lists
 * of steps and attachments; each step lists the Users assigned to it. Every field is private and
 * read only through getters, and nothing in the shown code writes them after deserialization. User
 * maps one assignment onto ActionStepEmployeeDetails and EmployeesView.EmployeeList, so the same
 * objects can feed views built for either interface.
 */
package com.app.workpulse.audit.action_plan.view.models.responses;

import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;
import com.app.workpulse.audit.views.EmployeesView;

import java.io.Serializable;
import java.util.List;

/**
 * One page of action plans, read by Gson. The nested types are also read on their own (plan
 * details, step details) and travel in Intents, so they are static and Serializable.
 */
public class GetActionPlansResponse {
    /**
     * Gson leaves a field that is absent from the JSON at its default, so a page without this key
     * gives null here, not an empty list, and callers must check before iterating.
     */
    private List<PlanList> inboxList;
    /**
     * When the key is missing this defaults to false, which reads as the last page.
     */
    private boolean hasMoreData;

    public List<PlanList> getInboxList() {
        return inboxList;
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public static class PlanList implements Serializable {
        /**
         * The plan id is numeric, unlike the string ids of the audit, category and question below.
         */
        private int id;
        private String auditId;
        private String planTypeId;
        /**
         * The three allow flags are kept exactly as sent; nothing here checks them against the
         * status or the current user.
         */
        private boolean allowEdit;
        private boolean allowDelete;
        private boolean allowClose;
        private Location location;
        /**
         * Both employee fields share the Emp shape, and either is null when the server omits it.
         */
        private Emp createdByEmp;
        private Emp resEmp;
        private String actionItem;
        private String desc;
        private String categoryName;
        private String catID;
        private String relQuestionID;
        private String createdDate;
        private String dueDate;
        private String completedDate;
        private String lastModified;
        private Status status;
        /**
         * The two step counts and progress are three separate values from the server, and nothing
         * here derives one from another: 2 of 4 completed steps does not by itself make progress
         * 0.5.
         */
        private int totalActionStep;
        private int completedActionStep;
        private double progress;
        private int noteCount;
        /**
         * Steps and attachments are null, not empty, when they are absent from the JSON.
         */
        private List<Step> steps;
        private List<Attachment> attachments;

        public int getId() {
            return id;
        }

        public String getAuditId() {
            return auditId;
        }

        public String getPlanTypeId() {
            return planTypeId;
        }

        public boolean isAllowEdit() {
            return allowEdit;
        }

        public boolean isAllowDelete() {
            return allowDelete;
        }

        public boolean isAllowClose() {
            return allowClose;
        }

        public Location getLocation() {
            return location;
        }

        public Emp getCreatedByEmp() {
            return createdByEmp;
        }

        public Emp getResEmp() {
            return resEmp;
        }

        public String getActionItem() {
            return actionItem;
        }

        public String getDesc() {
            return desc;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCatID() {
            return catID;
        }

        public String getRelQuestionID() {
            return relQuestionID;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getCompletedDate() {
            return completedDate;
        }

        public String getLastModified() {
            return lastModified;
        }

        public Status getStatus() {
            return status;
        }

        public int getTotalActionStep() {
            return totalActionStep;
        }

        public int getCompletedActionStep() {
            return completedActionStep;
        }

        public double getProgress() {
            return progress;
        }

        public int getNoteCount() {
            return noteCount;
        }

        public List<Step> getSteps() {
            return steps;
        }

        public List<Attachment> getAttachments() {
            return attachments;
        }
    }

    public static class Location implements Serializable {
        private String id;
        private String locationAbbr;

        public String getId() {
            return id;
        }

        public String getLocationAbbr() {
            return locationAbbr;
        }
    }

    /**
     * The creator or the responsible person of a plan.
     */
    public static class Emp implements Serializable {
        private String id;
        private String name;
        private String title;
        private String imageUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * For an assigned user, id is the number that getEmployeeStatus passes on; name and color are
     * kept exactly as sent.
     */
    public static class Status implements Serializable {
        private int id;
        private String name;
        private String color;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }

    public static class Step implements Serializable {
        private String id;
        private String actionStepId;
        private String actionStepTypeId;
        private String title;
        private String description;
        private String dueDate;
        /**
         * This is the step's own progress, separate from the progress of the whole plan.
         */
        private double progress;
        private List<User> users;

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

        public double getProgress() {
            return progress;
        }

        /**
         * The elements are always User; callers read them as User, as ActionStepEmployeeDetails
         * or as EmployeesView.EmployeeList, all of which User implements.
         */
        @SuppressWarnings("unchecked")
        public <T> List<T> getUsers() {
            // The cast is unchecked and T is erased, so the list is returned as it is, and a
            // mismatched T would only fail at the point where an element is read.
            return (List<T>) users;
        }
    }

    /**
     * An employee assigned to a step; id is the assignment id, empId the employee.
     */
    public static class User implements ActionStepEmployeeDetails, Serializable, EmployeesView.EmployeeList {
        private String id;
        private String empId;
        private String empName;
        private String empTitle;
        private String imageUrl;
        private Status status;

        public String getId() {
            return id;
        }

        @Override
        public String getEmpId() {
            return empId;
        }

        @Override
        public String getEmpName() {
            return empName;
        }

        @Override
        public String getEmpTitle() {
            return empTitle;
        }

        public Status getStatus() {
            return status;
        }

        @Override
        public String getEmpImageUrl() {
            return imageUrl;
        }

        @Override
        public String getTrnId() {
            // The transaction-id getter of ActionStepEmployeeDetails returns the assignment id,
            // not the employee id.
            return id;
        }

        @Override
        public void setTrnId(String id) {

        }

        @Override
        public String getTrnActionStepId() {
            // No action step id is stored on a User, so this is always null.
            return null;
        }

        @Override
        public void setEmployeeStatus(int status) {

        }

        @Override
        public int getEmployeeStatus() {
            // Requires a status object in the response; without one this dereference throws
            // NullPointerException.
            return status.getId();
        }

        @Override
        public String getCategoryId() {
            // For EmployeesView.EmployeeList an employee stands in as a category: its category id
            // is empId and its category name is empName, the same values that getEmployeeName and
            // getEmpName return.
            return empId;
        }

        @Override
        public String getCategoryName() {
            return empName;
        }

        @Override
        public boolean isChecked() {
            // Always false, whatever setChecked was given.
            return false;
        }

        @Override
        public void setChecked(boolean checked) {

        }

        @Override
        public String getEmployeeName() {
            return empName;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class Attachment implements Serializable {
        /**
         * The attachment id is numeric; url and contentType are kept exactly as sent.
         */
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
}
