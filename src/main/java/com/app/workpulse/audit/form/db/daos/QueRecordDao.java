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
            String audit_id,
            String que_id,
            boolean answered,
            String ans,
            boolean flagged,
            String comment,
            String action_plan_id
    );

    String getAnswer(String audit_id, String que_id);

    List<QueRecord> getAuditAnswers(String audit_id);

    int deleteAuditQuestions(String audit_id);

    /**
     * This sets the loading flag for the widget tied to action_plan_id in the given audit and
     * returns the number of rows changed.
     */
    int updateWidgetActionPlan(boolean loading, String audit_id, String action_plan_id);

    boolean isMediaAttached(String auditId, String questionId);
}
