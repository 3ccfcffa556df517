/*
 * Holds one media item: its URL, image id and media type, tied within an audit either to a
 * question or to an action plan. Three constructors fill different subsets of the fields. Any
 * field a constructor skips stays null, or 0 for uploadId, until a setter fills it.
 */
package com.app.workpulse.audit.form.db.entities;

import java.io.Serializable;

public class MediaAttachment implements Serializable {

    private String questionId;
    private String auditId;
    private String mediaUrl;
    private String imageId;
    /**
     * Defaults to 0 when the object is built without an upload id.
     */
    private int uploadId;
    private String mediaType;
    private String actionPlanId;

    /**
     * Question-bound form: sets questionId and leaves actionPlanId null and uploadId at 0.
     */
    public MediaAttachment(String questionId, String auditId, String mediaUrl, String imageId, String mediaType) {
        this.questionId = questionId;
        this.auditId = auditId;
        this.mediaUrl = mediaUrl;
        this.imageId = imageId;
        this.mediaType = mediaType;
    }

    /**
     * Action-plan form: sets actionPlanId and uploadId and leaves questionId null.
     */
    public MediaAttachment(String actionPlanId, String auditId, String mediaUrl, String imageId, String mediaType, int uploadId) {
        this.actionPlanId = actionPlanId;
        this.auditId = auditId;
        this.mediaUrl = mediaUrl;
        this.imageId = imageId;
        this.mediaType = mediaType;
        this.uploadId = uploadId;
    }

    /**
     * Media fields only: questionId, auditId and actionPlanId stay null and uploadId stays 0.
     */
    public MediaAttachment(String mediaUrl, String imageId, String mediaType) {
        this.mediaUrl = mediaUrl;
        this.imageId = imageId;
        this.mediaType = mediaType;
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

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getActionPlanId() {
        return actionPlanId;
    }

    public void setActionPlanId(String actionPlanId) {
        this.actionPlanId = actionPlanId;
    }
}
