/*
 * Drives the app under Robolectric from its launcher intent and through the login screen, and
 * checks which screen each start ends on. launchApp asks the package manager for the intent a
 * launcher would send for this package, starts SplashActivity with it and returns the activity
 * Host.follow reaches. logIn opens LoginActivity as a new login, enters access id 1111 with the
 * given user and password, and clicks the login button. The tests show that a first start ends on
 * SignInActivity with the app database filled, and that after a login a second start goes straight
 * to MainActivity.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import com.app.workpulse.audit.db.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    static Activity launchApp() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Host.launch(SplashActivity.class, launcher);
        return Host.follow(15000);
    }

    /** Logs in through the login screen as the user of the stand-in server's data and returns the screen reached. */
    static Activity logIn(String user, String password) {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent().putExtra(LoginActivity.EXTRA_NEW, true));
        ((EditText) login.findViewById(R.id.accessId)).setText("1111");
        ((EditText) login.findViewById(R.id.userId)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.loginButton)).performClick();
        return Host.follow(20000);
    }

    @Test
    public void freshInstallEndsOnSignInWithTheDatabaseCopied() {
        Activity reached = launchApp();

        assertEquals(SignInActivity.class, reached.getClass());
        // Counting the tables in sqlite_master checks the whole schema rather than any one table,
        // so the database must already hold at least 38 tables when the sign-in screen appears.
        try (Cursor cursor = DatabaseManager.getInstance().getsSqLiteDatabase()
                .rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table'", null)) {
            cursor.moveToFirst();
            assertTrue(cursor.getInt(0) >= 38);
        }
    }

    @Test
    public void storedLoginEndsOnMainActivity() {
        launchApp();
        assertEquals(MainActivity.class, logIn("jane", "Audit1234").getClass());

        // This second launchApp starts again from the splash screen, so reaching MainActivity here
        // shows that the stored login is used and no login screen comes up.
        assertEquals(MainActivity.class, launchApp().getClass());
    }
}
