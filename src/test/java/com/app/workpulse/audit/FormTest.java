/*
 * Drives the audit form end to end under Robolectric. Each test logs in, starts an ad-hoc audit
 * from the list and survey screens, and works the form's rows by their visible text. It then
 * checks both the screen and the Room records the form writes. The helpers below find views by
 * text with depth-first searches that skip non-visible subtrees and click the nearest clickable
 * ancestor, and after each action Host runs the main looper so posted work and dialogs show up.
 * The static main field set by logIn is read by openMenu, so a login must come before any menu or
 * survey helper.
 */
package com.app.workpulse.audit;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.db.AuditRoomDatabase;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.managers.AppPermissionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audit form, from the app's start: the ad-hoc list, SurveyActivity, then the form on
 * a synced form of the stand-in server. A screen tall enough for every question to be laid out.
 */
@Config(qualifiers = "w360dp-h6000dp")
public class FormTest extends AppTest {

    @Test
    public void aNewAuditGetsItsRecordsAndShowsOneSectionPerCategory() {
        FormActivity form = startAudit("jane", "Audit1234", "Store Walk");
        // auditId blocks until exactly one audit exists, so this also checks that starting the
        // form created a single audit.
        String auditId = auditId();

        // 18 questions and 9 linked children of form 31, all blank.
        Host.waitUntil(() -> answers(auditId).size() == 27, 5000);
        // Every record starts with no answer and no N/A mark, so any answer seen in later tests
        // comes from the taps those tests make.
        assertTrue(answers(auditId).stream().allMatch(r -> !r.isAnswerExist() && !r.isMarkAsNa()));
        // Host.texts lists visible texts in layout order, so comparing indexes checks that each
        // category title is laid out above a question of that category.
        List<String> texts = Host.texts(form.getWindow().getDecorView());
        assertTrue(texts.indexOf("Safety") < texts.indexOf("Are all fire exits clear?"));
        assertTrue(texts.indexOf("Cleanliness") < texts.indexOf("Cleanliness score"));
        assertTrue(texts.indexOf("Records") < texts.indexOf("Date of the last delivery"));
        // Only Safety allows N/A for the whole category.
        assertEquals(View.VISIBLE, header(form, "Safety").findViewById(R.id.cb_cat_na).getVisibility());
        assertEquals(View.GONE, header(form, "Records").findViewById(R.id.cb_cat_na).getVisibility());
        // The progress total is 21 although 27 records exist, so the count shown is not the number
        // of records.
        assertEquals("0 of 21 answered", ((TextView) form.findViewById(R.id.tv_audit_progress)).getText().toString());
    }

