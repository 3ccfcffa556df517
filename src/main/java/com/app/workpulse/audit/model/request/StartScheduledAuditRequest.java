package com.app.workpulse.audit.model.request;

/**
 * Names the scheduled audit to start; the id goes into the start URL and is also the body.
 */
public class StartScheduledAuditRequest {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
