/*
 * Holds a form's metadata: name, version, description, access and fillable types, question count
 * and status. It also acts as a filter option through FilterSubCategories, with iId as the filter
 * id, formName as the label, and isChecked as the selection state. It keeps a list of
 * QuestionCategory entries.
 */
package com.app.workpulse.audit.model;

import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

import java.util.ArrayList;

public class Form implements FilterSubCategories {
    /**
     * The form's own id. getCategoryId returns the same value, so the form id doubles as the
     * filter id.
     */
    private String iId;
    private String accessId;
    private String formDesc;
    private String formName;
    private String formVersion;
    private String help;
    private String reportType;
    private String fillableType;
    private String appAccess;
    /**
     * A separate stored value. Nothing here derives it from the categories.
     */
    private int questionCount;
    private int status;
    //meta keys
    private boolean isChecked;
    /**
     * Has no getter or setter and is left out of toString.
     */
    private ArrayList<QuestionCategory> categoryArrayList;

    public String getiId() {
        return iId;
    }

    public void setiId(String iId) {
        this.iId = iId;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getFormDesc() {
        return formDesc;
    }

    public void setFormDesc(String formDesc) {
        this.formDesc = formDesc;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormVersion() {
        return formVersion;
    }

    public void setFormVersion(String formVersion) {
        this.formVersion = formVersion;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getFillableType() {
        return fillableType;
    }

    public void setFillableType(String fillableType) {
        this.fillableType = fillableType;
    }

    public String getAppAccess() {
        return appAccess;
    }

    public void setAppAccess(String appAccess) {
        this.appAccess = appAccess;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints every metadata field but leaves out isChecked and categoryArrayList.
        return "Form{" +
                "iId='" + iId + '\'' +
                ", accessId='" + accessId + '\'' +
                ", formDesc='" + formDesc + '\'' +
                ", formName='" + formName + '\'' +
                ", formVersion='" + formVersion + '\'' +
                ", help='" + help + '\'' +
                ", reportType='" + reportType + '\'' +
                ", fillableType='" + fillableType + '\'' +
                ", appAccess='" + appAccess + '\'' +
                ", questionCount=" + questionCount +
                ", status=" + status +
                '}';
    }

    @Override
    public String getCategoryId() {
        // Returns iId, so a filter matched on this id matches the form itself.
        return iId;
    }

    @Override
    public String getCategoryName() {
        return formName;
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }
}