    @Test
    public void eachQuestionTypeIsSavedAsItChanges() {
        FormActivity form = startAudit("jane", "Audit1234", "Store Walk");
        String auditId = auditId();

        // tap finds the first visible text equal to the label inside the row and clicks its
        // nearest clickable ancestor, such as the radio button holding that label.
        tap(row(form, "Are all fire exits clear?"), "Yes");
        tap(row(form, "Overall safety rating"), "Fair");
        tap(row(form, "Which hazards did you find?"), "Wet floor");
        tap(row(form, "Which hazards did you find?"), "Loose cable");
        tap(row(form, "Which shift is on duty?"), "Select an item");
        // The picker's items are in a dialog, not in the row, so the choice is made through the
        // latest dialog.
        tapInDialog("Evening");
        tap(row(form, "Who is the person on duty?"), "Select a location or employee");
        tapInDialog("John Roe");
        type(form, "Number of staff on shift", "12");
        type(form, "Litres of cleaner used", "1.5");
        // The expected saved values below differ from the typed text: "AB 1" is expected as "AB"
        // and "R-12" as "R12", so these fields are expected to drop some keys as they are typed.
        type(form, "Batch code", "AB 1");
        type(form, "Supplier reference", "R-12");
        tap(row(form, "Date of the last delivery"), "Select Date");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 2, 10);
        positive();
        tap(row(form, "Opening time"), "Select Time");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 30);
        positive();
        // This question opens a date dialog and, once that is confirmed, a time dialog, so two
        // positive taps are needed.
        tap(row(form, "Last fire alarm test"), "Select Date and Time");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 2, 11);
        positive();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 5);
        positive();
        // The timer: started, stopped after a tick (its seconds saved), reset (cleared).
        tap(row(form, "Time to clean the counter"), "Start");
        // Waiting for the display to read one second makes sure the timer has ticked at least once
        // before it is stopped.
        waitFor(row(form, "Time to clean the counter"), "00:00:01"::contentEquals);
        tap(row(form, "Time to clean the counter"), "Stop");
        Host.waitUntil(() -> answer(auditId, "911") != null, 5000);
        // The saved seconds can exceed one because the looper may run further ticks before Stop is
        // handled, hence at least one rather than exactly one.
        assertTrue(Integer.parseInt(answer(auditId, "911")) >= 1);
        tap(row(form, "Time to clean the counter"), "Reset");
        Host.waitUntil(() -> answer(auditId, "911") == null, 5000);
        // The slider has no text of its own, so it is found by class inside the row.
        SeekBar slider = (SeekBar) find(row(form, "Cleanliness score"), SeekBar.class);
        slider.setProgress(7);
        // setProgress alone does not end a touch, so the listener's onStopTrackingTouch is called
        // by hand, as the end of a drag would call it.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);

        // These two records are filled by the last keys typed, so once both exist the earlier taps
        // have been saved too.
        Host.waitUntil(() -> answer(auditId, "958") != null && answer(auditId, "916") != null, 5000);
        assertEquals("1", record(auditId, "900").getAnswerId());
        assertEquals("14", record(auditId, "903").getAnswerId());
        // With two hazards ticked, the expected answer id joins two ids with a bar, in the order
        // they were tapped.
        assertEquals("16|18", record(auditId, "904").getAnswerId());
        assertEquals("20", record(auditId, "905").getAnswerId());
        assertEquals("John Roe", answer(auditId, "912"));
        assertEquals("12", answer(auditId, "916"));
        assertEquals("1.5", answer(auditId, "956"));
        assertEquals("AB", answer(auditId, "957"));
        assertEquals("R12", answer(auditId, "958"));
        assertEquals("7", answer(auditId, "907"));
        assertEquals("Mar 10, 2024", answer(auditId, "913"));
        assertEquals("07:30 AM", answer(auditId, "914"));
        assertEquals("Mar 11, 2024 09:05 AM", answer(auditId, "915"));
        assertTrue(Host.texts(row(form, "Last fire alarm test")).contains("Mar 11, 2024 09:05 AM"));
        // Thirteen answers are asserted above, the timer's answer having been cleared by Reset,
        // which matches the 13 the progress text expects.
        assertEquals("13 of 21 answered", ((TextView) form.findViewById(R.id.tv_audit_progress)).getText().toString());
    }

    @Test
    public void linkedChildrenFollowTheAnswerAndTheDerivedAnswerFollowsItsChildren() {
        FormActivity form = startAudit("jane", "Audit1234", "Store Walk");
        String auditId = auditId();
        // The question list is kept so that later checks can confirm a child question is no longer
        // visible.
        View list = form.findViewById(R.id.rv_questions);

        tap(row(form, "Is there any spill on the floor?"), "Yes");
        type(form, "How many spills?", "2");
        // Because type appends one key at a time, this wait also covers the intermediate saves,
        // ending on the final value.
        Host.waitUntil(() -> "2".equals(answer(auditId, "950")), 5000);
        // A multi-line text child keeps the text class of its input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                ((EditText) row(form, "Where is the spill?").findViewById(R.id.et)).getInputType());
        tap(row(form, "What is the state of the fire extinguisher?"), "Low");
        // row waits until this child question is visible, so the call itself checks that the
        // answer "Low" revealed it.
        row(form, "Date of the last inspection");
        // Rebound with "2" by that answer, the spill count changed and changed back is saved each time.
        retype(form, "How many spills?", "3");
        Host.waitUntil(() -> "3".equals(answer(auditId, "950")), 5000);
        // Changing back to the first value must still be saved, so the record is expected to
        // follow each edit, not only the first.
        retype(form, "How many spills?", "2");
        Host.waitUntil(() -> "2".equals(answer(auditId, "950")), 5000);
        tap(row(form, "What is the state of the fire extinguisher?"), "Missing");
        row(form, "Describe what is missing");
        tap(row(form, "Is there any spill on the floor?"), "No");
        // find skips views that are not VISIBLE, so a null here means the child is hidden or
        // removed, either of which counts.
        Host.waitUntil(() -> find(list, "How many spills?"::contentEquals) == null, 5000);
        assertEquals("4", record(auditId, "901").getAnswerId());
        // After "Missing" replaced "Low", the child shown for "Low" must be gone.
        assertNull(find(list, "Date of the last inspection"::contentEquals));

        tap(row(form, "Is soap available?"), "Yes");
        // With only one of the two restroom questions answered, the derived result is expected to
        // stay empty.
        assertNull(answer(auditId, "908"));
        tap(row(form, "Are paper towels stocked?"), "No");
        // One "No" is expected to turn the derived answer to "Fail".
        Host.waitUntil(() -> "Fail".equals(answer(auditId, "908")), 5000);
        tap(row(form, "Are paper towels stocked?"), "Yes");
        // Once both are "Yes", the derived answer is expected to switch to "Pass".
        Host.waitUntil(() -> "Pass".equals(answer(auditId, "908")), 5000);
        assertTrue(Host.texts(row(form, "Restroom check result")).contains("Pass"));
    }

    @Test
    public void naPerQuestionAndPerCategoryIsSavedAndClearsTheAnswers() {
        FormActivity form = startAudit("jane", "Audit1234", "Store Walk");
        String auditId = auditId();

        tap(row(form, "Overall safety rating"), "Good");
        // Choosing N/A after an answer must clear that answer, which the next two checks confirm
        // on the record.
        tap(row(form, "Overall safety rating"), "N/A");
        Host.waitUntil(() -> record(auditId, "903").isMarkAsNa(), 5000);
        assertNull(record(auditId, "903").getAnswerId());
        // The overlay is expected to be visible over a question marked N/A.
        assertEquals(View.VISIBLE, row(form, "Overall safety rating").findViewById(R.id.tv_na_overlay).getVisibility());

        tap(row(form, "Are all fire exits clear?"), "Yes");
        tap(row(form, "Is there any spill on the floor?"), "Yes");
        type(form, "How many spills?", "3");
        Host.waitUntil(() -> "3".equals(answer(auditId, "950")), 5000);
        // The category's N/A clears and marks the follow-ups of its questions' answers too.
        click(header(form, "Safety").findViewById(R.id.cb_cat_na));
        // The child record is checked as well, because the category-level N/A must reach follow-up
        // questions and not only top-level ones.
        Host.waitUntil(() -> record(auditId, "900").isMarkAsNa() && record(auditId, "901").isMarkAsNa()
                && record(auditId, "950").isMarkAsNa(), 5000);
        assertNull(record(auditId, "900").getAnswerId());
        assertNull(answer(auditId, "950"));
        assertNull(find(form.findViewById(R.id.rv_questions), "How many spills?"::contentEquals));
        // The checkbox must stay checked after the click, so the category's N/A state is shown as
        // well as saved.
        assertTrue(((CheckBox) header(form, "Safety").findViewById(R.id.cb_cat_na)).isChecked());

        // A second click on the same checkbox clears the category's N/A, including the
        // question-level N/A set earlier on the rating.
        click(header(form, "Safety").findViewById(R.id.cb_cat_na));
        Host.waitUntil(() -> !record(auditId, "900").isMarkAsNa() && !record(auditId, "903").isMarkAsNa()
                && !record(auditId, "950").isMarkAsNa(), 5000);
        assertEquals(View.GONE, row(form, "Overall safety rating").findViewById(R.id.tv_na_overlay).getVisibility());
        // Answered again, the follow-up starts blank.
        tap(row(form, "Is there any spill on the floor?"), "Yes");
        type(form, "How many spills?", "5");
        Host.waitUntil(() -> "5".equals(answer(auditId, "950")), 5000);
    }

    @Test
    public void commentResetAndHelpOfAQuestion() {
        FormActivity form = startAudit("jane", "Audit1234", "Store Walk");
        String auditId = auditId();

        click(row(form, "Are all fire exits clear?").findViewById(R.id.iv_help));
        // inDialog waits until the latest dialog shows this exact help text.
        inDialog("Every exit door opens and nothing stands in front of it.");

        tap(row(form, "Is there any spill on the floor?"), "Yes");
        type(form, "How many spills?", "2");
        click(row(form, "Is there any spill on the floor?").findViewById(R.id.iv_comment));
        ((EditText) find(dialog().getWindow().getDecorView(), EditText.class)).setText("Near the fridges");
        positive();
        // Both conditions are waited for together because the comment and the child answer are
        // saved separately.
        Host.waitUntil(() -> "Near the fridges".equals(record(auditId, "901").getComments())
                && "2".equals(answer(auditId, "950")), 5000);
        // The comment is kept when the answer is saved again.
        tap(row(form, "Is there any spill on the floor?"), "No");
        tap(row(form, "Is there any spill on the floor?"), "Yes");
        // The answer id returns to "3" for "Yes", the same value as before the "No" tap.
        Host.waitUntil(() -> "3".equals(record(auditId, "901").getAnswerId()), 5000);
        assertEquals("Near the fridges", record(auditId, "901").getComments());

        click(row(form, "Is there any spill on the floor?").findViewById(R.id.iv_reset_question));
        // The reset asks for confirmation first, and the positive button accepts it.
        positive();
        Host.waitUntil(() -> record(auditId, "901").getAnswerId() == null && answer(auditId, "950") == null, 5000);
        // Unlike saving a new answer, the reset clears the comment too.
        assertNull(record(auditId, "901").getComments());
        assertNull(find(form.findViewById(R.id.rv_questions), "How many spills?"::contentEquals));
        // INVISIBLE, not GONE, is expected: the reset icon is hidden but still takes up its space
        // in the row.
        assertEquals(View.INVISIBLE, row(form, "Is there any spill on the floor?").findViewById(R.id.iv_reset_question).getVisibility());
    }

    @Test
    public void aSavedAuditResumesWithoutLossUntilItExpires() {
        FormActivity form = startAudit("jane", "Audit1234", "Store Walk");
        String auditId = auditId();
        tap(row(form, "Are all fire exits clear?"), "Yes");
        tap(row(form, "Overall safety rating"), "N/A");
        click(row(form, "Which hazards did you find?").findViewById(R.id.iv_comment));
        ((EditText) find(dialog().getWindow().getDecorView(), EditText.class)).setText("None seen");
        positive();
        // A running timer stops the save.
        tap(row(form, "Time to clean the counter"), "Start");
        click(form.findViewById(R.id.btn_save_audit));
        // Saving while the timer runs shows this message instead of saving, and the positive
        // button only dismisses it.
        inDialog(Constant.TIMER_ON_MSG);
        positive();
        waitFor(row(form, "Time to clean the counter"), "00:00:01"::contentEquals);
        tap(row(form, "Time to clean the counter"), "Stop");
        Host.waitUntil(() -> answer(auditId, "911") != null, 5000);

        click(form.findViewById(R.id.btn_save_audit));
        // The expected save message names the draft's 30-day life, which the expiry check below
        // relies on.
        inDialog(String.format(Constant.ADHOC_AUDIT_ON_SAVE_MSG, "30 days"));
        positive();
        assertTrue(form.isFinishing());
        // The form finishes and reports RESULT_OK to the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        Activity list = inProgress();
        // The card is found by the name startSurvey gave the audit, "My " plus the form name.
        click(card(list, "My Store Walk").findViewById(R.id.resume));
        FormActivity resumed = (FormActivity) Host.follow(5000);
        assertTrue(((RadioButton) waitFor(row(resumed, "Are all fire exits clear?"), "Yes"::contentEquals)).isChecked());
        assertTrue(((CheckBox) waitFor(row(resumed, "Overall safety rating"), "N/A"::contentEquals)).isChecked());
        assertEquals("None seen", record(auditId, "904").getComments());
        // Resuming must neither add nor drop records: the same 27 remain.
        assertEquals(27, answers(auditId).size());
        assertEquals("1", record(auditId, "900").getAnswerId());
        // The timer shows the saved seconds as two-digit seconds, for example 3 saved seconds as
        // "00:00:03", which assumes the timer ran under a minute.
        assertTrue(Host.texts(row(resumed, "Time to clean the counter")).contains(
                String.format("00:00:%02d", Integer.parseInt(answer(auditId, "911")))));

        // Left in the list past its 30 days, the draft is refused.
        click(resumed.findViewById(R.id.btn_header_back));
        // Leaving the form asks for confirmation, and accepting returns to the list opened above.
        positive();
        // 31 * 24 * 3600000 ms is 2,678,400,000 ms, or 31 days, one day past the 30 in the save
        // message. The start time is written in the same pattern the DAO call receives.
        room().auditDao().updateStartTime(auditId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 31 * 24 * 3600_000L)));
        // The same list activity is reused, so the card is clicked on the screen already open.
        click(card(list, "My Store Walk").findViewById(R.id.resume));
        FormActivity expired = (FormActivity) Host.follow(5000);
        // The expired draft opens the form, which shows this message and finishes once it is
        // confirmed.
        inDialog(Constant.AUDIT_EXPIRED_MSG);
        positive();
        assertTrue(expired.isFinishing());
    }

    @Test
    public void aGeofencedAuditIsLeftWhenTheAppReturnsAwayFromItsLocation() {
        // GPS is enabled and the permission granted before login, so location requests made during
        // the start find the provider ready.
        ShadowLocationManager gps = gps();
        // John may be geofenced and Harbor (S12) is: the start waits for a fix inside its 200 m.
        logIn("john", "Manage5678");
        Activity survey = startSurvey("Store Walk", "S12");
        click(survey.findViewById(R.id.startAuditButton));
        // The start button asks for location permission first, so that request has to be answered
        // before a fix can be used.
        allowLocation(survey);
        // This first fix lies inside the location's radius, so the form is allowed to open.
        gps.simulateLocation(fix(39.7818, -89.6502));
        FormActivity form = (FormActivity) Host.follow(5000);
        // Waiting for the first question row confirms the form has loaded past the location check.
        row(form, "Are all fire exits clear?");

        // Back in the foreground 5 km away, the audit is left.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // A condition that is already true skips the wait loop and only drains the main looper,
        // letting the return to the foreground be handled.
        Host.waitUntil(() -> true, 0);
        // The two fixes differ by about 0.045 degrees of latitude, close to 5 km at about 111 km
        // per degree, far outside the 200 m.
        gps.simulateLocation(fix(39.8267, -89.6501));
        inDialog(form.getString(R.string.err_not_in_loc));
        positive();
        assertTrue(form.isFinishing());
    }

    // region helpers shared with SubmitTest

    static Activity main;

    /** From the app's start: logs in, then starts the form from the ad-hoc list and SurveyActivity. */
    static FormActivity startAudit(String user, String password, String formName) {
        logIn(user, password);
        return startAudit(formName);
    }

    /**
     * The static main is set here and read by openMenu, so each test logs in before it opens any
     * menu.
     */
    static void logIn(String user, String password) {
        LaunchTest.launchApp();
        main = LaunchTest.logIn(user, password);
    }

    static FormActivity startAudit(String formName) {
        click(startSurvey(formName, null).findViewById(R.id.startAuditButton));
        FormActivity form = (FormActivity) Host.follow(5000);
        // Host.follow returns once the activity is set up, but the questions load later, so this
        // waits for a question title to appear.
        Host.waitUntil(() -> form.findViewById(R.id.txt_question_title) != null, 5000);
        return form;
    }

    /** SurveyActivity of the form, with the audit named "My <form>" at the location, or at the first one when null. */
    static Activity startSurvey(String formName, String location) {
        Activity forms = openMenu("Ad Hoc Audits");
        click(card(forms, formName).findViewById(R.id.btn_start_audit));
        Activity survey = Host.follow(5000);
        TextView name = survey.findViewById(R.id.auditName);
        // The survey screen fills in a default name after it opens, so the name is set only after
        // that, or the default would overwrite it.
        Host.waitUntil(() -> name.getText().length() > 0, 5000);
        name.setText("My " + formName);
        if (location != null) {
            click(survey.findViewById(R.id.locationLayout));
            // The location is picked by its visible text in the dialog's list. With no location
            // given, the screen's first one is left selected.
            tapInDialog(location);
        }
        return survey;
    }

    /** The device's GPS, on, with the app allowed to use it. */
    static ShadowLocationManager gps() {
        // The shadow controls the platform LocationManager, so its simulateLocation feeds fixes to
        // the app's listeners.
        ShadowLocationManager gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return gps;
    }

    /** Answers the location permission request that the activity made: granted. */
    static void allowLocation(Activity asking) {
        // Robolectric records a permission request as a started intent with this action. Reading
        // it takes that intent off the queue, so a later Host.follow will not try to launch it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(asking).getNextStartedActivity().getAction());
        // The result goes straight to the activity with the request code it used, as the system
        // would send it after a grant.
        asking.onRequestPermissionsResult(AppPermissionManager.RC_LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.waitUntil(() -> true, 0);
    }

    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        // The fix is stamped with the current time and a 10 m accuracy, so it reads as a fresh,
        // precise GPS fix.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Types the text key by key, as the keyboard does. */
    static void type(Activity form, String question, String text) {
        EditText et = row(form, question).findViewById(R.id.et);
        for (char c : text.toCharArray()) {
            // Each append changes the text once, so the field's text watchers see every key in
            // turn, as they would when the user types.
            et.append(String.valueOf(c));
        }
    }

    /** The screen of the audits tab's menu row, as a phone shows it. */
    static Activity openMenu(String title) {
        // Menu rows show a count in brackets after the title, so the match is on the title plus "
        // (" and any count passes.
        click(waitFor(main.getWindow().getDecorView(), t -> t.toString().startsWith(title + " (")));
        return Host.follow(5000);
    }

    /** The In Progress tab of the ad-hoc list, opened again from the main screen. */
    static Activity inProgress() {
        Activity list = openMenu("Ad Hoc Audits");
        // The ad-hoc list is opened again from the main screen and then switched to the In
        // Progress tab, whatever its count.
        click(waitFor(list.getWindow().getDecorView(), t -> t.toString().startsWith("In Progress (")));
        return list;
    }

    static View card(Activity list, String name) {
        View card = waitFor(list.getWindow().getDecorView(), name::contentEquals);
        // Either id ends the climb, whichever one the card around the name carries. If neither is
        // an ancestor, the climb leaves the view tree and the cast fails.
        while (card.getId() != R.id.layout_form_details && card.getId() != R.id.lay_parent) {
            card = (View) card.getParent();
        }
        return card;
    }

    static void retype(Activity form, String question, String text) {
        ((EditText) row(form, question).findViewById(R.id.et)).setText("");
        type(form, question, text);
    }

    static AuditRoomDatabase room() {
        return AuditRoomDatabase.getDatabase(RuntimeEnvironment.getApplication());
    }

    /** The id of the only audit in progress. */
    static String auditId() {
        // With more than one audit, the wait times out instead of picking one of them.
        Host.waitUntil(() -> room().auditDao().getAllAudits().size() == 1, 5000);
        return room().auditDao().getAllAudits().get(0).getAuditId();
    }

    static List<QueRecord> answers(String auditId) {
        return room().queRecordDao().getAuditAnswers(auditId);
    }

    static QueRecord record(String auditId, String questionId) {
        // The first record with that question id is returned, or null when none exists.
        return answers(auditId).stream().filter(r -> r.getQuestionId().equals(questionId)).findFirst().orElse(null);
    }

    static String answer(String auditId, String questionId) {
        QueRecord record = record(auditId, questionId);
        // Null means either no record exists or the record has no answer, and the tests' null
        // checks accept both.
        return record == null ? null : record.getAnswer();
    }

    /** The cell of the question, as the list shows it now. */
    static View row(Activity form, String question) {
        View view = waitFor(form.findViewById(R.id.rv_questions), question::contentEquals);
        // Climbs from the matched text to the row's root cell, so further searches and clicks stay
        // inside that one question.
        while (view.getId() != R.id.lay_rv_cell) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View header(Activity form, String category) {
        // The category title's direct parent is taken as the header holding its N/A checkbox.
        return (View) waitFor(form.findViewById(R.id.rv_questions), category::contentEquals).getParent();
    }

    static void tap(View root, String text) {
        click(waitFor(root, text::contentEquals));
    }

    static Dialog dialog() {
        // The latest dialog must also be showing, so a dialog dismissed earlier is not mistaken
        // for the next one.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the dialog shown last to show the text. */
    static void inDialog(String text) {
        Host.waitUntil(() -> find(dialog().getWindow().getDecorView(), text::contentEquals) != null, 5000);
    }

    /** Taps the positive button of the dialog shown last. */
    static void positive() {
        // android.R.id.button1 is the id of an AlertDialog's positive button.
        click(dialog().findViewById(android.R.id.button1));
    }

    static void tapInDialog(String text) {
        // The latest dialog is read again on each check, so a dialog that replaces another while
        // waiting is still searched for the text.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text::contentEquals) != null, 5000);
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text::contentEquals));
    }

    static void click(View view) {
        // Labels inside buttons and rows are usually not clickable themselves, so the click goes
        // to the nearest clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The looper is drained after the click, so handlers posted by it run before the test's
        // next step.
        Host.waitUntil(() -> true, 0);
    }

    static View waitFor(View root, Predicate<CharSequence> text) {
        // A lambda cannot assign a local variable, so the match is passed out through a
        // one-element array.
        View[] found = new View[1];
        // This waits three times longer than the usual five seconds, since searches run while
        // screens and lists are still loading.
        Host.waitUntil(() -> (found[0] = find(root, text)) != null, 15000);
        return found[0];
    }

    static View find(View view, Predicate<CharSequence> text) {
        // A view that is GONE or INVISIBLE hides its whole subtree, so a null result can mean the
        // text exists but is not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.test(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first in child order and returns the first match, so the
                // same text higher in the layout wins.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, Class<? extends View> type) {
        // Unlike the text search, this one ignores visibility and returns the first view of that
        // class in depth-first order.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // endregion
}
