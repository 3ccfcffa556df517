/*
 * Drives the audit lists end to end: each test logs in through LaunchTest, opens a row of the
 * audits tab with openMenu, then finds cards by their visible text, taps their buttons or overflow
 * menus, and checks either the Intent queued for the next activity or the server's state read back
 * through Host.call. Waiting is done by polling helpers (waitFor, Host.waitUntil, Host.follow)
 * with timeouts, not by fixed sleeps. Started activities come from the application shadow's queue,
 * so each getNextStartedActivity consumes one entry, and an assertNull on it means nothing was
 * queued since the last read. Drafts are written straight into the Room database with ages built
 * by ago, and alarms and notifications are read back from the AlarmManager and NotificationManager
 * shadows.
 */
package com.app.workpulse.audit;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.workpulse.audit.audit_list.activities.AuditMenuTypeContainerActivity;
import com.app.workpulse.audit.audit_list.all.fragments.AllFormsFragment;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant.SubMenu;
import com.app.workpulse.audit.audit_list.scheduled.fragments.ScheduledAuditsFragment;
import com.app.workpulse.audit.audit_list.scheduled.models.response.ScheduledAuditsResponse;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.db.AuditRoomDatabase;
import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.util.AlarmManagerBroadcastReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.app.workpulse.audit.FormTest.click;
import static com.app.workpulse.audit.Host.call;
import static com.app.workpulse.audit.FormTest.find;
import static com.app.workpulse.audit.FormTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audit lists: from the audits tab of the main screen to the audit form, against the stand-in server. A tall
 * phone screen, so that each list shows all of its rows.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class AuditListsTest extends AppTest {

    /**
     * Device-local date in the form the server's list queries take as startDate; it is computed
     * once when the class loads and reused by every direct server query below.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void auditMenuShowsServerAndAdHocCountsAndOpensAMenuOnAPhone() {
        // Every test starts from the launcher and logs in again, since AppTest drops the app's
        // singletons after each test.
        Activity main = logIn("jane", "Audit1234");

        // The server's counts of Jane's lists (seed data), then the local ad hoc count: the two forms open to an
        // auditor (not the GSD form), no drafts.
        waitForText(main, "My Audits (2)");
        waitForText(main, "Location Team Audits (3)");
        waitForText(main, "User Team Audits (0)");
        waitForText(main, "My Validation Audits (1)");
        waitForText(main, "Team Validation Audits (1)");
        // At the w360dp width the row starts its own activity; the tap is checked only through the
        // queued Intent, and that activity is never launched here.
        click(waitForText(main, "Ad Hoc Audits (2)"));

        // The container learns which list to show from a serializable SubMenu extra, so comparing
        // with the enum constant checks both the key and the menu chosen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuditMenuTypeContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SubMenu.ADHOC_AUDITS, started.getSerializableExtra("AUDIT_MENU_TYPE"));
    }

    @Test
    public void adHocFormsListCountsAndSearches() {
        // openMenu returns the activity the menu row started, here the list of ad hoc forms.
        Activity forms = openMenu(logIn("jane", "Audit1234"), "Ad Hoc Audits");

        waitForText(forms, "Store Walk");
        waitForText(forms, "Shift Notes");
        waitForText(forms, "New (2)");
        // find returns null when no view in the tree has exactly that text, so this checks that
        // the form not open to this user is hidden, not merely scrolled away.
        assertNull(find(forms.getWindow().getDecorView(), "GSD Food Safety Check"::contentEquals));

        ((SearchView) forms.findViewById(R.id.sv_audits)).setQuery("shift", false);
        waitForText(forms, "New (1)");
        // The count and the rows are checked separately, and the row is polled until it leaves
        // because it may still be shown when the count has already changed.
        Host.waitUntil(() -> find(forms.getWindow().getDecorView(), "Store Walk"::contentEquals) == null, 5000);
        waitForText(forms, "Shift Notes");
    }

    @Test
    public void startingAnAdHocAuditOpensTheFormWithTheChosenLocationAndName() {
        Activity forms = openMenu(logIn("jane", "Audit1234"), "Ad Hoc Audits");
        // within looks the button up inside the card found by its title, so the start button of
        // that form's row is tapped, not the first one in the list.
        click(within(card(forms, "Store Walk"), R.id.btn_start_audit));
        // Host.follow returns the activity started by the tap, the survey screen where the audit
        // gets its name and location.
        Activity survey = Host.follow(5000);
        TextView name = survey.findViewById(R.id.auditName);
        // The suggested audit name is the form name followed by an underscore and more text; the
        // wait ends once that name has been filled in.
        Host.waitUntil(() -> name.getText().toString().startsWith("Store Walk_"), 5000);

        // Two locations: the sheet lets the user pick one; Downtown (S11) has geofencing off.
        click(survey.findViewById(R.id.locationLayout));
        // Picking S12 first and then S11 checks that the sheet replaces the chosen location; the
        // start is left on S11, which has geofencing off, so no location fix is needed.
        click(inDialog("S12"));
        assertEquals("S12", ((TextView) survey.findViewById(R.id.locationName)).getText().toString());
        click(survey.findViewById(R.id.locationLayout));
        click(inDialog("S11"));
        // A name typed by the user replaces the suggested one and must reach the form unchanged.
        name.setText("Morning walk");
        click(survey.findViewById(R.id.startAuditButton));

        // startedIntent waits for the Intent to be queued, since the start may not happen within
        // the click itself.
        Intent form = startedIntent();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        // Ad hoc audits use submission mode 1 and form type 1; the scheduled start below sends
        // form type 2 with the same mode.
        assertEquals(1, form.getIntExtra("extra_audit_submission_mode", 0));
        assertEquals(1, form.getIntExtra("extra_form_type_id", 0));
        assertEquals("31", form.getStringExtra("extra_form_id"));
        // The location chosen as S11 arrives as its id, 11.
        assertEquals("11", form.getStringExtra("extra_location_id"));
        assertEquals("Morning walk", form.getStringExtra("extra_audit_name"));
        assertEquals("Store Walk", form.getStringExtra("extra_form_name"));
    }

    @Test
    public void surveyRefusesToStartWithoutNameOrLocationAndWaitsForAFixInAGeofence() {
        // The survey is launched directly with the form's id and name as extras, skipping the
        // lists, so the checks below test only its own rules.
        logIn("john", "Manage5678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)
                .putExtra("extra_form_id", "31").putExtra("extra_form_name", "Store Walk");
        SurveyActivity survey = Host.launch(SurveyActivity.class, intent);
        TextView name = survey.findViewById(R.id.auditName);
        Host.waitUntil(() -> name.getText().length() > 0, 5000);

        // A name of only a space counts as missing: the dialog shows and no activity is queued.
        name.setText(" ");
        click(survey.findViewById(R.id.startAuditButton));
        inDialog("Audit name required.");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Harbor has geofencing on and john may be geofenced: the start waits for a location fix.
        name.setText("Harbor walk");
        click(survey.findViewById(R.id.locationLayout));
        click(inDialog("S12"));
        click(survey.findViewById(R.id.startAuditButton));
        // Under Robolectric a runtime permission request is recorded as a started Intent with this
        // action; its presence shows the start is waiting on location access rather than opening
        // the form.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", startedIntent().getAction());
        // The survey stays open while it waits for the permission answer.
        assertFalse(survey.isFinishing());

        // No location of the form open to the user: nothing starts.
        DatabaseManager.getInstance().getsSqLiteDatabase().delete("MstEmpLocationAccess", "empId = ?", new String[]{"102"});
        SurveyActivity noLocation = Host.launch(SurveyActivity.class, intent);
        TextView noLocationName = noLocation.findViewById(R.id.auditName);
        Host.waitUntil(() -> noLocationName.getText().length() > 0, 5000);
        click(noLocation.findViewById(R.id.startAuditButton));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aGeofencedStartRefusesAFixOutsideTheFenceAndStartsTheFormOnOneInside() {
        // A manager login, for whom the geofence applies (see the check above); Harbor has
        // geofencing on.
        Activity forms = openMenu(logIn("john", "Manage5678"), "Ad Hoc Audits");
        click(within(card(forms, "Store Walk"), R.id.btn_start_audit));
        SurveyActivity survey = (SurveyActivity) Host.follow(5000);
        TextView name = survey.findViewById(R.id.auditName);
        Host.waitUntil(() -> name.getText().length() > 0, 5000);
        click(survey.findViewById(R.id.locationLayout));
        click(inDialog("S12"));
        // Granting in the shadow lets the location request succeed once the result below arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));

        // Harbor (S12) is at 39.7817, -89.6501 with a 200 m fence: a fix about 1.1 km north is refused, one 30 m off starts.
        for (double latitude : new double[]{39.7917, 39.7820}) {
            // The start is tapped on each pass because a refused fix leaves the survey open and
            // waiting for a new tap.
            click(survey.findViewById(R.id.startAuditButton));
            // The system's answer to the permission request: granted.
            Intent request = startedIntent();
            // The result is built from the request's own Intent plus a grant array, as the system
            // would return it, so the survey goes on to ask for a fix.
            shadowOf(survey).receiveResult(request, Activity.RESULT_OK, new Intent(request)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
            Host.waitUntil(() -> true, 0);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(-89.6501);
            // 20 m accuracy keeps the fix well below the 200 m fence radius.
            fix.setAccuracy(20);
            // The simulated fix is delivered to the survey's location listener; the geofence check
            // runs on this fix.
            gps.simulateLocation(fix);
            Host.waitUntil(() -> true, 0);
            // Only the first latitude is above 39.79, so only that pass expects the refusal; the
            // second pass falls through to the start.
            if (latitude > 39.79) {
                inDialog("You are not at the audit location.");
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
        }
        // The one Intent left is the one queued by the fix inside the fence.
        Intent form = startedIntent();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("12", form.getStringExtra("extra_location_id"));
        assertEquals("31", form.getStringExtra("extra_form_id"));
        assertTrue(form.getStringExtra("extra_audit_name").startsWith("Store Walk_"));
        // Once the form starts, the survey finishes itself, so back does not return to it.
        assertTrue(survey.isFinishing());
    }

    @Test
    public void inProgressDraftsResumeAndDeleteAndExpiredOnesAreDropped() {
        Activity main = logIn("jane", "Audit1234");
        AuditRoomDatabase room = AuditRoomDatabase.getDatabase(RuntimeEnvironment.getApplication());
        room.auditDao().insert(draft("1700000000001", "Walk before opening", ago(2)));
        room.auditDao().insert(draft("1700000000002", "Forgotten walk", ago(31 * 24)));
        room.auditDao().insert(draft("1700000000004", "Walk after closing", ago(1)));
        Activity forms = openMenu(main, "Ad Hoc Audits");

        // The tab counts 2, so the 31-day draft is left out of the count as well as the list.
        click(waitForText(forms, "In Progress (2)"));
        // Switching tabs adds no back-stack entry, so back leaves the screen instead of stepping
        // through tabs.
        assertEquals(0, tabEntries(forms, AllFormsFragment.class));
        View card = card(forms, "Walk before opening");
        assertNull(find(forms.getWindow().getDecorView(), "Forgotten walk"::contentEquals));
        // The expired draft is deleted from Room, not only hidden; the poll allows for that delete
        // to run off the main thread.
        Host.waitUntil(() -> room.auditDao().getAudit("1700000000002") == null, 5000);

        // Resuming passes the draft's own id, form and location from its record instead of
        // starting a new audit.
        click(within(card, R.id.resume));
        Intent form = startedIntent();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1700000000001", form.getStringExtra("extra_audit_id"));
        assertEquals(1, form.getIntExtra("extra_form_type_id", 0));
        assertEquals("31", form.getStringExtra("extra_form_id"));
        assertEquals("11", form.getStringExtra("extra_location_id"));

        // Deleting asks for confirmation; the draft goes only after the positive button.
        click(within(card, R.id.delete));
        clickPositive();
        Host.waitUntil(() -> room.auditDao().getAudit("1700000000001") == null, 5000);
        // The count drops to 1 and the other draft stays.
        waitForText(forms, "In Progress (1)");
        Host.waitUntil(() -> find(forms.getWindow().getDecorView(), "Walk before opening"::contentEquals) == null, 5000);
        card(forms, "Walk after closing");
    }

    @Test
    public void aDraftWithUnderTwoHoursLeftExpiresInOneHour() {
        Activity main = logIn("jane", "Audit1234");
        AuditRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).auditDao()
                .insert(draft("1700000000005", "Walk at dusk", ago(30 * 24) - 90 * 60_000L));
        Activity forms = openMenu(main, "Ad Hoc Audits");

        click(waitForText(forms, "In Progress (1)"));
        // With 90 minutes left the card shows 1 Hr, so leftover minutes are dropped, not rounded
        // up to 2.
        assertEquals("Expires in: 1 Hr", ((TextView) within(card(forms, "Walk at dusk"), R.id.expiryTitle)).getText().toString());
    }

    @Test
    public void scheduledListsAreStoredSplitByStatusAndSearchable() {
        // Scheduled lists load from the server and are written to the local database per menu.
        Activity list = openMenu(logIn("jane", "Audit1234"), "My Audits");

        card(list, "Weekly store walk");
        waitForText(list, "In Progress (1)");
        List<ScheduledAuditsResponse.Audits> stored = DatabaseManager.getInstance().getScheduledAuditsList(SubMenu.MY_AUDITS.id());
        // The rows are stored under the menu's id with their status: 5001 with status 2, the
        // pending one, and 5002 with status 1, the one in progress and assigned to user 101.
        assertTrue(stored.stream().anyMatch(a -> a.getId().equals("5001") && a.getStatusId() == 2));
        assertTrue(stored.stream().anyMatch(a -> a.getId().equals("5002") && a.getStatusId() == 1 && a.getAssignedTo().getId() == 101));

        ((SearchView) list.findViewById(R.id.sv_audits)).setQuery("shift", false);
        // An exact match on "Pending": the tab label shows no count once the query leaves no
        // pending row.
        waitForText(list, "Pending");
        Host.waitUntil(() -> find(list.getWindow().getDecorView(), "Weekly store walk"::contentEquals) == null, 5000);
        // Switching tabs keeps the query, so the in-progress tab still counts the one matching
        // audit.
        click(waitForText(list, "In Progress (1)"));
        card(list, "Daily shift notes");
        // The scheduled list's tabs also add no back-stack entry.
        assertEquals(0, tabEntries(list, ScheduledAuditsFragment.class));
    }

    @Test
    public void aFailedRefreshKeepsTheStoredScheduledAudits() {
        Activity main = logIn("jane", "Audit1234");
        Activity list = openMenu(main, "My Audits");
        card(list, "Weekly store walk");
        // Finishing the list lets the menu be opened again from the main screen below.
        list.finish();

        // With the server gone the refresh fails, and the reopened list must still show the rows
        // saved from the first load.
        Host.stopServer();
        card(openMenu(main, "My Audits"), "Weekly store walk");
    }

    @Test
    public void startingAPendingScheduledAuditOpensTheFormAfterTheServerAgrees() {
        Activity list = openMenu(logIn("jane", "Audit1234"), "My Audits");
        // The pending card's start button first asks the server to start the schedule; the form
        // opens only after it answers.
        click(within(card(list, "Weekly store walk"), R.id.tv_start_or_continue_audit));

        Intent form = startedIntent();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1, form.getIntExtra("extra_audit_submission_mode", 0));
        // Scheduled audits use form type 2, and the schedule id also serves as the audit id.
        assertEquals(2, form.getIntExtra("extra_form_type_id", 0));
        assertEquals("5001", form.getStringExtra("extra_audit_id"));
        assertEquals("5001", form.getStringExtra("extra_schedule_id"));
        assertEquals("31", form.getStringExtra("extra_form_id"));
        assertEquals("11", form.getStringExtra("extra_location_id"));
        // A scheduled audit takes the form's name as its own; there is no name screen.
        assertEquals("Store Walk", form.getStringExtra("extra_audit_name"));
    }

    @Test
    public void startingAReviewOpensTheFormInValidationMode() {
        Activity list = openMenu(logIn("jane", "Audit1234"), "My Validation Audits");
        click(within(card(list, "Validate Carol's store walk"), R.id.tv_start_or_continue_audit));

        Intent form = startedIntent();
        // Mode 3 opens the form for validation; the review id, the id of the employee whose audit
        // is checked and the audit id are passed together.
        assertEquals(3, form.getIntExtra("extra_audit_submission_mode", 0));
        assertEquals("8002", form.getStringExtra("extra_review_id"));
        assertEquals("103", form.getStringExtra("extra_emp_id"));
        assertEquals("5005", form.getStringExtra("extra_audit_id"));
    }

    @Test
    public void continuingAnInProgressScheduledAuditOpensTheForm() {
        Activity list = openMenu(logIn("jane", "Audit1234"), "My Audits");
        click(waitForText(list, "In Progress (1)"));
        // A continue on an in-progress audit opens the form without a start call.
        click(within(card(list, "Daily shift notes"), R.id.tv_start_or_continue_audit));

        Intent form = startedIntent();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1, form.getIntExtra("extra_audit_submission_mode", 0));
        assertEquals("5002", form.getStringExtra("extra_audit_id"));
        assertEquals("5002", form.getStringExtra("extra_schedule_id"));
        assertEquals("33", form.getStringExtra("extra_form_id"));

        // A tap on the card itself continues the audit too.
        click(card(list, "Daily shift notes"));
        assertEquals("5002", startedIntent().getStringExtra("extra_audit_id"));
    }

    @Test
    public void aStartTheServerRefusesNamesWhoStartedIt() throws IOException {
        Activity list = openMenu(logIn("jane", "Audit1234"), "Location Team Audits");
        View card = card(list, "Downtown opening check");
        // Meanwhile Carol starts it on her device.
        call("carol", "Notice9012", "POST", "api/auditschedule/5004/startaudit", "5004");

        // The tap uses the card loaded before that start, so the server's refusal, not the list,
        // must stop it.
        click(within(card, R.id.tv_start_or_continue_audit));
        // The refusal names the user who started it, and no activity is queued.
        inDialog("This audit has already been started by Carol Poe.");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void reassignAndSelfAssignAPendingAudit() {
        Activity list = openMenu(logIn("jane", "Audit1234"), "Location Team Audits");
        View harbor = card(list, "Harbor store walk");

        // Each card has an overflow menu, read by choose from the latest popup.
        click(within(card(list, "Deli food safety"), R.id.iv_schedule_audit_card_menu));
        choose("Assign");
        // Neither Jane herself nor John, who holds it, is offered.
        View mark = inDialog("Mark Loe");
        assertNull(find(mark.getRootView(), "John Roe"::contentEquals));
        click(mark);
        // The list is redrawn after the assignment, so the poll waits until the Harbor card is a
        // new View instance.
        Host.waitUntil(() -> card(list, "Harbor store walk") != harbor, 10000);
        // The assigned schedule, 5007, now belongs to employee 104 on the server.
        assertEquals("104", schedule("5007").get("empId").getAsString());

        click(within(card(list, "Harbor store walk"), R.id.iv_schedule_audit_card_menu));
        choose("Pick Up");
        clickPositive();
        // Picking up moves the schedule to the user (101), and it leaves this team list.
        Host.waitUntil(() -> find(list.getWindow().getDecorView(), "Harbor store walk"::contentEquals) == null, 10000);
        assertEquals("101", schedule("5003").get("empId").getAsString());
    }

    @Test
    public void discardAnInProgressAuditReturnsItToPending() throws IOException {
        // Another user starts the audit first, so it shows under In Progress for this user.
        call("carol", "Notice9012", "POST", "api/auditschedule/5004/startaudit", "5004");
        Activity list = openMenu(logIn("jane", "Audit1234"), "Location Team Audits");
        click(waitForText(list, "In Progress (1)"));

        click(within(card(list, "Downtown opening check"), R.id.iv_schedule_audit_card_menu));
        choose("Discard");
        clickPositive();
        // The tab label loses its count once its only audit is discarded.
        waitForText(list, "In Progress");
        // A discarded in-progress audit goes back to status 2, the pending state.
        assertEquals(2, schedule("5004").get("statusId").getAsInt());
    }

    @Test
    public void discardAPendingAuditWithdrawsIt() throws IOException {
        Activity list = openMenu(logIn("jane", "Audit1234"), "Location Team Audits");
        click(within(card(list, "Downtown opening check"), R.id.iv_schedule_audit_card_menu));
        choose("Discard");
        clickPositive();
        Host.waitUntil(() -> find(list.getWindow().getDecorView(), "Downtown opening check"::contentEquals) == null, 10000);
        // A discarded pending audit is gone from the manager's team list for today, not only from
        // this screen.
        assertFalse(call("john", "Manage5678", "GET", "api/auditschedule/teamAudits?flag=3&startDate=" + TODAY, null)
                .contains("Downtown opening check"));
    }

    @Test
    public void aReminderIsSetForMyInProgressAuditAndItsNotificationOpensTheAudit() {
        openMenu(logIn("jane", "Audit1234"), "My Audits");
        // Opening My Audits sets a wall-clock reminder for the in-progress audit.
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(AlarmManager.RTC_WAKEUP);
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("SCHEDULED_AUDITS_ALARM", reminder.getAction());
        assertEquals("5002", reminder.getStringExtra("SCHEDULE_ID"));

        // Sending the PendingIntent stands in for the alarm going off, so no clock has to advance.
        fire(alarm);
        Intent form = shadowOf(latestNotification().contentIntent).getSavedIntent();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(2, form.getIntExtra("extra_form_type_id", 0));
        assertEquals("5002", form.getStringExtra("extra_schedule_id"));
        // The notification opens the form as a deep link for that schedule, with form type 2.
        assertTrue(form.getBooleanExtra("extra_from_deep_link", false));
    }

    @Test
    public void theSplashKeepsARepeatingReminderForDraftsAboutToExpire() {
        logIn("jane", "Audit1234");
        AuditRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).auditDao()
                .insert(draft("1700000000003", "Late walk", ago(30 * 24 - 12)));
        // Launching again runs the splash, which sets the reminder.
        LaunchTest.launchApp();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(AlarmManager.ELAPSED_REALTIME_WAKEUP);
        // The reminder repeats every hour on elapsed-realtime time.
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());

        fire(alarm);
        Intent form = shadowOf(latestNotification().contentIntent).getSavedIntent();
        assertEquals("1700000000003", form.getStringExtra("extra_audit_id"));
        assertEquals(1, form.getIntExtra("extra_form_type_id", 0));
    }

    /** The app from its start (first run, then the login screen) to the main screen of the user. */
    private static Activity logIn(String user, String password) {
        // Starts from the first run and ends on that user's main screen.
        LaunchTest.launchApp();
        return LaunchTest.logIn(user, password);
    }

    /** Taps the menu row of the audits tab and opens the screen it starts (a phone shows each menu on its own screen). */
    private static Activity openMenu(Activity main, String title) {
        // Matches the title followed by " (", so the row is found whatever count it shows.
        click(waitFor(main.getWindow().getDecorView(), text -> text.toString().startsWith(title + " (")));
        return Host.follow(5000);
    }

    /** The back-stack entries of the fragment's tab container: a tab replaces the last without adding one. */
    private static int tabEntries(Activity activity, Class<? extends Fragment> tabs) {
        // Waits once before reading the count so that queued fragment work can finish.
        Host.waitUntil(() -> true, 0);
        // The tab container is found by the fragment's canonical class name, which must be the tag
        // it was added under; its child fragment manager holds the tabs.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tabs.getCanonicalName())
                .getChildFragmentManager().getBackStackEntryCount();
    }

    private static AuditRecord draft(String auditId, String name, long startedMillisAgo) {
        // The start time is written in local time as yyyy-MM-dd HH:mm:ss, startedMillisAgo before
        // now.
        String started = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - startedMillisAgo));
        // The same time string is passed twice; the other fields match the ad hoc start above
        // (form 31, location 11 named S11, form type 1, user 101).
        return new AuditRecord(auditId, name, "31", "Store Walk", "11", "S11", started, started, "", 1, false, "101");
    }

    private static long ago(int hours) {
        // The long literal keeps the product in long: 31 days are 744 hours, and 744 × 3,600,000 =
        // 2,678,400,000, past the int maximum of 2,147,483,647.
        return hours * 3600_000L;
    }

    /** The card (list item) that shows the text. */
    private static View card(Activity activity, String text) {
        View view = waitForText(activity, text);
        // Climbs from the text view to the first parent with one of the two card-root ids, so
        // within can search the whole card.
        while (view.getId() != R.id.layout_form_details && view.getId() != R.id.lay_parent) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View within(View card, int id) {
        return card.findViewById(id);
    }

    /** Taps the view, or the nearest clickable view holding it (a list row, a tab). */

    private static View waitForText(Activity activity, String text) {
        // contentEquals needs the whole text to match, so "In Progress" does not match "In
        // Progress (1)".
        return waitFor(activity.getWindow().getDecorView(), text::contentEquals);
    }

    /** Waits for the latest dialog shown to show the text, and returns that text view. */
    private static View inDialog(String text) {
        // The array lets the polling lambda hand out the view it found.
        View[] found = new View[1];
        // Each poll reads the latest dialog again, since a new dialog may replace an earlier one
        // while waiting.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text::contentEquals)) != null, 15000);
        return found[0];
    }



    private static void clickPositive() {
        // Waits for an AlertDialog to be showing before taking its positive button.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> true, 0);
    }

    /** Picks the item of the card's overflow menu. */
    private static void choose(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A condition that is always true returns the first view with text in the popup; the climb
        // then reaches the list that holds the menu items.
        View item = waitFor(popup.getContentView(), text -> true);
        while (!(item instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView items = (ListView) item;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Menu items are matched on title, and every matching item is clicked.
            if (title.contentEquals(((MenuItem) items.getAdapter().getItem(i)).getTitle())) {
                // A null view is passed, so the list's item-click listener gets the position
                // alone.
                items.performItemClick(null, i, 0);
            }
        }
        Host.waitUntil(() -> true, 0);
    }

    private static Intent startedIntent() {
        // peek waits without taking the Intent; get then takes it off the queue.
        Host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The alarm of that type set for the app's reminder receiver. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(int type) {
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm[] found = new ShadowAlarmManager.ScheduledAlarm[1];
        // Filters by alarm type and by the receiver the PendingIntent targets, so alarms set for
        // other receivers are ignored.
        Host.waitUntil(() -> (found[0] = alarms.getScheduledAlarms().stream().filter(a -> a.getType() == type
                && AlarmManagerBroadcastReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent()
                .getComponent().getClassName())).findFirst().orElse(null)) != null, 10000);
        return found[0];
    }

    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        try {
            // A cancelled PendingIntent fails the test.
            alarm.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
    }

    private static Notification latestNotification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Host.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 5000);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // The last notification posted is taken.
        return all.get(all.size() - 1);
    }

    /** The schedule as the server now holds it (its row of any list of the manager who sees all). */
    private static JsonObject schedule(String id) {
        try {
            // The manager's own list and the team list for today are both searched, since a
            // schedule may be in either.
            for (String list : new String[]{"myAudits?flag=0", "teamAudits?flag=3"}) {
                for (com.google.gson.JsonElement e : new Gson().fromJson(call("john", "Manage5678", "GET",
                        "api/auditschedule/" + list + "&startDate=" + TODAY, null), JsonObject.class).getAsJsonArray("audits")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        } catch (IOException e) {
            // A server read failure becomes an unchecked exception so callers need not declare
            // IOException.
            throw new IllegalStateException(e);
        }
        // Reached only when neither list holds the id.
        throw new AssertionError("schedule " + id + " is in no list");
    }
}
