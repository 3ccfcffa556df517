/*
 * Holds one audit report card: audit metadata, nested duration, score, status and secondary-audit
 * objects, and a nested validation audit of the same type. A UI flag, isViewAuditInfoClicked, is
 * combined with defaultValidation. Together they decide whether getAuditDetails returns the nested
 * validation audit or this report, and they also set the card colour and two view visibility
 * values. compareTo orders reports by lastAccessTime, with the greatest value first.
 */
package com.app.workpulse.audit.model;

import android.view.View;

import com.app.workpulse.audit.R;

import java.io.Serializable;

public class AuditReportDetails implements Comparable<AuditReportDetails> {
    private String auditId;
    private String formScheduleId;
    private String auditName;
    private String formName;
    private String formId;
    private String auditedBy;
    private String locationId;
    private String locationName;
    private String auditStartTime;
    private String auditEndTime;
    private String lastAccessTime;
    private String updateExpiryTime;
    private String pcNumber;
    private String comments;
    private String empId;
    private Duration duration;
    private Score score;
    private int elapsedSeconds;
    private int thresholdMinute;
    private boolean allowEdit;
    private int totalActionPlan;
    private int completedActionPlan;
    private String reviewAuditId;
    private AuditStatus auditStatus;
    private boolean defaultValidation;
    private SecondaryAudit secondaryAudit;
    /**
     * A nested report of the same type. getAuditDetails returns it in place of this report while
     * isNeedValidationAuditDetails is true, and returns null then if this field is null.
     */
    private AuditReportDetails validationAudit;
    //Meta property
    private boolean isViewAuditInfoClicked = false;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    public int getThresholdMinute() {
        return thresholdMinute;
    }

    public void setThresholdMinute(int thresholdMinute) {
        this.thresholdMinute = thresholdMinute;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public String getAuditStartTime() {
        return auditStartTime;
    }

    public void setAuditStartTime(String auditStartTime) {
        this.auditStartTime = auditStartTime;
    }

    public String getAuditEndTime() {
        return auditEndTime;
    }

    public void setAuditEndTime(String auditEndTime) {
        this.auditEndTime = auditEndTime;
    }

    public String getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(String lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getAuditedBy() {
        return auditedBy;
    }

    public void setAuditedBy(String auditedBy) {
        this.auditedBy = auditedBy;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getAuditId() {
        return auditId;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    public String getFormScheduleId() {
        return formScheduleId;
    }

    public String getUpdateExpiryTime() {
        return updateExpiryTime;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public int getTotalActionPlan() {
        return totalActionPlan;
    }

    public int getCompletedActionPlan() {
        return completedActionPlan;
    }

    public String getReviewAuditId() {
        return reviewAuditId;
    }

    public AuditStatus getAuditStatus() {
        return auditStatus;
    }


    public boolean isDefaultValidation() {
        return defaultValidation;
    }

    public AuditReportDetails getValidationAudit() {
        return validationAudit;
    }

    public boolean isViewAuditInfoClicked() {
        return isViewAuditInfoClicked;
    }

    public void setViewAuditInfoClicked(boolean viewAuditInfoClicked) {
        isViewAuditInfoClicked = viewAuditInfoClicked;
    }

    public SecondaryAudit getSecondaryAudit() {
        return secondaryAudit;
    }

    /**
     * Traced cases: defaultValidation true and not clicked returns validationAudit.
     * Defaultvalidation true and clicked returns this. defaultValidation false returns this
     * whatever the flag.
     */
    public AuditReportDetails getAuditDetails() {
        return isNeedValidationAuditDetails() ? getValidationAudit() : this;
    }

    /**
     * True only for a default-validation report whose own info has not been opened.
     * getAuditDetails and getVisibility both turn on this one test.
     */
    public boolean isNeedValidationAuditDetails() {
        return isDefaultValidation() && !isViewAuditInfoClicked();
    }

    /**
     * The arguments are swapped, so the greater lastAccessTime sorts first. This is plain String
     * comparison, so it is chronological only when all times share one fixed-width format. If
     * either time is null, the two reports compare as equal.
     */
    @Override
    public int compareTo(AuditReportDetails obj) {
        if (lastAccessTime != null && obj.getLastAccessTime() != null) {
            return obj.getLastAccessTime().compareTo(lastAccessTime);
        } else {
            return 0;
        }
    }

    /**
     * Returns a colour resource id, not a colour value. It is grey only when defaultValidation is
     * true and the info has been opened, and white otherwise.
     */
    public int getReportCardColor() {
        return isDefaultValidation() && isViewAuditInfoClicked() ?
                R.color.report_card_flip_bg_grey : R.color.white;
    }

    public int getViewAuditInfoVisibility() {
        // Thanks to &&, getSecondaryAudit() is called only when defaultValidation is true. In that
        // case secondaryAudit must be non-null, or the call throws NullPointerException.
        return isDefaultValidation() && getSecondaryAudit().isShow() ? View.VISIBLE : View.GONE;
    }

    /**
     * VISIBLE in exactly the cases where getAuditDetails returns the validation audit instead of
     * this report.
     */
    public int getVisibility() {
        return isNeedValidationAuditDetails() ? View.VISIBLE : View.GONE;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * AuditReportDetails. The same holds for Score, Trend, AuditStatus and SecondaryAudit.
     */
    public class Duration implements Serializable {
        private String time;
        private String color;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    public class Score implements Serializable {
        private String current;
        private String previousAvg;
        private String variance;
        /**
         * trend has no getter or setter here.
         */
        private Trend trend;
        private String color;

        public String getPreviousAvg() {
            return previousAvg;
        }

        public String getVariance() {
            return variance;
        }

        public String getCurrent() {
            return current;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    public class Trend implements Serializable {
        private int state;
        private String color;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    public class AuditStatus implements Serializable {
        private String status;
        private boolean validation;
        private String color;

        public boolean isValidation() {
            return validation;
        }

        public void setValidation(boolean validation) {
            this.validation = validation;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getColor() {
            // Falls back to the black hex string #000000 when no colour was set.
            return color != null ? color : "#000000";
        }

        public void setColor(String color) {
            this.color = color;
        }
    }


    /**
     * Read-only here. show decides whether getViewAuditInfoVisibility gives VISIBLE for a
     * default-validation report.
     */
    public class SecondaryAudit implements Serializable {
        private boolean show;
        private String label;
        private String color;

        public boolean isShow() {
            return show;
        }

        public String getLabel() {
            return label;
        }

        public String getColor() {
            return color;
        }
    }
}
