package com.app.workpulse.audit.model.response;

/**
 * Scheduled-audit counts per audit menu, read by Gson. There is no ad hoc count; that one is
 * counted locally.
 */
public class AuditCountResponse {
    private int myAuditCount;
    private int validationAuditMyCount;
    private int validationAuditTeamCount;
    private int teamAuditUserCount;
    private int teamAuditLocationCount;

    public int getMyAuditCount() {
        return myAuditCount;
    }

    public int getValidationAuditMyCount() {
        return validationAuditMyCount;
    }

    public int getValidationAuditTeamCount() {
        return validationAuditTeamCount;
    }

    public int getTeamAuditUserCount() {
        return teamAuditUserCount;
    }

    public int getTeamAuditLocationCount() {
        return teamAuditLocationCount;
    }
}
