package com.app.workpulse.audit.model.response;

import com.app.workpulse.audit.model.AuditReportDetails;

import java.util.List;

/**
 * One page of the report list, read by Gson.
 */
public class AuditReportListResponse {
    private List<AuditReportDetails> auditReportList;
    private boolean hasMoreData;

    public List<AuditReportDetails> getAuditReportList() {
        return auditReportList;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }
}
