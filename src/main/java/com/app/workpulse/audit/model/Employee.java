/*
 * Fills through setters and serves two picker interfaces at once. ActionStepEmployeeDetails reads
 * iID as the employee id and title as the job title, while the filter side reads iID as the item
 * id and fullName as its label. Contact fields such as address, city and homePhone are plain text
 * with no checks. No image URL or action-step id exists for a master employee, so those getters
 * return null.
 */
package com.app.workpulse.audit.model;

import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;

/**
 * An employee master row (MstEmployee). As a pickable item its id is iID and its name the full
 * name; the checked state, assignment id and status are kept only while picking. Employees sort by
 * full name.
 */
public class Employee implements ActionStepEmployeeDetails, Comparable<Employee>, Cloneable {
    private String iID;
    private String firstName;
    private String lastName;
    /**
     * Set on its own rather than built from firstName and lastName; it is both the item label and
     * the sort key.
     */
    private String fullName;
    private String managerId;
    private String address;
    private String city;
    private String state;
    private String zip;
    private String homePhone;
    private String title;
    private boolean active;
    private boolean checked;
    private String trnId;
    /**
     * Plain int with no range check; starts at 0 until setEmployeeStatus runs.
     */
    private int employeeStatus;

    public String getiID() {
        return iID;
    }

    public void setiID(String iID) {
        this.iID = iID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Filled from the cellPhone column.
     */
    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String getEmpId() {
        return iID;
    }

    @Override
    public String getEmpTitle() {
        return title;
    }

    @Override
    public String getEmpImageUrl() {
        return null;
    }

    @Override
    public String getTrnId() {
        return trnId;
    }

    /**
     * Stores the assignment id given while picking; getTrnId returns it unchanged.
     */
    @Override
    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }

    @Override
    public String getTrnActionStepId() {
        return null;
    }

    @Override
    public void setEmployeeStatus(int employeeStatus) {
        this.employeeStatus = employeeStatus;
    }

    @Override
    public int getEmployeeStatus() {
        return employeeStatus;
    }

    @Override
    public String getCategoryId() {
        return iID;
    }

    @Override
    public String getCategoryName() {
        return fullName;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Case-insensitive, so adams sorts before Baker; both full names must be set, as a null on
     * either side throws NullPointerException.
     */
    @Override
    public int compareTo(Employee other) {
        return fullName.compareToIgnoreCase(other.fullName);
    }

    /**
     * A shallow copy, so the picker can change checked state and status on the copy only.
     */
    @Override
    public Object clone() {
        // Employee implements Cloneable, so super.clone copies every field and the catch branch
        // that returns null is not reached.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
