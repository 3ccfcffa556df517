package com.app.workpulse.audit.form.db.entities;

/**
 * The stored audit-details JSON of one audit, keyed by audit id (table Summary: audit_id,
 * summary_json).
 */
public class Summary {
    private String auditId, summaryJson;

    public Summary(String auditId, String summaryJson) {
        this.auditId = auditId;
        this.summaryJson = summaryJson;
    }

    public String getAuditId() {
        return auditId;
    }

    public String getSummaryJson() {
        return summaryJson;
    }
}
