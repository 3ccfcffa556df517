package com.app.workpulse.audit.model.response;

/**
 * Unread and critical news counts of the signed-in employee, read by Gson.
 */
public class NewsNotificationCountResponse {
    private int totalUnRead;
    private int totalCritical;

    public int getTotalUnRead() {
        return totalUnRead;
    }

    public int getTotalCritical() {
        return totalCritical;
    }
}
