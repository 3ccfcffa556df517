/*
 * Request body for posting a comment with an optional media reference; the constructor turns the
 * media id into text and logs the built request.
 */
package com.app.workpulse.audit.action_plan.view.action_step.models.requests;

import android.util.Log;

public class SubmitCommentRequest {
    public static final String TAG = SubmitCommentRequest.class.getCanonicalName();
    private String id;
    private String comment;
    private String mediaId;

    public SubmitCommentRequest(String id, String comment, int mediaId) {
        this.id = id;
        this.comment = comment;
        // Only a positive id becomes text, so 42 gives "42" while 0 or -1 give an empty string.
        this.mediaId = mediaId > 0 ? String.valueOf(mediaId) : "";
        Log.d(TAG, "SubmitCommentRequest: "+toString());
    }

    @Override
    public String toString() {
        return "SubmitCommentRequest{" +
                "id='" + id + '\'' +
                ", comment='" + comment + '\'' +
                ", mediaId='" + mediaId + '\'' +
                '}';
    }
}
