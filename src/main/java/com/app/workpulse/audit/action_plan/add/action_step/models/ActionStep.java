/*
 * Serializable model of one action step: its IDs, title, description, start and end dates held as
 * strings, a type ID, the owning action plan ID and the employees assigned to it. It also serves
 * as a FilterSubCategories item, exposing id as the category ID and title as the category name.
 * Its checked state is always false and cannot be set. clone returns a shallow copy whose fields
 * point to the same values and list.
 */
package com.app.workpulse.audit.action_plan.add.action_step.models;

import androidx.annotation.NonNull;

import com.app.workpulse.audit.action_plan.add.action_step.interfaces.ActionStepDetails;

import java.io.Serializable;
import java.util.List;

public class ActionStep implements ActionStepDetails, Serializable, Cloneable {
    private String id;
    private String trnId;
    private String mstId;
    private String title;
    private String description;
    private String endDate;
    private String actionStepTypeId;
    private String startDate;
    private String trnActionPlanId;
    /**
     * Never initialised here, so it stays null until setAssignedEmployees is called.
     */
    private List<AssignedEmployee> assignedEmployees;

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

    public String getActionStepTypeId() {
        return actionStepTypeId;
    }

    public void setActionStepTypeId(String actionStepTypeId) {
        this.actionStepTypeId = actionStepTypeId;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes this
     * step.
     */
    public List<AssignedEmployee> getAssignedEmployees() {
        return assignedEmployees;
    }

    public void setAssignedEmployees(List<AssignedEmployee> assignedEmployees) {
        this.assignedEmployees = assignedEmployees;
    }

    /**
     * For filtering, the step's id stands in as the category ID and its title as the category
     * name.
     */
    @Override
    public String getCategoryId() {
        return id;
    }

    @Override
    public String getCategoryName() {
        return title;
    }

    /**
     * Always false, and setChecked below ignores its argument, so a filter cannot keep a selection
     * on an ActionStep itself.
     */
    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean checked) {

    }

    @NonNull
    @Override
    public String toString() {
        // A null assignedEmployees list is printed as "null", because string concatenation handles
        // null references.
        return "ActionStep{" +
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

    /**
     * super.clone already copies every field, so the setter calls assign the same references
     * again. The clone shares the assignedEmployees list, and adding or removing employees through
     * either object changes both.
     */
    @Override
    public Object clone() {
        try {
            ActionStep cloned = (ActionStep) super.clone();
            cloned.setId(this.id);
            cloned.setTrnId(this.trnId);
            cloned.setMstId(this.mstId);
            cloned.setTitle(this.title);
            cloned.setDescription(this.description);
            cloned.setStartDate(this.startDate);
            cloned.setEndDate(this.endDate);
            cloned.setActionStepTypeId(this.actionStepTypeId);
            cloned.setTrnActionPlanId(this.trnActionPlanId);
            cloned.setAssignedEmployees(this.assignedEmployees);
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
