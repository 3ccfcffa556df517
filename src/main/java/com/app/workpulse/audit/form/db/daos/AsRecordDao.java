package com.app.workpulse.audit.form.db.daos;

import com.app.workpulse.audit.form.db.entities.AsRecord;

import java.util.List;

/**
 * Data access for AsRecord rows, which reference action plans through trn_ap_id.
 */
public interface AsRecordDao {
    List<Long> insert(List<AsRecord> asRecordList);

    int deleteAs(String apId, String asId);

    int deleteAs(String asId);

    int deleteAuditAs(String asId);

    /**
     * Takes an action plan id, unlike the other methods that take asId.
     */
    List<AsRecord> getActionStepList(String actionPlanId);
}
