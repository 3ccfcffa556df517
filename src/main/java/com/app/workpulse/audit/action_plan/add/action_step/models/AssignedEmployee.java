/*
 * Serializable model of an employee assigned to an action step: assignment ID, employee ID, owning
 * step ID, name, title and an int status. It answers three contracts. Category ID and name come
 * from empId and empName, the trn ID is the assignment id, and the employee status getter returns
 * status. Both image URL getters return null. setChecked, setTrnId and setEmployeeStatus do
 * nothing, so those values change only through setId and setStatus.
 */
package com.app.workpulse.audit.action_plan.add.action_step.models;

import androidx.annotation.NonNull;

import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;
import com.app.workpulse.audit.views.EmployeesView;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AssignedEmployee implements ActionStepEmployeeDetails, Serializable, EmployeesView.EmployeeList {
    @Expose
    private String id;
    @Expose
    private String empId;
    private String trnActionStepId;
    private String empName;
    private String empTitle;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getTrnActionStepId() {
        return trnActionStepId;
    }

    public void setTrnActionStepId(String trnActionStepId) {
        this.trnActionStepId = trnActionStepId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    @Override
    public String getTrnId() {
        return id;
    }

    public String getEmpTitle() {
        return empTitle;
    }

    public void setEmpTitle(String empTitle) {
        this.empTitle = empTitle;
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
     * Ignored; getTrnId reads id, which only setId changes.
     */
    @Override
    public void setTrnId(String trnId) {

    }

    @Override
    public String getEmployeeName() {
        return empName;
    }

    /**
     * Ignored; getEmployeeStatus reflects only setStatus.
     */
    @Override
    public void setEmployeeStatus(int employeeStatus) {

    }

    @Override
    public int getEmployeeStatus() {
        return status;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "AssignedEmployee{" +
                "id='" + id + '\'' +
                ", empId='" + empId + '\'' +
                ", trnActionStepId='" + trnActionStepId + '\'' +
                ", empName='" + empName + '\'' +
                ", empTitle='" + empTitle + '\'' +
                ", status=" + status +
                '}';
    }

    @Override
    public String getEmpImageUrl() {
        return null;
    }
}
