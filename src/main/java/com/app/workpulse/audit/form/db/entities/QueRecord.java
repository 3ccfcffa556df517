/*
 * Holds one question's state within an audit. It stores the answer id and text, comments, update
 * time, flags for attached media, action plan, not-applicable and device recording, and a timer
 * flag. The boolean helpers read these fields to tell whether anything has been recorded, and
 * isDataAttachedToQuestion combines them. Turning the timer flag off also hands this questionId to
 * TimerQueHandler's removeTimer.
 */
package com.app.workpulse.audit.form.db.entities;

import com.app.workpulse.audit.form.threads.TimerQueHandler;

import java.io.Serializable;

/**
 * isTimerRunning starts false. Neither constructor touches a running timer for questionId, so
 * records read again while a timer runs leave it running.
 */
public class QueRecord implements Serializable {
    private String questionId, answerId, comments, updateDateTime, answer, auditId;
    private boolean mediaAttached, actionPlan, markAsNa, recordByDevice;

    private boolean isTimerRunning = false;

    /**
     * Minimal form: every answer field is null and every flag false, so isDataAttachedToQuestion
     * returns false until something is set.
     */
    public QueRecord(String questionId, String auditId) {
        this.questionId = questionId;
        this.auditId = auditId;

    }

    public QueRecord(String questionId, String auditId, String answerId, String answer, String updateDateTime, String comments, boolean mediaAttached,
                     boolean actionPlan, boolean markAsNa, boolean recordByDevice) {
        this.questionId = questionId;
        this.auditId = auditId;
        this.answerId = answerId;
        this.answer = answer;
        this.updateDateTime = updateDateTime;
        this.comments = comments;
        this.mediaAttached = mediaAttached;
        this.actionPlan = actionPlan;
        this.markAsNa = markAsNa;
        this.recordByDevice = recordByDevice;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    /**
     * True when either answerId or answer is non-null. For example, answerId null with answer set
     * still counts as answered; only both null gives false.
     */
    public boolean isAnswerExist() {
        return !(answerId == null && answer == null);
    }

    public boolean isActionPlan() {
        return actionPlan;
    }

    public void setActionPlan(boolean actionPlan) {
        this.actionPlan = actionPlan;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public boolean isMediaAttached() {
        return mediaAttached;
    }

    public void setMediaAttached(boolean mediaAttached) {
        this.mediaAttached = mediaAttached;
    }

    /**
     * Only a null comments value counts as no comment; any non-null string counts as a comment.
     */
    public boolean isCommentExist() {
        return !(comments == null);
    }

    /**
     * Returns the same field as isActionPlan.
     */
    public boolean isApExist() {
        return actionPlan;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAuditId() {
        return auditId;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    /**
     * True if any one of comment, media, action plan, answer or not-applicable is present. A
     * record with only the timer or recordByDevice flag set returns false.
     */
    public boolean isDataAttachedToQuestion() {
        return isCommentExist() || isMediaAttached() || isApExist() || isAnswerExist() || isMarkAsNa();
    }

    public boolean isMarkAsNa() {
        return markAsNa;
    }

    public void setMarkAsNa(boolean markAsNa) {
        this.markAsNa = markAsNa;
    }

    public boolean isTimerRunning() {
        return isTimerRunning;
    }

    public void setTimerRunning(boolean timerRunning) {
        // Passing false calls removeTimer before the flag changes, even when the flag is already
        // false; passing true only sets the flag.
        if (timerRunning == false) removeTimer();
        isTimerRunning = timerRunning;
    }

    private void removeTimer() {
        // Creates a new TimerQueHandler on each call and passes this record's questionId, which
        // may be null if it was never set.
        new TimerQueHandler().removeTimer(questionId);
    }

    public boolean isRecordByDevice() {
        return recordByDevice;
    }

    public void setRecordByDevice(boolean recordByDevice) {
        this.recordByDevice = recordByDevice;
    }
}
