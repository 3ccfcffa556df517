/*
 * Each media kind gets a picker title, a maximum item count and a MIME type, each chosen by a
 * switch on the constant.
 */
package com.app.workpulse.audit.media_attachment.constants;

public enum MediaAttachmentType {
    TYPE_IMAGE, TYPE_VIDEO;

    public String getSelectionTitle() {
        String stringTitle;
        switch (this) {
            case TYPE_IMAGE:
                stringTitle = "Select Picture";
                break;
            case TYPE_VIDEO:
                stringTitle = "Select Video";
                break;
            default:
                stringTitle = "";
                break;
        }
        return stringTitle;
    }

    /**
     * Images allow up to 5 items and video 1. A constant without its own case falls to the default
     * and allows 0.
     */
    public int getMediaMaxCount() {
        int maxCount;
        switch (this) {
            case TYPE_IMAGE:
                maxCount = 5;
                break;
            case TYPE_VIDEO:
                maxCount = 1;
                break;
            default:
                maxCount = 0;
                break;
        }
        return maxCount;
    }

    /**
     * Gives image/jpeg or video/mp4. A constant without its own case gets an empty string.
     */
    public String getMediaType() {
        String mediaType;
        switch (this) {
            case TYPE_IMAGE:
                mediaType = "image/jpeg";
                break;
            case TYPE_VIDEO:
                mediaType = "video/mp4";
                break;
            default:
                mediaType = "";
                break;
        }
        return mediaType;
    }
}
