/*
 * Describes one uploaded image: its ids, type, URL, field type, and the audit, question or action
 * plan it belongs to. It is Serializable and read from JSON by Gson. Only imageUploadId has Gson
 * annotations, taking the JSON key id.
 */
package com.app.workpulse.audit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageUrl implements Serializable {
    private String imageId, imageType, imageUrl, fieldType, auditId, questionId, actionPlanId;
    @Expose
    @SerializedName("id")
    private int imageUploadId;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * An int, so it stays 0 when the JSON has no id key.
     */
    public int getImageUploadId() {
        return imageUploadId;
    }

    public void setImageUploadId(int imageUploadId) {
        this.imageUploadId = imageUploadId;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getAuditId() {
        return auditId;
    }

    public void setAuditId(String auditId) {
        this.auditId = auditId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getActionPlanId() {
        return actionPlanId;
    }

    public void setActionPlanId(String actionPlanId) {
        this.actionPlanId = actionPlanId;
    }

    @Override
    public String toString() {
        // imageUploadId is printed inside quotes like the strings, although it is an int.
        return "ImageUrl{" +
                "imageId='" + imageId + '\'' +
                ", imageType='" + imageType + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageUploadId='" + imageUploadId + '\'' +
                ", fieldType='" + fieldType + '\'' +
                ", auditId='" + auditId + '\'' +
                ", questionId='" + questionId + '\'' +
                ", actionPlanId='" + actionPlanId + '\'' +
                '}';
    }
}
