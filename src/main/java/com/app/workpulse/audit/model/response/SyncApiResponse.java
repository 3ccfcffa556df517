package com.app.workpulse.audit.model.response;

import com.app.workpulse.audit.model.SyncData;

/**
 * The master-data sync answer, read by Gson; only the rows are used.
 */
public class SyncApiResponse {
    private SyncData[] syncData;

    public SyncData[] getSyncData() {
        return syncData;
    }
}
