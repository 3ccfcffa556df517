/*
 * Declares the ApRecord operations: one insert, deletes by audit with or without a question, and
 * reads of an audit's list, one record, its action_plan_id and a count.
 */
package com.app.workpulse.audit.form.db.daos;

import com.app.workpulse.audit.form.db.entities.ApRecord;

import java.util.List;

public interface ApRecordDao {

    Long insert(ApRecord apRecord);

    int deleteActionPlan(String auditId, String relQuestionId);

    int deleteActionPlan(String auditId);

    List<ApRecord> getActionPlanList(String auditId);

    String getActionPlanId(String relQuestionId, String auditId);

    ApRecord getActionPlan(String relQuestionId, String auditId);

    int actionPlanCount(String auditId);
}
