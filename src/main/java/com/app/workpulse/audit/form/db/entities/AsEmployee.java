/*
 * Holds one employee assigned to an action step: a row id, employee id, action step id, display
 * name, title and an int status. It fills the ActionStepEmployeeDetails and
 * EmployeesView.EmployeeList roles by mapping their accessors onto these same fields. Only id and
 * empId carry @Expose for Gson.
 */
package com.app.workpulse.audit.form.db.entities;

import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;
import com.app.workpulse.audit.views.EmployeesView;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AsEmployee implements ActionStepEmployeeDetails, Serializable, EmployeesView.EmployeeList {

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

    @Override
    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    @Override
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

    /**
     * Returns id, so the trn id and the row id are always the same value here.
     */
    @Override
    public String getTrnId() {
        return id;
    }

    @Override
    public void setTrnId(String trnId) {

    }

    @Override
    public String getEmpTitle() {
        return empTitle;
    }

    public void setEmpTitle(String empTitle) {
        this.empTitle = empTitle;
    }

    /**
     * No image is stored, so callers always get null and must handle it.
     */
    @Override
    public String getEmpImageUrl() {
        return null;
    }

    /**
     * In list views the employee acts as the category: the category id is empId and the category
     * name is empName.
     */
    @Override
    public String getCategoryId() {
        return empId;
    }

    @Override
    public String getCategoryName() {
        return empName;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getEmployeeName() {
        return empName;
    }

    /**
     * Reads the same status field as getStatus.
     */
    @Override
    public int getEmployeeStatus() {
        return status;
    }

    @Override
    public void setEmployeeStatus(int status) {

    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean checked) {

    }


    @Override
    public String toString() {
        // Output begins with AssignedEmployee rather than the class name, which matters when
        // searching logs.
        return "AssignedEmployee{" +
                "id='" + id + '\'' +
                ", empId='" + empId + '\'' +
                ", trnActionStepId='" + trnActionStepId + '\'' +
                ", empName='" + empName + '\'' +
                ", empTitle='" + empTitle + '\'' +
                ", status=" + status +
                '}';
    }
}
