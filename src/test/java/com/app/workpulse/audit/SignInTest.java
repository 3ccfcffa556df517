/*
 * Robolectric tests of sign-in, saved accounts, the intro tour, the admin PIN pad, password reset,
 * logout and expired sessions. The helpers move between screens by clicking and taking the started
 * activity with `Host.follow`. They find dialogs by scanning the text of every shown dialog, and
 * they wait out the first sync by polling `SyncApiHandlerNew.isSyncRunning`. `employeeInfo` calls
 * the server with a given Authorization value and attaches the status the connection recorded, so
 * a test can see whether a token is still accepted. Login state in `UserPreference` and saved
 * accounts in `LoginSharedPreferenceUtil` carry from step to step within a test.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.handlers.SyncApiHandlerNew;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.LoggedUser;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.LoginSharedPreferenceUtil;
import com.app.workpulse.audit.util.ServerConnection;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    /** From the app's start, SignIn's button; with no saved account on a fresh install it opens LoginActivity. */
    private static LoginActivity loginScreen() {
        LaunchTest.launchApp().findViewById(R.id.signin).performClick();
        return (LoginActivity) Host.follow(5000);
    }

    /**
     * Fills the three fields without pressing the button.
     */
    private static void type(Activity screen, String accessId, String user, String password) {
        ((EditText) screen.findViewById(R.id.accessId)).setText(accessId);
        ((EditText) screen.findViewById(R.id.userId)).setText(user);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Waits until a dialog on screen shows the text, and returns that dialog. */
    private static Dialog dialogWith(String text) {
        // The lambda cannot assign a local, so the match is kept in a one-element array.
        Dialog[] found = new Dialog[1];
        Host.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Matches any shown dialog whose texts contain the wanted text as a substring; if
                // several match, the last one in the list is returned.
                if (dialog.isShowing() && Host.texts(dialog.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text))) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    /** Picks a drawer item of the main screen as a tap on it does. */
    private static void drawer(Activity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.navigation_view);
        // Runs the menu's selection handling for that id directly, without opening the drawer.
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    private static Activity mainAfterFirstSync(Activity main) {
        assertEquals(MainActivity.class, main.getClass());
        // Login starts a sync, and later steps wait up to 30 seconds for it to end so they don't
        // overlap it.
        Host.waitUntil(() -> !SyncApiHandlerNew.isSyncRunning, 30000);
        return main;
    }

    /** The employee info the stand-in server gives for an Authorization value, with the status it answered. */
    private static JSONObject employeeInfo(String auth) throws Exception {
        String body = new ServerConnection(RuntimeEnvironment.getApplication())
                .makeGetRequestWithoutRequestBody(Host.server().baseUrl() + "api/employee/info?appVersion=5.3.0", auth);
        // The status is read from `Constant.STATUS_CODE` right after the call so that it belongs
        // to this request.
        return new JSONObject(body).put("status", Constant.STATUS_CODE);
    }

    @Test
    public void logInRegistersTheDeviceSavesTheAccountAndOpensMain() throws Exception {
        LoginActivity login = loginScreen();
        type(login, "1111", "jane", "Audit1234");
        login.findViewById(R.id.loginButton).performClick();

        mainAfterFirstSync(Host.follow(20000));
        JSONObject info = employeeInfo(new UserPreference().getAuthToken());
        // Login registered the device token the app holds in `AuditAppManager`.
        assertEquals(AuditAppManager.sFcmToken, info.getString("deviceToken"));
        List<LoggedUser> saved = LoginSharedPreferenceUtil.getSharedData(RuntimeEnvironment.getApplication());
        assertEquals(1, saved.size());
        // Exactly one account is saved, and its user id, password, access id and first name are
        // joined by spaces for one comparison.
        assertEquals("jane Audit1234 1111 Jane", saved.get(0).getUserId() + " " + saved.get(0).getPassword() + " "
                + saved.get(0).getAccessId() + " " + saved.get(0).getFirstName());
    }

    @Test
    public void emptyFieldsAreRefusedEachWithItsOwnMessage() {
        LoginActivity login = loginScreen();
        View button = login.findViewById(R.id.loginButton);

        // The fields are checked in this order: user name, then password, then access id, each
        // refusal with its own message.
        button.performClick();
        dialogWith(login.getString(R.string.LOGIN_VALIDATION_MSG_USERNAME)).dismiss();
        ((EditText) login.findViewById(R.id.userId)).setText("jane");
        button.performClick();
        dialogWith(login.getString(R.string.LOGIN_VALIDATION_MSG_PASSWORD)).dismiss();
        ((EditText) login.findViewById(R.id.password)).setText("Audit1234");
        button.performClick();
        dialogWith(login.getString(R.string.LOGIN_VALIDATION_MSG_ACCESS_ID));
        // No screen is started while any field is empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersTextAndClearsTheFields() {
        LoginActivity login = loginScreen();
        type(login, "1111", "jane", "Wrong0000");
        login.findViewById(R.id.loginButton).performClick();

        dialogWith("The user name, password or company code is incorrect.");
        // Both fields are cleared, so their joined text is empty.
        assertEquals("", text(login, R.id.userId) + text(login, R.id.password));
        // A refused login leaves the app logged out.
        assertFalse(new UserPreference().isLoginDone());
    }

    @Test
    public void savedAccountLogsInOnTapAndIsDeletedBySwipe() {
        LaunchTest.launchApp();
        Activity main = mainAfterFirstSync(LaunchTest.logIn("jane", "Audit1234"));
        ListView list = savedAccounts(main);
        // A row shows the initials, the full name and the login id.
        assertEquals("[JD, Jane Doe, as jane]", Host.texts(list.getChildAt(0)).toString());

        // Tapping a saved account opens `LoginActivity`, which logs in on its own and goes on to
        // the main screen.
        shadowOf(list).performItemClick(0);
        Activity auto = Host.follow(5000);
        assertEquals(LoginActivity.class, auto.getClass());
        main = mainAfterFirstSync(Host.follow(20000));

        list = savedAccounts(main);
        View row = list.getChildAt(0);
        // Swiping reveals the delete button; deleting empties both the list and the stored
        // accounts.
        swipeLeft(row);
        row.findViewById(R.id.delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(LoginSharedPreferenceUtil.getSharedData(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void aSavedAccountWithoutALastNameIsListed() {
        LaunchTest.launchApp();
        Activity main = mainAfterFirstSync(LaunchTest.logIn("lee", "Lone3456"));
        ListView list = savedAccounts(main);
        // With no last name, the initials come from the first name alone and the name keeps its
        // trailing space.
        assertEquals("[L, Lee , as lee]", Host.texts(list.getChildAt(0)).toString());
    }

    /** Logs out from the drawer and opens the saved accounts from the sign-in screen. */
    private static ListView savedAccounts(Activity main) {
        drawer(main, R.id.menu_logout);
        // `button1` is the dialog's positive button.
        dialogWith("Are you sure").findViewById(android.R.id.button1).performClick();
        Host.follow(5000).findViewById(R.id.signin).performClick();
        // With an account saved, sign-in opens the saved-accounts list.
        return ((LoggedInUserActivity) Host.follow(5000)).findViewById(R.id.listView);
    }

    /** Drags the row from its right edge to its left, as a finger does. */
    private static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // The drag starts 5 px in from the right edge; 10 moves at 10 ms steps take x down by
        // tenths of that start to 0, so a 100 px row goes 95, 85.5 and on to 0, and the finger
        // lifts at x 5.
        float x = row.getWidth() - 5;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 5, y, 0));
        // The row is the app's swipe layout, while its open status uses the library's enum.
        Host.waitUntil(() -> ((com.android.workplulse.listswipelibrary.SwipeLayout) row).getOpenStatus()
                == com.daimajia.swipe.SwipeLayout.Status.Open, 3000);
    }

    @Test
    public void introTourShowsEightPagesFromSignInAndTheDrawer() {
        LaunchTest.launchApp();
        // The intro tour opens on its own at first launch.
        IntroScreenActivity intro = (IntroScreenActivity) Host.next();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.indicator).getVisibility());
        pager.setCurrentItem(7);
        // Page index 7, the last of 8, shows `Cancel` in place of `Skip`.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.skip).getVisibility());
        intro.findViewById(R.id.cancel).performClick();
        assertTrue(intro.isFinishing());

        drawer(mainAfterFirstSync(LaunchTest.logIn("jane", "Audit1234")), R.id.menu_quick_tour);
        intro = (IntroScreenActivity) Host.next();
        // Opened from the drawer, the tour shows no `Skip` on its first page either.
        assertEquals(View.GONE, intro.findViewById(R.id.skip).getVisibility());
        intro.findViewById(R.id.cancel).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void holdingTheLogoOpensThePinPadWhichRefusesAWrongPin() {
        LoginActivity login = loginScreen();
        // Only a down event is sent, with no up, so the logo counts as held; the pad can take
        // several seconds to appear.
        login.findViewById(R.id.logo).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Host.waitUntil(() -> login.getFragmentManager().findFragmentByTag("AdminPinFragment") != null, 8000);
        View pad = login.getFragmentManager().findFragmentByTag("AdminPinFragment").getView();
        // Taps each of the six digit columns once.
        for (int id : new int[]{R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6}) {
            pad.findViewById(id).performClick();
        }

        dialogWith(Constant.WRONG_PIN);
        // A refused PIN does not open the admin login.
        assertNull(login.getFragmentManager().findFragmentByTag("AdminLoginFragment"));
    }

    @Test
    public void forgotPasswordMailsTheLinkForAKnownEmail() {
        loginScreen().findViewById(R.id.forgotPassword).performClick();
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) Host.follow(5000);
        ((EditText) forgot.findViewById(R.id.emailId)).setText("jane.doe@example.org");
        forgot.findViewById(R.id.emailLink).performClick();

        // Confirming the dialog closes the reset screen.
        dialogWith("A link has been mailed to 'jane.doe@example.org'").findViewById(R.id.ok).performClick();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesAnEmptyABadAndAnUnknownEmail() {
        loginScreen().findViewById(R.id.forgotPassword).performClick();
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) Host.follow(5000);
        EditText email = forgot.findViewById(R.id.emailId);

        // The email is checked in this order: empty, then format, then the server's answer for an
        // unknown address.
        forgot.findViewById(R.id.emailLink).performClick();
        dialogWith("Email Id required").dismiss();
        email.setText("jane.doe@example");
        forgot.findViewById(R.id.emailLink).performClick();
        dialogWith("Valid Email Id required").dismiss();
        email.setText("nobody@example.org");
        forgot.findViewById(R.id.emailLink).performClick();
        dialogWith("Something went wrong").findViewById(R.id.ok).performClick();
        // After the server error the screen stays open so the user can retry.
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void drawerLogoutEndsTheSessionAndTheNextLoginIsPrefilled() throws Exception {
        LaunchTest.launchApp();
        Activity main = mainAfterFirstSync(LaunchTest.logIn("jane", "Audit1234"));
        // The token is kept so that the test can check after logout that the server refuses it.
        String auth = new UserPreference().getAuthToken();
        drawer(main, R.id.menu_logout);
        dialogWith("Are you sure").findViewById(android.R.id.button1).performClick();

        Activity signIn = Host.follow(5000);
        assertEquals(SignInActivity.class, signIn.getClass());
        assertFalse(new UserPreference().isLoginDone());
        Host.waitUntil(() -> {
            try {
                // The server refuses the old token with 401 soon after logout, so the test polls
                // for up to 5 seconds.
                return employeeInfo(auth).getInt("status") == 401;
            } catch (Exception e) {
                // `employeeInfo` throws checked exceptions that the condition cannot, so they are
                // rethrown as failures.
                throw new AssertionError(e);
            }
        }, 5000);
        signIn.findViewById(R.id.signin).performClick();
        // `other` on the saved-accounts screen opens the login form.
        Host.follow(5000).findViewById(R.id.other).performClick();
        Activity login = Host.follow(5000);
        // User id and access id come back prefilled, while the password stays empty.
        assertEquals("jane 1111 ", text(login, R.id.userId) + " " + text(login, R.id.accessId) + " " + text(login, R.id.password));
    }

    @Test
    public void aStaleTokenAnswered401LogsOutAfterTheErrorDialog() {
        LaunchTest.launchApp();
        Activity main = mainAfterFirstSync(LaunchTest.logIn("jane", "Audit1234"));
        // Swaps in a token the server rejects, so the next request receives 401.
        new UserPreference().saveLoginAuth("stale-token");
        drawer(main, R.id.menu_sync_all);
        // Confirming the expiry dialog logs the user out.
        dialogWith("Your session has expired").findViewById(android.R.id.button1).performClick();
        assertEquals(SignInActivity.class, Host.follow(5000).getClass());
        assertFalse(new UserPreference().isLoginDone());

        main = mainAfterFirstSync(LaunchTest.logIn("jane", "Audit1234"));
        new UserPreference().saveLoginAuth("stale-token");
        main.findViewById(R.id.menu_action_plans).performClick();
        // On this path the negative button (`button2`) also leads to sign-in.
        dialogWith("Your session has expired").findViewById(android.R.id.button2).performClick();
        assertEquals(SignInActivity.class, Host.follow(5000).getClass());
    }
}
