/*
 * Exercises the main screen after a full sign-in: the tabs, the drawer, syncs, the user's own
 * profile, news, web pages, settings and the no-internet banner. signIn walks from launchApp
 * through the sign-in and login screens. It registers syncDone for the local "SyncDone" broadcast
 * before the login click, so the first sync is counted too, and stopCounting unregisters it after
 * each test. Sync tests read syncsDone before they act, wait for it to grow, then check tables
 * through count. click, find and drawerItem reach views by their visible text, while web and
 * visitAndReturn inspect and finish WebView screens through Robolectric shadows.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.workpulse.audit.action_plan.view.action_step.fragments.ActionStepFragment;
import com.app.workpulse.audit.action_plan.view.fragments.ActionPlanFragment;
import com.app.workpulse.audit.activities.CriticalNewsActivity;
import com.app.workpulse.audit.activities.SettingsActivity;
import com.app.workpulse.audit.audit_list.fragments.AuditMenuFragment;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.dialog_fragment.ApiErrorDialogFragment;
import com.app.workpulse.audit.form.recordtemp.preference.ThermoLibPreference;
import com.app.workpulse.audit.fragments.AuditReportListFragment;
import com.app.workpulse.audit.fragments.UserProfileFragment;
import com.app.workpulse.audit.handlers.SyncApiHandlerNew;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.SyncData;
import com.app.workpulse.audit.model.SyncDataParser;
import com.app.workpulse.audit.preference.RememberPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.ServerConnection;
import com.app.workpulse.audit.views.CircularImageView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, sync, own profile, news, web pages, settings and the no-internet banner. */
public class MainScreenTest extends AppTest {

