/*
 * Holds the user's feature permission flags, read from JSON by Gson through the SerializedName
 * keys, and works out from them whether the audits tab and the bottom navigation bar should show.
 * showBottomNavBar builds on showAuditsTab, so any single audit permission is enough to show the
 * bar.
 */
package com.app.workpulse.audit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppPermissions implements Serializable {
    /**
     * The JSON keys end in Permission but the field names drop it, so parsing depends on these
     * annotation values and not on the field names.
     */
    @SerializedName("myAuditPermission")
    private boolean myAudit;
    @SerializedName("adHocPermission")
    private boolean adhocAudit;
    @SerializedName("teamAuditPermission")
    private boolean teamAudit;
    @SerializedName("validationAuditPermission")
    private boolean validationAudit;
    @SerializedName("actionPlanPermission")
    private boolean actionPlan;
    /**
     * This field has no annotation and starts as true. Gson keeps that value when it builds
     * through the no-arg constructor and the JSON has no actionStep key.
     */
    private boolean actionStep = true;
    @SerializedName("reportsPermission")
    private boolean reports;
    @SerializedName("manageUserPermission")
    private boolean manageUsers;
    /**
     * With no annotation, Gson reads this flag from a key spelled like the field,
     * geoFencePermission.
     */
    private boolean geoFencePermission;
    @SerializedName("ioTPermission")
    private boolean ioTPermission;

    /**
     * ioTPermission has no setter, so it is set only by the nine-argument constructor or by JSON.
     */
    public boolean isIoTPermission() {
        return ioTPermission;
    }

    public boolean isMyAudit() {
        return myAudit;
    }

    public boolean isAdhocAudit() {
        return adhocAudit;
    }

    public boolean isTeamAudit() {
        return teamAudit;
    }

    public boolean isValidationAudit() {
        return validationAudit;
    }

    public boolean isActionPlan() {
        return actionPlan;
    }

    public boolean isActionStep() {
        return actionStep;
    }

    public boolean isReports() {
        return reports;
    }

    public boolean isManageUsers() {
        return manageUsers;
    }

    public boolean isGeoFencePermission() {
        return geoFencePermission;
    }

    public void setMyAudit(boolean myAudit) {
        this.myAudit = myAudit;
    }

    public void setAdhocAudit(boolean adhocAudit) {
        this.adhocAudit = adhocAudit;
    }

    public void setTeamAudit(boolean teamAudit) {
        this.teamAudit = teamAudit;
    }

    public void setValidationAudit(boolean validationAudit) {
        this.validationAudit = validationAudit;
    }

    public void setActionPlan(boolean actionPlan) {
        this.actionPlan = actionPlan;
    }

    public void setActionStep(boolean actionStep) {
        this.actionStep = actionStep;
    }

    public void setReports(boolean reports) {
        this.reports = reports;
    }

    public void setManageUsers(boolean manageUsers) {
        this.manageUsers = manageUsers;
    }

    public void setGeoFencePermission(boolean geoFencePermission) {
        this.geoFencePermission = geoFencePermission;
    }

    public AppPermissions() {
    }

    /**
     * Sets every flag except actionStep, which keeps its default of true.
     */
    public AppPermissions(boolean myAudit, boolean adhocAudit, boolean teamAudit, boolean validationAudit,
                          boolean actionPlan, boolean reports, boolean manageUsers, boolean geoFencePermission,
                          boolean ioTPermission) {
        this.myAudit = myAudit;
        this.adhocAudit = adhocAudit;
        this.teamAudit = teamAudit;
        this.validationAudit = validationAudit;
        this.actionPlan = actionPlan;
        this.reports = reports;
        this.manageUsers = manageUsers;
        this.geoFencePermission = geoFencePermission;
        this.ioTPermission = ioTPermission;
    }

    /**
     * True if any of the four audit kinds is granted. For example, teamAudit alone gives true, and
     * all four false gives false.
     */
    public boolean showAuditsTab() {
        return isMyAudit() || isAdhocAudit() ||
                isTeamAudit() || isValidationAudit();
    }

    /**
     * Also true with only actionPlan or only reports. manageUsers, geoFencePermission,
     * ioTPermission and actionStep have no effect here.
     */
    public boolean showBottomNavBar() {
        return showAuditsTab() || isActionPlan() || isReports();
    }
}
