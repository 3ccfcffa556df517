/*
 * Supplies app permissions by delegating to the shared DatabaseManager instance fetched once at
 * construction; the repository keeps no other state.
 */
package com.app.workpulse.audit.audit_list.repos;

import android.app.Application;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.model.AppPermissions;

public class AuditsRepository {
    private DatabaseManager mDatabaseManager;

    public AuditsRepository(Application application) {
        mDatabaseManager = DatabaseManager.getInstance();
    }

    public AppPermissions getPermissions() {
        return mDatabaseManager.getAppPermissions();
    }
}
