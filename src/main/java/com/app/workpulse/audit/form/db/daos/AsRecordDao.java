/*
 * Declares AsRecord storage: a batch insert, deletes by audit and question, by actionPlanId or by
 * audit, and a list read by actionPlanId.
 */
package com.app.workpulse.audit.form.db.daos;

import com.app.workpulse.audit.form.db.entities.AsRecord;

import java.util.List;

public interface AsRecordDao {
    List<Long> insert(List<AsRecord> asRecordList);

    int deleteAs(String auditId, String relQuestionId);

    int deleteAs(String actionPlanId);

    int deleteAuditAs(String auditId);

    List<AsRecord> getActionStepList(String actionPlanId);
}
