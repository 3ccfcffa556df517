/*
 * Holds the fields of a close-action-plan request and writes them to the debug log through
 * toString as soon as it is built.
 */
package com.app.workpulse.audit.action_plan.view.models.requests;

import android.util.Log;

public class CloseActionPlanRequest {
    public static final String TAG = CloseActionPlanRequest.class.getCanonicalName();

    private String id;
    private String empId;
    private String comment;
    private int mediaId;

    public CloseActionPlanRequest(String id, String empId, String comment, int mediaId) {
        this.id = id;
        this.empId = empId;
        this.comment = comment;
        // Zero or negative media ids are stored as 0, so -1 becomes 0 and the request never holds
        // a negative id.
        this.mediaId = mediaId <= 0 ? 0 : mediaId;
        // The comment text goes into the debug log along with the ids.
        Log.d(TAG, "CloseActionPlanRequest " + toString());
    }

    @Override
    public String toString() {
        return "CloseActionPlanRequest{" +
                "id='" + id + '\'' +
                ", empId='" + empId + '\'' +
                ", comment='" + comment + '\'' +
                ", mediaId='" + mediaId + '\'' +
                '}';
    }
}
