package com.app.workpulse.audit.model.response;

import androidx.annotation.NonNull;

/**
 * Answer to starting a scheduled audit, read by Gson: status true means it may start; otherwise
 * auditStart names the employee who already started it.
 */
public class StartScheduledAuditResposne {
    private boolean status;
    private AuditStart auditStart;

    public boolean getStatus() {
        return status;
    }

    public AuditStart getAuditStart() {
        return auditStart;
    }

    @NonNull
    @Override
    public String toString() {
        return "StartScheduledAuditResposne{" +
                "status=" + status +
                ", auditStart=" + (auditStart != null ? auditStart.empName : null) +
                '}';
    }

    public static class AuditStart {
        private String empName;

        public String getEmpName() {
            return empName;
        }
    }
}
