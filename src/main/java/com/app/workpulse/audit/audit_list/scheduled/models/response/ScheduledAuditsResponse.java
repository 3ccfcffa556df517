/*
 * Holds a scheduled-audits payload: an array of Audits plus a lastSeqNo string. Each Audits is one
 * scheduled audit mapped to database columns and exposed through ScheduleAuditInterface, and
 * EmpInfo describes the person an audit is assigned to or submitted by. The handlers store Audits
 * rows by menu type, read them back as ScheduleAuditInterface, and use getEndDate and getId to
 * delete expired ones.
 */
package com.app.workpulse.audit.audit_list.scheduled.models.response;

import com.app.workpulse.audit.audit_list.scheduled.interfaces.ScheduleAuditInterface;

import java.io.Serializable;

import org.chalup.microorm.annotations.Column;

/**
 * Serializable so the whole payload, including its inner Audits and EmpInfo objects, can be
 * written with Java serialization.
 */
public class ScheduledAuditsResponse implements Serializable{

    /**
     * Each element is written by InsertOrUpdateScheduleAudit under one menu type; the array stays
     * null until set.
     */
    private Audits[] audits;
    /**
     * Kept apart from each audit's own lastSeqNo field; GetScheduleAuditsHandler sends a last
     * sequence number with its GET request.
     */
    private String lastSeqNo;

    public Audits[] getAudits() {
        return audits;
    }

    public void setAudits(Audits[] audits) {
        this.audits = audits;
    }

    public String getLastSeqNo() {
        return lastSeqNo;
    }

    public void setLastSeqNo(String lastSeqNo) {
        this.lastSeqNo = lastSeqNo;
    }

    /**
     * The audits array is concatenated as an array reference, so the output shows its type and
     * hash code rather than the individual Audits.
     */
    @Override
    public String toString() {
        return "ScheduledAuditsResponse{" +
                "audits=" + audits +
                ", lastSeqNo='" + lastSeqNo + '\'' +
                '}';
    }

    public class Audits implements ScheduleAuditInterface,Serializable {

        /**
         * This schedule id is what getId returns, and it is the key passed to deleteAuditData when
         * an audit expires.
         */
        @Column("scheduleId")
        private String id;
        @Column("formId")
        private String formId;
        @Column("scheduleName")
        private String scheduleName;
        @Column("formName")
        private String formName;
        @Column("locationId")
        private String locationId;
        @Column("empId")
        private String empId;
        /**
         * Held as a String rather than a boolean, unlike selfAssessment and the allow flags.
         */
        @Column("isLocationAudit")
        private String isLocationAudit;
        @Column("scheduleStartTime")
        private String scheduleStartTime;
        /**
         * scheduleStartTime and scheduleEndTime are separate text fields from startDate and
         * endDate; only endDate feeds the expiry check in these files.
         */
        @Column("scheduleEndTime")
        private String scheduleEndTime;
        @Column("startedTime")
        private String startedDateTime;
        @Column("auditId")
        private String auditId;
        @Column("empName")
        private String empName;
        /**
         * A primitive int, so it stays 0 until set.
         */
        @Column("statusId")
        private int statusId;
        /**
         * A per-audit sequence number, distinct from the lastSeqNo of the enclosing response.
         */
        @Column("lastSeqNo")
        private String lastSeqNo;
        @Column("startDate")
        private String startDate;
        /**
         * Text compared by DateService.isScheduleAuditExpire; both database handlers delete the
         * audit when that check reports expiry.
         */
        @Column("endDate")
        private String endDate;

        /**
         * A primitive int, 0 until set; the handlers also select and clear stored audits by a
         * menu-type number.
         */
        @Column("auditMenuType")
        private int auditMenuType;
        /**
         * Object-valued fields of type EmpInfo rather than plain column values; each is null until
         * set. They carry no @Column: MicroOrm has no adapter for EmpInfo and would fail the whole
         * row (the stored id columns are read back by ScheduledAuditsHelper).
         */
        private EmpInfo assignedTo;
        private EmpInfo submittedBy;
        @Column("submittedOn")
        private String submittedOn;
        @Column("reviewAuditId")
        private String reviewAuditId;

