/*
 * Holds one assignable employee read from JSON and presents it through ActionStepEmployeeDetails,
 * with empId as the item id, empName as the label and id as the transaction id. It is read-only:
 * its setters store nothing and isChecked always reports false. Status and transaction id
 * therefore keep the values Gson read.
 */
package com.app.workpulse.audit.model.response;

import androidx.annotation.NonNull;

import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;

/**
 * An employee a scheduled audit can be assigned to, read by Gson. As a pickable item its id is
 * empId and its name empName.
 */
public class AuditAssigneeEmployeeResponse implements ActionStepEmployeeDetails {
    private String id;
    private String empId;
    private String empName;
    private String empTitle;
    private String imageUrl;
    /**
     * Defaults to 0 when the JSON has no status key.
     */
    private int status;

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

    @Override
    public String getEmpImageUrl() {
        return imageUrl;
    }

    /**
     * The record id, not the employee id; getEmpId and getCategoryId both return empId.
     */
    @Override
    public String getTrnId() {
        return id;
    }

    @Override
    public void setTrnId(String id) {

    }

    @Override
    public String getTrnActionStepId() {
        return null;
    }

    @Override
    public void setEmployeeStatus(int status) {

    }

    @Override
    public int getEmployeeStatus() {
        return status;
    }

    @Override
    public String getCategoryId() {
        return empId;
    }

    @Override
    public String getCategoryName() {
        return empName;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean checked) {

    }

    /**
     * Lists every field, with quotes around the text values.
     */
    @NonNull
    @Override
    public String toString() {
        return "AuditAssigneeEmployeeResponse{" +
                "id='" + id + '\'' +
                ", empId='" + empId + '\'' +
                ", empName='" + empName + '\'' +
                ", empTitle='" + empTitle + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", status=" + status +
                '}';
    }
}
