package com.app.workpulse.audit;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.AuditRoomDatabase;
import com.app.workpulse.audit.handlers.SyncApiHandlerNew;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: each test runs the app from a fresh install against the stand-in server; the app's
 * singletons, which outlive one test's application under Robolectric, are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() {
        Host.server();
    }

    @After
    public void dropSingletons() {
        DatabaseManager.getInstance();
        DatabaseManager.resetInstance();
        if (AuditRoomDatabase.INSTANCE != null) {
            AuditRoomDatabase.INSTANCE.close();
            AuditRoomDatabase.INSTANCE = null;
        }
        SyncApiHandlerNew.isSyncRunning = false;
    }
}