    /**
     * Counts "SyncDone" broadcasts for the whole test. Tests compare it against a value read just
     * before they act, never against an absolute number.
     */
    private final AtomicInteger syncsDone = new AtomicInteger();
    /**
     * This receiver is registered anew in each signIn and unregistered in stopCounting. A test
     * that never calls signIn would therefore reach unregisterReceiver without having registered
     * it.
     */
    private final BroadcastReceiver syncDone = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            syncsDone.incrementAndGet();
        }
    };

    /** From the app's start (Splash, SignIn, Login with its remember-me default) to the main screen filled by the first sync. */
    private MainActivity signIn(String user, String password) {
        // launchApp ends on the sign-in screen for a fresh install, and its signin button leads on
        // to the login screen.
        LaunchTest.launchApp().findViewById(R.id.signin).performClick();
        Activity login = Host.follow(5000);
        ((EditText) login.findViewById(R.id.accessId)).setText("1111");
        ((EditText) login.findViewById(R.id.userId)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Registering before the login click is required: the first sync starts during login, and
        // its broadcast would be lost if the receiver came later.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(syncDone, new IntentFilter("SyncDone"));
        login.findViewById(R.id.loginButton).performClick();
        MainActivity main = (MainActivity) Host.follow(20000);
        // MainActivity can appear before the first sync fills it; a fragment in the tab container
        // marks the screen as ready.
        Host.waitUntil(() -> tab(main) != null, 20000);
        return main;
    }

    @After
    public void stopCounting() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(syncDone);
    }

    private static String site() {
        return Host.server().baseUrl();
    }

    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.lay_audit_option_container);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_header_title)).getText().toString();
    }

    /** Opens the drawer from the header picture and taps the item with that title. */
    private static void drawerItem(MainActivity main, String title) {
        main.findViewById(R.id.lay_user_profile).performClick();
        // The drawer must be opened first by the header click on the line above, so that its items
        // exist to be found by title.
        click(main.findViewById(R.id.navigation_view), title);
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // A matched label is often a plain TextView inside a clickable row, so the loop climbs
        // parents until it reaches the clickable one. Clicking that row is what a user's tap would
        // do.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.waitUntil(() -> true, 0);
    }

    private static View find(View view, String text) {
        // contentEquals compares the displayed CharSequence directly, so styled text still matches
        // its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child order and returns the first match. The loop condition
        // stops at views that are not groups, and null comes back when nothing matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(String sql) {
        // Reads the first column of the first row, so the query must return at least one row, as
        // count(*) always does.
        try (Cursor cursor = DatabaseManager.getInstance().getsSqLiteDatabase().rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    private static int newsIcon(MainActivity main) {
        return shadowOf(((ImageButton) main.findViewById(R.id.btn_header_news)).getDrawable()).getCreatedFromResId();
    }

    /** Shows the web page the activity asked for, lets the user go back, and hands its result to the caller. */
    private static void visitAndReturn(Activity caller, Activity page) {
        // peek leaves the started intent in place; its request code is needed below so the result
        // reaches the right handler.
        Intent asked = shadowOf(caller).peekNextStartedActivityForResult().intent;
        // Robolectric's WebView loads nothing, so the page's own client is told by hand that the
        // last requested URL has finished.
        web(page).getWebViewClient().onPageFinished((WebView) page.findViewById(R.id.webView), web(page).getLastLoadedUrl());
        page.onBackPressed();
        // Delivers the page's result code, set by its back press, to the caller's onActivityResult
        // with no data.
        shadowOf(caller).receiveResult(asked, shadowOf(page).getResultCode(), null);
    }

    @Test
    public void mainScreenShowsThePermittedTabsOpensEachAndSettingsHideUnpermittedOptions() {
        MainActivity main = signIn("jane", "Audit1234");

        BottomNavigationView nav = main.findViewById(R.id.app_bottom_navigation);
        assertEquals(View.VISIBLE, nav.getVisibility());
        // For jane all four bottom tabs must be visible, which follows from the permissions her
        // login brings.
        for (int id : new int[]{R.id.menu_audits, R.id.menu_action_plans, R.id.menu_reports, R.id.menu_my_action_steps}) {
            assertTrue(nav.getMenu().findItem(id).isVisible());
        }
        assertTrue(tab(main) instanceof AuditMenuFragment);
        assertEquals("Audits", title(main));
        // Each click is followed by a wait, because the fragment swap is not done by the time
        // performClick returns.
        nav.findViewById(R.id.menu_action_plans).performClick();
        Host.waitUntil(() -> tab(main) instanceof ActionPlanFragment, 5000);
        nav.findViewById(R.id.menu_reports).performClick();
        Host.waitUntil(() -> tab(main) instanceof AuditReportListFragment, 5000);
        nav.findViewById(R.id.menu_my_action_steps).performClick();
        Host.waitUntil(() -> tab(main) instanceof ActionStepFragment, 5000);
        assertEquals("My Action Steps", title(main));

        drawerItem(main, "Settings");
        SettingsActivity settings = (SettingsActivity) Host.next();
        // The user-management and thermometer options are gone for jane, while for john in the
        // settings test they are shown and used.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_manage_user).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.switch_bt_device).getVisibility());
    }

    @Test
    public void syncAllReloadsEveryTableFromRowZeroThenPermissionsAndAdvanceEmployees() {
        MainActivity main = signIn("jane", "Audit1234");
        // The counter and the last-sync mark are read only after sign-in, so the first sync is
        // already included in both.
        int syncs = syncsDone.get();
        int mark = (int) DatabaseManager.getInstance().getLastSyncRowNumber();
        // Advance employees are marked in a separate step after the main sync, so the test waits
        // for them before taking the count.
        Host.waitUntil(() -> count("SELECT count(*) FROM MstEmployee WHERE auditAdvance = 1") > 0, 10000);
        int advanced = count("SELECT count(*) FROM MstEmployee WHERE auditAdvance = 1");
        // Overwriting every title and clearing auditAdvance makes local data differ from the
        // server's, so the reload becomes visible.
        DatabaseManager.getInstance().getsSqLiteDatabase().execSQL("UPDATE MstEmployee SET title = 'Changed here', auditAdvance = 0");
        DatabaseManager.getInstance().getsSqLiteDatabase().execSQL("DELETE FROM AppPermissions");

        drawerItem(main, "Sync All");

        // Both conditions are needed: SyncDone alone can arrive before the advance-employee step
        // has restored its marks.
        Host.waitUntil(() -> syncsDone.get() > syncs && count("SELECT count(*) FROM MstEmployee WHERE auditAdvance = 1") == advanced, 20000);
        // No changed title is left, so every employee row was reloaded from the start of the data
        // and not only from the last mark.
        assertEquals(0, count("SELECT count(*) FROM MstEmployee WHERE title = 'Changed here'"));
        assertEquals(1, count("SELECT count(*) FROM MstEmployee WHERE iId = 101 AND auditAdvance = 1"));
        assertEquals(1, count("SELECT count(*) FROM AppPermissions WHERE reports = 1 AND manageUsers = 0"));
        assertEquals(1, count("SELECT count(*) FROM LastSyncRecNumber"));
        // A full reload leaves exactly one row in LastSyncRecNumber and keeps the mark it had
        // before.
        assertEquals(mark, (int) DatabaseManager.getInstance().getLastSyncRowNumber());
        assertTrue(tab(main) instanceof AuditMenuFragment);
    }

    @Test
    public void returningToTheForegroundSyncsOnceFromTheLastRow() {
        signIn("jane", "Audit1234");
        int syncs = syncsDone.get();
        int marks = count("SELECT count(*) FROM LastSyncRecNumber");
        int mark = (int) DatabaseManager.getInstance().getLastSyncRowNumber();

        // Two quick returns: the second comes while the first one's sync still runs.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        for (int i = 0; i < 2; i++) {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }

        Host.waitUntil(() -> syncsDone.get() > syncs, 20000);
        // The extra second gives a possible second sync time to finish, so that an exact count
        // below is meaningful.
        Host.waitUntil(() -> true, 1000);
        assertEquals(syncs + 1, syncsDone.get());
        // A sync from the last row adds one LastSyncRecNumber row, while the mark itself keeps its
        // value.
        assertEquals(marks + 1, count("SELECT count(*) FROM LastSyncRecNumber"));
        assertEquals(mark, (int) DatabaseManager.getInstance().getLastSyncRowNumber());
    }

    @Test
    public void syncRowsUpdateInsertAndDeleteWithoutDroppingTheRestOfTheBatch() {
        signIn("jane", "Audit1234");
        assertTrue(count("SELECT count(*) FROM MstNotificationType") > 0);
        // Gson's fromJson reads leniently, which is why unquoted keys and single-quoted strings
        // parse here. Each row names its table, an action and positional column values.
        SyncData[] rows = new Gson().fromJson("["
                + "{tableName:'MstEmployee',action:'Update',col1:'101',col2:'Jane',col3:'Doe',col10:'Head auditor',col14:'1'},"
                + "{tableName:'MstNotificationType',action:'Delete',col1:'1'},"
                + "{tableName:'MstEmpNotification',action:'Delete',col1:'1'},"
                + "{tableName:'MstAppStatus',action:'Insert',col1:'9',col2:'2',col3:'Parked',col4:'#777777',col5:'1',col6:'9'},"
                + "{tableName:'MstLocation',action:'Delete',col1:'1'},"
                + "{tableName:'LastSyncRecNumber',action:'Sync',col1:'250'}]", SyncData[].class);

        new SyncDataParser().parseSyncData(rows);

        assertEquals(1, count("SELECT count(*) FROM MstEmployee WHERE iId = 101 AND title = 'Head auditor'"));
        // The sum of zero means both notification tables end empty after the two deletes.
        assertEquals(0, count("SELECT count(*) FROM MstNotificationType") + count("SELECT count(*) FROM MstEmpNotification"));
        assertEquals(1, count("SELECT count(*) FROM MstAppStatus WHERE id = 9"));
        assertEquals(0, count("SELECT count(*) FROM MstLocation WHERE iId = 1"));
        // The 'Sync' row on LastSyncRecNumber sets the mark: col1 of '250' reads back as 250.
        assertEquals(250, (int) DatabaseManager.getInstance().getLastSyncRowNumber());
    }

    @Test
    public void aSyncBatchWithAFailingRowKeepsNoneOfItsRows() {
        signIn("jane", "Audit1234");
        // The second row has no tableName, so it cannot be applied.
        SyncData[] rows = new Gson().fromJson("["
                + "{tableName:'MstAppStatus',action:'Insert',col1:'10',col2:'2',col3:'Held',col4:'#777777',col5:'1',col6:'10'},"
                + "{action:'Insert',col1:'11'}]", SyncData[].class);

        new SyncDataParser().parseSyncData(rows);

        // The valid first row is missing too, so the batch is applied as a single unit and a
        // failing row rolls back every row.
        assertEquals(0, count("SELECT count(*) FROM MstAppStatus WHERE id = 10"));
    }

    @Test
    public void tokenNearExpiryIsRenewedSilentlyBeforeTheSyncKeepingRememberMe() {
        MainActivity main = signIn("jane", "Audit1234");
        int syncs = syncsDone.get();
        UserPreference user = new UserPreference();
        String oldToken = user.getAuthToken();
        int mark = (int) DatabaseManager.getInstance().getLastSyncRowNumber();
        // An expiry one hour ahead counts as near expiry, so the next sync first logs in again
        // without the user's help.
        user.setExpiryDate(System.currentTimeMillis() + 3600 * 1000L);
        assertTrue(new RememberPreference(main).isRemembered());

        drawerItem(main, "Sync All");

        Host.waitUntil(() -> syncsDone.get() > syncs, 30000);
        assertNotEquals(oldToken, user.getAuthToken());
        // The renewed expiry lies more than six days ahead: 6 × 24 × 3600 × 1000 = 518,400,000 ms
        // past now.
        assertTrue(user.getExpiryDate() > System.currentTimeMillis() + 6 * 24 * 3600 * 1000L);
        assertEquals(mark, (int) DatabaseManager.getInstance().getLastSyncRowNumber());
        // The silent login must not reset remember-me, which stays on exactly as the normal login
        // left it.
        assertTrue(new RememberPreference(main).isRemembered());
    }

    @Test
    public void failedSilentReLoginEndsTheSync() {
        signIn("jane", "Audit1234");
        int syncs = syncsDone.get();
        // With expiry near, the sync must re-login first; the stored password is changed next so
        // that this re-login fails.
        new UserPreference().setExpiryDate(System.currentTimeMillis() + 3600 * 1000L);
        DatabaseManager.getInstance().getsSqLiteDatabase().execSQL("UPDATE Credential_table SET password = 'changed'");

        // onForeground is called directly to start the sync the way a return to the app would.
        AuditAppManager.getInstance().onForeground();

        Host.waitUntil(() -> syncsDone.get() > syncs, 30000);
        // A failed re-login still ends with SyncDone and clears the running flag, so a later sync
        // can start.
        assertFalse(SyncApiHandlerNew.isSyncRunning);
    }

    /** The 401 path of the same dialog (OK logs out) is SignInTest.aStaleTokenAnswered401LogsOutAfterTheErrorDialog. */
    @Test
    public void failedSyncAllShowsTheErrorKeepsTheDataAndEndsTheSync() throws Exception {
        MainActivity main = signIn("jane", "Audit1234");
        int syncs = syncsDone.get();
        int employees = count("SELECT count(*) FROM MstEmployee");
        // Port 0 lets the system pick a free port. Closing the socket at the end of the try leaves
        // nothing listening, so connections to workpulse.server are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("workpulse.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            drawerItem(main, "Sync All");
            String tag = ApiErrorDialogFragment.class.getCanonicalName();
            Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null, 20000);
            AlertDialog error = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
            // The dialog shows before the sync has finished, so the test waits for SyncDone before
            // it reads the message.
            Host.waitUntil(() -> syncsDone.get() > syncs, 20000);
            assertTrue(Host.texts(error.getWindow().getDecorView()).contains("Something went wrong. Please try again."));
            error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } finally {
            // The finally block restores the server address even when an assertion fails, so later
            // tests reach the server again.
            System.setProperty("workpulse.server", site());
        }
        assertEquals(employees, count("SELECT count(*) FROM MstEmployee"));
        assertFalse(SyncApiHandlerNew.isSyncRunning);
        // A failed Sync All keeps both the employee rows and the login; only the sync ends.
        assertTrue(new UserPreference().isLoginDone());
    }

    @Test
    public void drawerHeaderOpensTheOwnProfileWithThePicture() {
        MainActivity main = signIn("john", "Manage5678");
        main.findViewById(R.id.lay_user_profile).performClick();
        // Header 0 is the drawer's only header; it must show name and role, in that order and
        // nothing else.
        View header = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals(Arrays.asList("John Roe", "Store Manager"), Host.texts(header));

        header.findViewById(R.id.lay_menu_profile).performClick();
        String tag = UserProfileFragment.class.getCanonicalName();
        Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        View sheet = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
        assertTrue(Host.texts(sheet).containsAll(Arrays.asList("John Roe", "Store Manager", "1111", "4 Oak Avenue", "555-0102")));
        // Both pictures, on the profile sheet and in the screen header, load after the texts, so
        // the test waits for both drawables.
        Host.waitUntil(() -> ((CircularImageView) sheet.findViewById(R.id.profileIcon)).getDrawable() != null
                && ((CircularImageView) main.findViewById(R.id.iv_user_profile)).getDrawable() != null, 15000);
    }

    @Test
    public void criticalNewsOpensAfterTheSyncAndGotItMarksItRead() throws Exception {
        MainActivity main = signIn("carol", "Notice9012");
        // For carol the screen after sync is CriticalNewsActivity, opened on its own without a
        // tap.
        CriticalNewsActivity news = (CriticalNewsActivity) Host.follow(15000);
        assertEquals(R.drawable.ic_news_unread, newsIcon(main));
        // Carol has two unread critical items, 4 and 5: the first of them opens.
        assertEquals(site() + "news/content/4", web(news).getLastLoadedUrl());
        // The raw auth token is sent as the Authorization header of the news page request.
        assertEquals(new UserPreference().getAuthToken(), web(news).getLastAdditionalHttpHeaders().get("Authorization"));
        View gotIt = news.findViewById(R.id.tv_got_it);
        // Got it stays disabled until the page is visible; the next line tells the client that it
        // is, by hand.
        assertFalse(gotIt.isEnabled());

        web(news).getWebViewClient().onPageCommitVisible((WebView) news.findViewById(R.id.webView), web(news).getLastLoadedUrl());
        Host.waitUntil(gotIt::isEnabled, 15000);
        gotIt.performClick();

        Host.waitUntil(news::isFinishing, 15000);
        String counts = new ServerConnection(main).makeGetRequestWithoutRequestBody(
                site() + "api/communication/notificationCounts?empId=103&appId=2", new UserPreference().getAuthToken());
        // After item 4 is marked read, the server reports 5 as the next critical item, with one
        // critical and three unread left.
        assertTrue(counts, counts.contains("\"criticalNewsId\":5,\"totalUnRead\":3,\"totalCritical\":1"));
    }

    @Test
    public void webPagesCarryTheSiteHeadersAndTheNewsPageMarksTheIconRead() {
        MainActivity main = signIn("jane", "Audit1234");
        main.findViewById(R.id.btn_header_help).performClick();
        Activity help = Host.next();
        assertEquals("Help - Audits", title(help));
        assertEquals(site() + "knowledge/helplink/3?empid=101", web(help).getLastLoadedUrl());
        assertEquals(new UserPreference().getAuthToken(), web(help).getLastAdditionalHttpHeaders().get("Authorization"));
        // Besides the token, every site page is asked for with the x-wp-version header set to
        // "2.0".
        assertEquals("2.0", web(help).getLastAdditionalHttpHeaders().get("x-wp-version"));

        drawerItem(main, "What's New");
        assertEquals(site() + "content/html/apps/audit/android/releases.html?empid=101", web(Host.next()).getLastLoadedUrl());
        drawerItem(main, "Help");
        assertEquals(site() + "content/html/apps/audit/faq.html?empid=101", web(Host.next()).getLastLoadedUrl());

        // The news icon turns to unread only after the counts come back, so the test waits for it
        // before opening the news page.
        Host.waitUntil(() -> newsIcon(main) == R.drawable.ic_news_unread, 10000);
        main.findViewById(R.id.btn_header_news).performClick();
        Activity newsPage = Host.next();
        assertEquals(site() + "news?empid=101", web(newsPage).getLastLoadedUrl());
        visitAndReturn(main, newsPage);
        // Returning from the news page sets the icon to read without a new sync.
        assertEquals(R.drawable.ic_news_read, newsIcon(main));
    }

    @Test
    public void settingsSaveTheDefaultTabAndThermometerAndNotificationSettingsReturnSyncs() {
        MainActivity main = signIn("john", "Manage5678");
        drawerItem(main, "Settings");
        SettingsActivity settings = (SettingsActivity) Host.next();
        View screen = settings.getWindow().getDecorView();
        // For john the default tab is Audits, set in the radio group.
        assertTrue(((RadioButton) settings.findViewById(R.id.auditsCheckbox)).isChecked());

        click(screen, "Reports");
        // Turning the thermometer switch on stores 1 in ThermoLibPreference and shows the
        // known-device row.
        settings.findViewById(R.id.switch_bt_device).performClick();
        assertEquals(1, new ThermoLibPreference(settings).getThermaLibSettings());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_known_device).getVisibility());

        click(screen, "Manage users");
        Activity users = Host.next();
        // Only the end of the manage-users URL is checked, with john's employee id 102.
        assertTrue(web(users).getLastLoadedUrl().endsWith("/admin/users?empid=102"));
        assertEquals(new UserPreference().getAuthToken(), web(users).getLastAdditionalHttpHeaders().get("Authorization"));

        int syncs = syncsDone.get();
        click(screen, "Notification settings");
        Activity notifications = Host.next();
        assertEquals(site() + "employee/notification?empid=102", web(notifications).getLastLoadedUrl());
        // Coming back from the notification settings page starts a sync; the wait on syncsDone
        // checks that.
        visitAndReturn(settings, notifications);
        Host.waitUntil(() -> syncsDone.get() > syncs, 20000);

        // A new start lands on the Reports tab, since the Reports choice made above was saved as
        // the default tab.
        MainActivity again = (MainActivity) LaunchTest.launchApp();
        Host.waitUntil(() -> tab(again) instanceof AuditReportListFragment, 20000);
        assertEquals("Reports", title(again));
    }

    @Test
    public void bannerShowsWhileTheNetworkIsLost() {
        MainActivity main = signIn("jane", "Audit1234");
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // Calling onLost on every registered network callback does what the system would do when
        // the network drops.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(cm.getActiveNetwork());
        }
        Host.waitUntil(() -> true, 0);
        assertTrue(Host.texts(main.getWindow().getDecorView()).contains("No internet connection"));

        // Host.online brings the network back, and the banner text must then be gone from the
        // window.
        Host.online();
        Host.waitUntil(() -> true, 0);
        assertFalse(Host.texts(main.getWindow().getDecorView()).contains("No internet connection"));
    }
}