        private String locationAbbr;

        @Column("selfAssessment")
        private boolean selfAssessment;
        @Column("selfAssessmentMessage")
        private String selfAssessmentMessage;

        @Column("frequency")
        private String frequency;

        /**
         * These three flags back allowAssign, allowSelfAssign and allowDiscard, which
         * ScheduleAuditInterface exposes without get prefixes; each is false until set.
         */
        @Column("allowAssign")
        private boolean allowAssign;
        @Column("allowSelfAssign")
        private boolean allowSelfAssign;
        @Column("allowDiscard")
        private boolean allowDiscard;

        @Override
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFormId() {
            return formId;
        }

        public void setFormId(String formId) {
            this.formId = formId;
        }

        public String getScheduleName() {
            return scheduleName;
        }

        public void setScheduleName(String scheduleName) {
            this.scheduleName = scheduleName;
        }

        public String getFormName() {
            return formName;
        }

        public void setFormName(String formName) {
            this.formName = formName;
        }

        public String getLocationId() {
            return locationId;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public String getEmpId() {
            return empId;
        }

        public void setEmpId(String empId) {
            this.empId = empId;
        }

        public String getIsLocationAudit() {
            return isLocationAudit;
        }

        public void setIsLocationAudit(String isLocationAudit) {
            this.isLocationAudit = isLocationAudit;
        }

        public String getScheduleStartTime() {
            return scheduleStartTime;
        }

        public void setScheduleStartTime(String scheduleStartTime) {
            this.scheduleStartTime = scheduleStartTime;
        }

        public String getScheduleEndTime() {
            return scheduleEndTime;
        }

        public void setScheduleEndTime(String scheduleEndTime) {
            this.scheduleEndTime = scheduleEndTime;
        }

        public String getStartedDateTime() {
            return startedDateTime;
        }

        public void setStartedDateTime(String startedDateTime) {
            this.startedDateTime = startedDateTime;
        }

        public String getAuditId() {
            return auditId;
        }

        public void setAuditId(String auditId) {
            this.auditId = auditId;
        }

        public String getEmpName() {
            return empName;
        }

        public void setEmpName(String empName) {
            this.empName = empName;
        }

        public int getStatusId() {
            return statusId;
        }

        public void setStatusId(int statusId) {
            this.statusId = statusId;
        }

        public String getLastSeqNo() {
            return lastSeqNo;
        }

        public void setLastSeqNo(String lastSeqNo) {
            this.lastSeqNo = lastSeqNo;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        /**
         * Always returns null, because Audits has no sync-date field.
         */
        @Override
        public String getSyncDate() {
            return null;
        }

        @Override
        public String getLocationAbbr() {
            return locationAbbr;
        }

        /**
         * Implements the interface's only setter; it is called for every loaded audit, expired or
         * not, before the expiry check.
         */
        @Override
        public void setLocationAbbr(String locationAbbr) {
            this.locationAbbr = locationAbbr;
        }

        public int getAuditMenuType() {
            return auditMenuType;
        }

        public void setAuditMenuType(int auditMenuType) {
            this.auditMenuType = auditMenuType;
        }

        @Override
        public EmpInfo getAssignedTo() {
            return assignedTo;
        }

        public void setAssignedTo(EmpInfo assignedTo) {
            this.assignedTo = assignedTo;
        }

        @Override
        public EmpInfo getSubmittedBy() {
            return submittedBy;
        }

        public void setSubmittedBy(EmpInfo submittedBy) {
            this.submittedBy = submittedBy;
        }

        public String getSubmittedOn() {
            return submittedOn;
        }

        public void setSubmittedOn(String submittedOn) {
            this.submittedOn = submittedOn;
        }

        @Override
        public String getReviewAuditId() {
            return reviewAuditId;
        }

        public void setReviewAuditId(String reviewAuditId) {
            this.reviewAuditId = reviewAuditId;
        }

        @Override
        public boolean getSelfAssessment() {
            return selfAssessment;
        }

        public void setSelfAssessment(boolean selfAssessment) {
            this.selfAssessment = selfAssessment;
        }

        @Override
        public String getSelfAssessmentMessage() {
            return selfAssessmentMessage;
        }

        public void setSelfAssessmentMessage(String selfAssessmentMessage) {
            this.selfAssessmentMessage = selfAssessmentMessage;
        }

        @Override
        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public boolean allowAssign() {
            return allowAssign;
        }

        public void setAllowAssign(boolean allowAssign) {
            this.allowAssign = allowAssign;
        }

        public boolean allowSelfAssign() {
            return allowSelfAssign;
        }

        public void setAllowSelfAssign(boolean allowSelfAssign) {
            this.allowSelfAssign = allowSelfAssign;
        }

        public boolean allowDiscard() {
            return allowDiscard;
        }

        public void setAllowDiscard(boolean allowDiscard) {
            this.allowDiscard = allowDiscard;
        }

        /**
         * Booleans are wrapped in quotes like strings, and assignedTo and submittedBy print
         * through EmpInfo.toString, or as null.
         */
        @Override
        public String toString() {
            return "Audits{" +
                    "id='" + id + '\'' +
                    ", formId='" + formId + '\'' +
                    ", scheduleName='" + scheduleName + '\'' +
                    ", formName='" + formName + '\'' +
                    ", locationId='" + locationId + '\'' +
                    ", empId='" + empId + '\'' +
                    ", isLocationAudit='" + isLocationAudit + '\'' +
                    ", scheduleStartTime='" + scheduleStartTime + '\'' +
                    ", scheduleEndTime='" + scheduleEndTime + '\'' +
                    ", startedDateTime='" + startedDateTime + '\'' +
                    ", auditId='" + auditId + '\'' +
                    ", empName='" + empName + '\'' +
                    ", statusId=" + statusId +
                    ", lastSeqNo='" + lastSeqNo + '\'' +
                    ", startDate='" + startDate + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", auditMenuType=" + auditMenuType +
                    ", assignedTo='" + assignedTo + '\'' +
                    ", submittedBy='" + submittedBy + '\'' +
                    ", submittedOn='" + submittedOn + '\'' +
                    ", reviewAuditId='" + reviewAuditId + '\'' +
                    ", locationAbbr='" + locationAbbr + '\'' +
                    ", selfAssessment='" + selfAssessment + '\'' +
                    ", selfAssessmentMessage='" + selfAssessmentMessage + '\'' +
                    ", frequency='" + frequency + '\'' +
                    ", allowAssign='" + allowAssign + '\'' +
                    ", allowSelfAssign='" + allowSelfAssign + '\'' +
                    ", allowDiscard='" + allowDiscard + '\'' +
                    '}';
        }
    }
    
    /**
     * Another non-static inner class, so its instances also hold an enclosing
     * ScheduledAuditsResponse. Its trnId field maps the id column while its id field maps empId,
     * so getId returns the value of the empId column and getTrnId that of the id column.
     */
    public class EmpInfo implements Serializable {

        @Column("id")
        private int trnId;
        @Column("empId")
        private int id;
        @Column("name")
        private String name;
        @Column("title")
        private String title;
        @Column("imageUrl")
        private String imageUrl;
        /**
         * Carries an audit id string alongside the employee data.
         */
        @Column("auditId")
        private String auditId;

        public int getTrnId() {
            return trnId;
        }

        public void setTrnId(int trnId) {
            this.trnId = trnId;
        }

        /**
         * Returns the value mapped from the empId column, which the field name id hides.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getAuditId() {
            return auditId;
        }

        public void setAuditId(String auditId) {
            this.auditId = auditId;
        }

        /**
         * Prints both ids under their field names, trnId and id, not under their column names.
         */
        @Override
        public String toString() {
            return "EmpInfo{" +
                    "trnId=" + trnId +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", title='" + title + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", auditId='" + auditId + '\'' +
                    '}';
        }
    }
}
