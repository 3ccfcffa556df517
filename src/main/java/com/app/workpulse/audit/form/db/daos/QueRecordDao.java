package com.app.workpulse.audit.form.db.daos;

import com.app.workpulse.audit.form.db.entities.QueRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for QueRecord rows, keyed by audit_id together with que_id.
 */
public interface QueRecordDao {
    Long insert(QueRecord queRecord);

    List<Long> insert(ArrayList<QueRecord> queRecords);

    /**
     * queIds is used as a list of question ids to match within one audit.
     */
    List<QueRecord> getAnswers(String audit_id, String[] queIds);

    int updateAnswer(
            String answerId,
            String answer,
            boolean markAsNa,
            String updateDateTime,
            boolean recordByDevice,
            String queId,
            String auditId
    );

    String getAnswer(String audit_id, String que_id);

    List<QueRecord> getAuditAnswers(String audit_id);

    int deleteAuditQuestions(String audit_id);

    /**
     * This sets the action plan flag of the question queId in the audit auditId and returns
     * the number of rows changed.
     */
    int updateWidgetActionPlan(boolean isActionPlan, String queId, String auditId);

    boolean isMediaAttached(String auditId, String questionId);
}
