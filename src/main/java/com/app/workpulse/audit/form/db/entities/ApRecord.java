/*
 * Holds one action-plan record as plain fields. These are the ids that tie it to an audit,
 * question, location, form, employee and category, plus the action item text, the responsible
 * user's details, date strings and an int status. It also owns a list of AsRecord action steps and
 * a list of MediaAttachment items. Records sort by quesSequence through compareTo, so sorting a
 * list of them puts them in question order. clone gives a field-by-field copy that still shares
 * both lists with the original.
 */
package com.app.workpulse.audit.form.db.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApRecord implements Comparable<ApRecord>, Serializable, Cloneable {

    private String id;
    private String actionPlanId;
    private String planTypeId;
    private String locationId;
    private String relQuestionID;
    private String auditId;
    private String empId;
    private String accessID;
    private String actionItem;
    private String resUserID;
    /**
     * All date values are plain strings that are stored, cloned and printed as given; nothing in
     * this class parses or checks them.
     */
    private String createdDate;
    private String dueDate;
    private String lastModified;
    private String completedDate;
    private String completedBy;
    /**
     * A plain int that defaults to 0 until setStatus is called; this class defines no named values
     * for it.
     */
    private int status;
    private String desc;
    private String catID;
    private String equipmentID;

    private String mstTitleId;

    private String relQuestionName;

    private String resUserName;
    private String resUserTitle;
    private String catName;

    /**
     * sequence is stored, cloned and printed, but compareTo ignores it; ordering uses quesSequence
     * alone.
     */
    private int sequence;
    private int quesSequence;

    private String formId;

    /**
     * Starts as an empty ArrayList so a new record can take steps without a null check.
     * setActionStepList can still replace it with null or with a caller's list, which is then held
     * by reference, not copied.
     */
    private List<AsRecord> actionStepList = new ArrayList<>();

    /**
     * Starts empty for the same reason as actionStepList, and setAttachments likewise stores the
     * caller's list itself.
     */
    private List<MediaAttachment> attachments = new ArrayList<>();


    /**
     * Returns the live list, so a caller that adds or removes steps changes this record directly.
     */
    public List<AsRecord> getActionStepList() {
        return actionStepList;
    }

    public void setActionStepList(List<AsRecord> actionStepList) {
        this.actionStepList = actionStepList;
    }

    public String getActionPlanId() {
        return actionPlanId;
    }

    public void setActionPlanId(String actionPlanId) {
        this.actionPlanId = actionPlanId;
    }

    public String getMstTitleId() {
        return mstTitleId;
    }

    public void setMstTitleId(String mstTitleId) {
        this.mstTitleId = mstTitleId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getRelQuestionName() {
        return relQuestionName;
    }

    public void setRelQuestionName(String relQuestionName) {
        this.relQuestionName = relQuestionName;
    }

    public int getQuesSequence() {
        return quesSequence;
    }

    public void setQuesSequence(int quesSequence) {
        this.quesSequence = quesSequence;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanTypeId() {
        return planTypeId;
    }

    public void setPlanTypeId(String planTypeId) {
        this.planTypeId = planTypeId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getAuditId() {
        return auditId;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getAccessID() {
        return accessID;
    }

    public void setAccessID(String accessID) {
        this.accessID = accessID;
    }

    public String getActionItem() {
        return actionItem;
    }

    public void setActionItem(String actionItem) {
        this.actionItem = actionItem;
    }

    public String getResUserID() {
        return resUserID;
    }

    public void setResUserID(String resUserID) {
        this.resUserID = resUserID;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public String getCompletedBy() {
        return completedBy;
    }

    public void setCompletedBy(String completedBy) {
        this.completedBy = completedBy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRelQuestionID() {
        return relQuestionID;
    }

    public void setRelQuestionID(String relQuestionID) {
        this.relQuestionID = relQuestionID;
    }

    public String getCatID() {
        return catID;
    }

    public void setCatID(String catID) {
        this.catID = catID;
    }

    public String getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(String equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getResUserName() {
        return resUserName;
    }

    public void setResUserName(String resUserName) {
        this.resUserName = resUserName;
    }

    public String getResUserTitle() {
        return resUserTitle;
    }

    public void setResUserTitle(String resUserTitle) {
        this.resUserTitle = resUserTitle;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Returns the live list; adding to it changes this record and any clone that shares the list.
     */
    public List<MediaAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<MediaAttachment> attachments) {
        this.attachments = attachments;
    }


    @Override
    public String toString() {
        // Prints every field. The lists print through each AsRecord's toString, which in turn
        // prints its assigned employees. MediaAttachment declares no toString, so its items print
        // in the default Object form.
        return "ApRecord{" +
                "id='" + id + '\'' +
                ", actionPlanId='" + actionPlanId + '\'' +
                ", planTypeId='" + planTypeId + '\'' +
                ", locationId='" + locationId + '\'' +
                ", relQuestionID='" + relQuestionID + '\'' +
                ", auditId='" + auditId + '\'' +
                ", empId='" + empId + '\'' +
                ", accessID='" + accessID + '\'' +
                ", actionItem='" + actionItem + '\'' +
                ", resUserID='" + resUserID + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", dueDate='" + dueDate + '\'' +
                ", lastModified='" + lastModified + '\'' +
                ", completedDate='" + completedDate + '\'' +
                ", completedBy='" + completedBy + '\'' +
                ", status=" + status +
                ", desc='" + desc + '\'' +
                ", catID='" + catID + '\'' +
                ", equipmentID='" + equipmentID + '\'' +
                ", mstTitleId='" + mstTitleId + '\'' +
                ", resUserName='" + resUserName + '\'' +
                ", resUserTitle='" + resUserTitle + '\'' +
                ", catName='" + catName + '\'' +
                ", sequence=" + sequence +
                ", quesSequence=" + quesSequence +
                ", formId='" + formId + '\'' +
                ", actionStepList=" + actionStepList +
                ", attachments=" + attachments +
                '}';
    }


    /**
     * Orders records by quesSequence, ascending. For example, this at 3 and o at 5 gives 3 - 5 =
     * -2, so this sorts first. Equal values give 0 and keep no further order.
     */
    @Override
    public int compareTo(ApRecord o) {
        int serialNo = o.getQuesSequence();
        return this.quesSequence - serialNo;
    }

    @Override
    public Object clone() {
        ApRecord apRecord = null;
        try {
            // call clone in Object.
            apRecord = (ApRecord) super.clone();
            // super.clone has already copied every field, including any not named below, so these
            // calls assign the same values a second time.
            apRecord.setId(this.id);
            apRecord.setActionPlanId(this.actionPlanId);
            apRecord.setPlanTypeId(this.planTypeId);
            apRecord.setLocationId(this.locationId);
            apRecord.setAuditId(this.auditId);
            apRecord.setEmpId(this.empId);
            apRecord.setAccessID(this.accessID);
            apRecord.setActionItem(this.actionItem);
            apRecord.setResUserID(this.resUserID);
            apRecord.setCreatedDate(this.createdDate);
            apRecord.setDueDate(this.dueDate);
            apRecord.setLastModified(this.lastModified);
            apRecord.setCompletedDate(this.completedDate);
            apRecord.setCompletedBy(this.completedBy);
            apRecord.setStatus(this.status);
            apRecord.setDesc(this.desc);
            apRecord.setRelQuestionID(this.relQuestionID);
            apRecord.setRelQuestionName(this.relQuestionName);
            apRecord.setCatID(this.catID);
            apRecord.setEquipmentID(this.equipmentID);
            apRecord.setResUserName(this.resUserName);
            apRecord.setResUserTitle(this.resUserTitle);
            apRecord.setCatName(this.catName);
            apRecord.setSequence(this.sequence);
            apRecord.setQuesSequence(this.quesSequence);
            apRecord.setMstTitleId(this.mstTitleId);
            apRecord.setFormId(this.formId);
            // Only the references are copied, so the clone and the original share one step list
            // and one attachment list, and share the objects inside them.
            apRecord.setActionStepList(this.actionStepList);
            apRecord.setAttachments(this.attachments);
            return apRecord;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; the catch only
            // meets the checked-exception rule.
            throw new RuntimeException(e);
        }

    }



}
