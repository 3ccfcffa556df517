package com.app.workpulse.audit.model.response;

/**
 * Unread and critical news counts of the signed-in employee, with the first unread critical item, read by Gson.
 */
public class NewsNotificationCountResponse {
    private int totalUnRead;
    private int totalCritical;
    private int criticalNewsId;

    public int getTotalUnRead() {
        return totalUnRead;
    }

    public int getTotalCritical() {
        return totalCritical;
    }

    /** The id of the first unread critical news item. */
    public int getCriticalNewsId() {
        return criticalNewsId;
    }
}
