/*
 * Holds one action step under an action plan. Its fields are the local and server ids, the master
 * step id, title, description, start and due date strings, the step type, the parent plan id and
 * the assigned AsEmployee list. Gson annotations map it to JSON: the key id carries trnId,
 * actionStepId carries mstId, dueDate carries endDate and users carries the employees. For list
 * views it exposes the local id and the title as the category id and name. clone copies the fields
 * but shares the employee list.
 */
package com.app.workpulse.audit.form.db.entities;

import com.app.workpulse.audit.action_plan.add.action_step.interfaces.ActionStepDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AsRecord implements ActionStepDetails, Serializable, Cloneable {

    @SerializedName("iId")
    private String id;

    @Expose
    @SerializedName("id")
    private String trnId;

    @Expose
    @SerializedName("actionStepId")
    private String mstId;

    @Expose
    private String title;

    @Expose
    private String description;

    @Expose
    @SerializedName("dueDate")
    private String endDate;

    private String startDate;

    @Expose
    private String actionStepTypeId;

    private String trnActionPlanId;

    /**
     * Not initialised, so it is null until a setter or Gson fills it; callers must check before
     * iterating.
     */
    @Expose
    @SerializedName("users")
    private List<AsEmployee> assignedEmployees;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrnId() {
        return trnId;
    }

    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }

    public String getMstId() {
        return mstId;
    }

    public void setMstId(String mstId) {
        this.mstId = mstId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTrnActionPlanId() {
        return trnActionPlanId;
    }

    public void setTrnActionPlanId(String trnActionPlanId) {
        this.trnActionPlanId = trnActionPlanId;
    }

    @Override
    public String getActionStepTypeId() {
        return actionStepTypeId;
    }

    public void setActionStepTypeId(String actionStepTypeId) {
        this.actionStepTypeId = actionStepTypeId;
    }

    public List<AsEmployee> getAssignedEmployees() {
        return assignedEmployees;
    }

    public void setAssignedEmployees(List<AsEmployee> assignedEmployees) {
        this.assignedEmployees = assignedEmployees;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean checked) {

    }

    /**
     * Uses the local id, not trnId, as the category id.
     */
    @Override
    public String getCategoryId() {
        return id;
    }

    @Override
    public String getCategoryName() {
        return title;
    }

    @Override
    public String toString() {
        return "AsRecord{" +
                "id='" + id + '\'' +
                ", trnId='" + trnId + '\'' +
                ", mstId='" + mstId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", endDate='" + endDate + '\'' +
                ", actionStepTypeId='" + actionStepTypeId + '\'' +
                ", startDate='" + startDate + '\'' +
                ", trnActionPlanId='" + trnActionPlanId + '\'' +
                ", assignedEmployees=" + assignedEmployees +
                '}';
    }


    @Override
    public Object clone() {
        AsRecord asRecord = null;
        try {
            // call clone in Object.
            asRecord = (AsRecord) super.clone();
            // super.clone has already copied every field; these calls assign the same values
            // again.
            asRecord.setId(this.id);
            asRecord.setTrnId(this.trnId);
            asRecord.setMstId(this.mstId);
            asRecord.setTitle(this.title);
            asRecord.setDescription(this.description);
            asRecord.setStartDate(this.startDate);
            asRecord.setEndDate(this.endDate);
            asRecord.setActionStepTypeId(this.actionStepTypeId);
            asRecord.setTrnActionPlanId(this.trnActionPlanId);
            // Copied by reference, so the clone and the original share one employee list and the
            // same AsEmployee objects.
            asRecord.setAssignedEmployees(this.assignedEmployees);
            return asRecord;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here.
            throw new RuntimeException(e);
        }

    }
}
