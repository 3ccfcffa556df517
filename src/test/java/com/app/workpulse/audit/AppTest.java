package com.app.workpulse.audit;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.AuditRoomDatabase;
import com.app.workpulse.audit.handlers.SyncApiHandlerNew;
import com.app.workpulse.audit.profile.ProfileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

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
        Host.stopServer();
        DatabaseManager.getInstance();
        DatabaseManager.resetInstance();
        if (AuditRoomDatabase.INSTANCE != null) {
            AuditRoomDatabase.INSTANCE.close();
            AuditRoomDatabase.INSTANCE = null;
        }
        SyncApiHandlerNew.isSyncRunning = false;
        ProfileUtil.loginUserProfileImage = null;
        // Holds the receivers of earlier tests' activities (never destroyed), which would go on reacting to SyncDone.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Keeps each authority's roots, which lie under an earlier test's files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }
}
