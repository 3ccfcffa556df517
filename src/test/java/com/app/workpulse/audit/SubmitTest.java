/*
 * End-to-end Robolectric tests that drive the audit app through login, answering, signing, action
 * plans, saving, resuming and submitting, then check the outcome in the app's Room database and
 * through the HTTP API of the server that Host runs. Each test builds on FormTest helpers such as
 * startAudit, row, tap, type, click and dialog. It waits with Host.waitUntil or Host.follow,
 * because saves, uploads and activity starts finish asynchronously. Server checks go through get,
 * report and detail, which parse Gson JSON. logged counts App Center events before and after a
 * submit, and some tests edit local rows with SQL to force a validation path.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.views.widgets.Signature;
import com.app.workpulse.audit.preference.UserPreference;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.appcenter.AppCenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static com.app.workpulse.audit.FormTest.answer;
import static com.app.workpulse.audit.FormTest.auditId;
import static com.app.workpulse.audit.FormTest.click;
import static com.app.workpulse.audit.FormTest.dialog;
import static com.app.workpulse.audit.FormTest.find;
import static com.app.workpulse.audit.FormTest.inDialog;
import static com.app.workpulse.audit.FormTest.positive;
import static com.app.workpulse.audit.FormTest.room;
import static com.app.workpulse.audit.FormTest.row;
import static com.app.workpulse.audit.FormTest.tap;
import static com.app.workpulse.audit.FormTest.type;
import static com.app.workpulse.audit.FormTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Submitting an audit and the GSD form, from the app's start against the stand-in server.
 */
@Config(qualifiers = "w360dp-h6000dp")
public class SubmitTest extends AppTest {

    /**
     * Covers the full happy path: required answers, a signature stored as a media attachment, one
     * action plan, a refusal while the plan's due date is in the past, a successful submit, and
     * then the report and details fetched back from the server.
     */
    @Test
    public void aCompleteAuditIsSubmittedWithItsSignatureAndPlanAndListedInTheReports() throws Exception {
        FormActivity form = FormTest.startAudit("jane", "Audit1234", "Store Walk");
        // Baseline event count, taken before any action, so the later check waits for exactly one
        // more stored event no matter how many were already queued.
        int submitted = logged("Audit Submitted");
        String auditId = auditId();
        answerRequired(form);
        sign(form, "Manager signature");
        // The signature is written in the background as a media attachment on question 917, so the
        // test polls until exactly one row exists before reading its file path.
        Host.waitUntil(() -> room().mediaAttachmentDao().getMediaAttachments(auditId, "917").size() == 1, 5000);
        String signature = room().mediaAttachmentDao().getMediaAttachments(auditId, "917").get(0).getMediaUrl();
        // Decoding the saved file proves it is a real image, and its width must equal
        // Constant.SIGNATURE_WH.
        assertEquals(Constant.SIGNATURE_WH, BitmapFactory.decodeFile(signature).getWidth());
        assertTrue(((RadioButton) waitFor(row(form, "Manager signature"), "Sign"::contentEquals)).isChecked());
        // A plan for the blocked exit, made on the plan screen as the question asks.
        tap(row(form, "Are all fire exits clear?"), "No");
        // Answering "No" is what gives this row the action-plan icon the test clicks next.
        click(row(form, "Are all fire exits clear?").findViewById(R.id.iv_action_plan));
        Activity plan = Host.follow(5000);
        // Saved once it has loaded the location's manager as the person responsible.
        waitFor(plan.findViewById(R.id.tv_res_person), "John Roe"::contentEquals);
        click(plan.findViewById(R.id.tv_header_right));
        // Robolectric does not hand a finished activity's result back to its caller, so the plan's
        // result code and intent are fed into the form by hand, matched through the intent that
        // started the plan.
        shadowOf(form).receiveResult(plan.getIntent(), shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
        waitFor(form.findViewById(R.id.tv_action_plans), "Action Plans (1)"::contentEquals);

        // Once its due date has passed, the plan stops the submission.
        String due = dueDate(auditId);
        // Every ApRecord row of this audit gets a due date in the past, which makes submit show
        // the due-date dialog instead of sending. The saved value is restored afterwards so the
        // second submit can pass.
        setDueDate(auditId, "2020-01-01");
        click(form.findViewById(R.id.btn_submit_audit));
        inDialog("Some of the Action Plan's or Action Step's due date is lesser than current date. Please check and try again.");
        positive();
        setDueDate(auditId, due);
        click(form.findViewById(R.id.btn_submit_audit));
        // A successful submit finishes the form with RESULT_OK and a toast, and then removes the
        // audit from the local table.
        Host.waitUntil(form::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(Constant.AUDIT_SUBMIT_SUCCESS_MSG, ShadowToast.getTextOfLatestToast());
        Host.waitUntil(() -> room().auditDao().getAudit(auditId) == null, 5000);

        // The report is read back over HTTP and found by name. totalActionPlan of 1 confirms the
        // plan travelled with the audit.
        JsonObject report = report("jane", "My Store Walk");
        assertEquals("Jane Doe", report.get("auditedBy").getAsString());
        assertEquals(1, report.get("totalActionPlan").getAsInt());
        Host.waitUntil(() -> logged("Audit Submitted") == submitted + 1, 5000);
        JsonObject details = get("jane", "api/audit/details/" + report.get("auditId").getAsString());
        // Question 916 is the staff count that answerRequired typed as "12".
        assertEquals("12", detail(details, "916").getAsJsonArray("answers").get(0).getAsJsonObject().get("answer").getAsString());
        // The signature went out as an uploaded image.
        assertEquals(1, detail(details, "917").getAsJsonArray("trnFormImage").size());
    }

    /**
     * Walks the submit checks in the order the app applies them: a running timer, then a missing
     * required signature, then no network, then the count of unanswered required questions.
     */
    @Test
    public void submitIsRefusedWhileATimerRunsOrARequiredSignatureOrAnswerIsMissing() throws Exception {
        FormTest.logIn("jane", "Audit1234");
        // The form asks for the manager's signature.
        DatabaseManager.getInstance().getsSqLiteDatabase().execSQL("UPDATE MstFormDetail SET isRequired = 1 WHERE questionId = 917");
        FormActivity form = FormTest.startAudit("Store Walk");
        tap(row(form, "Time to clean the counter"), "Start");
        click(form.findViewById(R.id.btn_submit_audit));
        inDialog(Constant.TIMER_ON_MSG);
        positive();
        // Waits for the timer to show at least one second before stopping it, so a real duration
        // is recorded.
        waitFor(row(form, "Time to clean the counter"), "00:00:01"::contentEquals);
        tap(row(form, "Time to clean the counter"), "Stop");

        click(form.findViewById(R.id.btn_submit_audit));
        inDialog(Constant.signature_validation_msg);
        positive();
        sign(form, "Manager signature");
        // Offline, the signature is not sent and nothing waits for it.
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // The current network info is kept so it can be restored after setting the active network
        // to null to simulate being offline.
        NetworkInfo wifi = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        click(form.findViewById(R.id.btn_submit_audit));
        inDialog("Internet Connection not available.");
        click(dialog().findViewById(R.id.ok));
        // After OK, no dialog may still be showing, including any progress dialog that would wait
        // for the signature upload.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        network.setActiveNetworkInfo(wifi);
        click(form.findViewById(R.id.btn_submit_audit));
        // Eight required questions stay unanswered here because this test signs but never calls
        // answerRequired. The form stays open after the dialog.
        inDialog("You haven’t answered 8 required questions. Please answer and submit again.");
        positive();
        assertFalse(form.isFinishing());
    }

    /**
     * Opens an audit from the validation list and checks that the review popup on a question lists
     * the reviewed answer and its date.
     */
    @Test
    public void aValidationAuditShowsTheReviewedAnswersBesideEachQuestion() {
        FormTest.logIn("jane", "Audit1234");
        Activity list = FormTest.openMenu("My Validation Audits");
        click(FormTest.card(list, "Validate Carol's store walk").findViewById(R.id.tv_start_or_continue_audit));
        FormActivity form = (FormActivity) Host.follow(10000);

        // Carol's audit 8002, fetched once and kept for this audit.
        Host.waitUntil(() -> room().summaryDao().getCount("5005") > 0, 10000);
        View review = row(form, "What is the state of the fire extinguisher?").findViewById(R.id.rl_review);
        Host.waitUntil(review::isShown, 5000);
        click(review);
        // Collects every text in the dialog's window so the asserts can print the whole list when
        // one value is missing.
        List<String> reviewed = Host.texts(dialog().getWindow().getDecorView());
        assertTrue(reviewed.toString(), reviewed.contains("Low"));
        assertTrue(reviewed.toString(), reviewed.contains("Mar 10, 2024"));
    }

    /**
     * Submits an audit, reopens it through Edit on its report card, changes one answer and submits
     * again, expecting the same server audit id with the new text.
     */
    @Test
    public void aSubmittedAuditIsEditedFromItsReportCardAndSentAgain() throws Exception {
        FormActivity form = FormTest.startAudit("jane", "Audit1234", "Shift Notes");
        type(form, "Handover note", "Back door sticks");
        Host.waitUntil(() -> answer(auditId(), "930") != null, 5000);
        click(form.findViewById(R.id.btn_submit_audit));
        Host.waitUntil(form::isFinishing, 10000);
        String serverId = report("jane", "My Shift Notes").get("auditId").getAsString();

        Activity main = FormTest.main;
        click(main.findViewById(R.id.menu_reports));
        View card = FormTest.waitFor(main.findViewById(R.id.rv_audit_reports), "Shift Notes"::contentEquals);
        // Walks up from the matched title view to the first ancestor that contains an Edit view,
        // so the match must sit inside a card that has one.
        while (card.findViewById(R.id.tv_edit) == null) {
            card = (View) card.getParent();
        }
        click(card.findViewById(R.id.tv_edit));
        FormActivity edit = (FormActivity) Host.follow(5000);
        EditText note = row(edit, "Handover note").findViewById(R.id.et);
        Host.waitUntil(() -> note.getText().toString().equals("Back door sticks"), 10000);
        // When an audit is reopened for editing, the save button is hidden and only submit
        // remains.
        assertFalse(edit.findViewById(R.id.btn_save_audit).isShown());
        // Cleared first so the field holds only the new note before it is typed.
        note.setText("");
        type(edit, "Handover note", "Back door fixed");
        // The edited answer is stored locally under the server's audit id, not the id the audit
        // had before its first submit.
        Host.waitUntil(() -> "Back door fixed".equals(answer(serverId, "930")), 5000);
        click(edit.findViewById(R.id.btn_submit_audit));
        Host.waitUntil(edit::isFinishing, 10000);

        // The same audit, sent again.
        assertEquals(serverId, report("jane", "My Shift Notes").get("auditId").getAsString());
        JsonObject details = get("jane", "api/audit/details/" + serverId);
        assertEquals("Back door fixed", detail(details, "930").getAsJsonArray("answers").get(0).getAsJsonObject().get("answer").getAsString());
    }

    /**
     * Changes the server's seed data so an audit's edit window ends 45 seconds from now, then
     * checks that both the form and the report list refuse the edit once the time has passed.
     */
    @Test
    public void anEditWhoseTimeRunsOutIsRefusedByTheFormAndThenByTheReportList() throws Exception {
        // The Store Walk of the seed data is John's here, at geofenced Harbor, and its 48 hours to edit end soon.
        LocalDateTime expiry = LocalDateTime.now(ZoneOffset.UTC).withNano(0).plusSeconds(45);
        // String.replace does nothing if the exact text is absent, so each fragment must match the
        // seed file character for character. The first replacement sets auditEndTime to 48 hours
        // before expiry, making the window close at expiry.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replace("\"auditEndTime\": \"today-2 10:25:00\"", "\"auditEndTime\": \""
                        + expiry.minusHours(48).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "\"")
                .replace("\"locationId\": \"11\", \"auditName\": \"Store Walk_Downtown\"", "\"locationId\": \"12\", \"auditName\": \"Store Walk_Downtown\"")
                .replace("\"Busy morning\", \"auditedUserID\": \"101\"", "\"Busy morning\", \"auditedUserID\": \"102\"");
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.getBytes(StandardCharsets.UTF_8));
        // The property is set just before the server restarts and cleared right after, so it is
        // present only while that server starts.
        System.setProperty("stubserver.data", file.toString());
        Host.stopServer();
        Host.server();
        System.clearProperty("stubserver.data");
        ShadowLocationManager gps = FormTest.gps();
        FormTest.logIn("john", "Manage5678");
        click(FormTest.main.findViewById(R.id.menu_reports));
        View card = FormTest.waitFor(FormTest.main.findViewById(R.id.rv_audit_reports), "Harbor Store"::contentEquals);
        while (card.findViewById(R.id.tv_edit) == null) {
            card = (View) card.getParent();
        }
        View edit = card.findViewById(R.id.tv_edit);
        long end = expiry.toInstant(ZoneOffset.UTC).toEpochMilli();
        // Clicks Edit about 1.5 seconds before the window ends, while it is still open. Example:
        // if setup took 10 s, the sleep is about 45 − 10 − 1.5 = 33.5 s. Math.max keeps the sleep
        // from going negative.
        Thread.sleep(Math.max(0, end - 1500 - System.currentTimeMillis()));
        click(edit);

        // The time runs out while the edit waits for a fix inside the fence.
        Thread.sleep(Math.max(0, end + 1000 - System.currentTimeMillis()));
        gps.simulateLocation(FormTest.fix(39.7818, -89.6502));
        FormActivity form = (FormActivity) Host.follow(5000);
        inDialog(Constant.AUDIT_EDITING_EXPIRED);
        positive();
        assertTrue(form.isFinishing());

        // The list, still showing Edit, refuses it too and then shows the card without it.
        click(edit);
        inDialog(Constant.AUDIT_EDITING_EXPIRED);
        positive();
        Host.waitUntil(() -> FormTest.find(FormTest.main.findViewById(R.id.rv_audit_reports), "Edit"::contentEquals) == null, 10000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aServerErrorIsShownAndTheAuditKept() throws Exception {
        FormActivity form = FormTest.startAudit("jane", "Audit1234", "Shift Notes");
        String auditId = auditId();
        type(form, "Handover note", "Back door sticks");
        Host.waitUntil(() -> answer(auditId, "930") != null, 5000);
        // Meanwhile the session ends on the server.
        Host.http("POST", "api/account/logout", new UserPreference().getAuthToken(), null, "{}");

        click(form.findViewById(R.id.btn_submit_audit));
        inDialog(Constant.ANAUTHORIZED_USER);
        assertFalse(form.isFinishing());
        // The local answer must survive the failed submit.
        assertEquals("Back door sticks", answer(auditId, "930"));
    }

    /**
     * A GSD form opens a GSDFormActivity. It is saved, resumed from the in-progress list with the
     * same activity type, completed, and submitted, which must log one more "GSD Submitted" event.
     */
    @Test
    public void aGsdAuditIsAnsweredSavedResumedAndSubmitted() throws Exception {
        FormActivity form = FormTest.startAudit("john", "Manage5678", "GSD Food Safety Check");
        int submitted = logged("GSD Submitted");
        assertEquals(GSDFormActivity.class, form.getClass());
        String auditId = auditId();
        tap(row(form, "Is the hand-wash station stocked?"), "Yes");
        click(form.findViewById(R.id.btn_save_audit));
        // Confirms the dialog that the save button shows.
        positive();

        click(FormTest.card(FormTest.inProgress(), "My GSD Food Safety Check").findViewById(R.id.resume));
        FormActivity resumed = (FormActivity) Host.follow(5000);
        assertEquals(GSDFormActivity.class, resumed.getClass());
        tap(row(resumed, "Fridge temperature"), "Record Temperature (°C)");
        ((EditText) dialog().findViewById(R.id.et_reading_first)).setText("4");
        click(dialog().findViewById(R.id.done));
        // Waits until the temperature reading (question 921) is stored locally before submitting.
        Host.waitUntil(() -> answer(auditId, "921") != null, 5000);
        click(resumed.findViewById(R.id.btn_submit_audit));
        Host.waitUntil(resumed::isFinishing, 10000);

        assertEquals("GSD Food Safety Check", report("john", "My GSD Food Safety Check").get("formName").getAsString());
        Host.waitUntil(() -> logged("GSD Submitted") == submitted + 1, 5000);
    }

    /**
     * Starting a scheduled GSD audit from the pending list requires location permission and a fix
     * inside the fence. The audit is stored locally under id 5007, and the server report carries
     * formScheduleId 5007.
     */
    @Test
    public void aScheduledGsdAuditStartsFromThePendingListAndIsSubmittedForItsSchedule() throws Exception {
        ShadowLocationManager gps = FormTest.gps();
        FormTest.logIn("john", "Manage5678");
        Activity list = FormTest.openMenu("My Audits");
        int submitted = logged("GSD Submitted");
        click(FormTest.card(list, "Deli food safety").findViewById(R.id.tv_start_or_continue_audit));
        // Harbor is geofenced: the start asks for the location and waits for a fix inside the fence.
        FormTest.allowLocation(list);
        gps.simulateLocation(FormTest.fix(39.7818, -89.6502));
        FormActivity form = (FormActivity) Host.follow(10000);
        assertEquals(GSDFormActivity.class, form.getClass());
        tap(row(form, "Is the hand-wash station stocked?"), "Yes");
        tap(row(form, "Fridge temperature"), "Record Temperature (°C)");
        ((EditText) dialog().findViewById(R.id.et_reading_first)).setText("4");
        click(dialog().findViewById(R.id.done));
        Host.waitUntil(() -> answer("5007", "921") != null, 5000);
        click(form.findViewById(R.id.btn_submit_audit));
        Host.waitUntil(form::isFinishing, 10000);

        assertEquals("5007", report("john", "GSD Food Safety Check").get("formScheduleId").getAsString());
        Host.waitUntil(() -> logged("GSD Submitted") == submitted + 1, 5000);
    }

    /** Answers the required questions of Store Walk: none of them asks for a photo, a plan or children. */
    private static void answerRequired(FormActivity form) {
        // Each tap picks the option with that label in the row. The dropdown row opens a picker
        // dialog through its "Select an item" text.
        tap(row(form, "Are all fire exits clear?"), "Yes");
        tap(row(form, "Is there any spill on the floor?"), "No");
        tap(row(form, "What is the state of the fire extinguisher?"), "Charged");
        tap(row(form, "Which shift is on duty?"), "Select an item");
        FormTest.tapInDialog("Morning");
        tap(row(form, "Freezer temperature"), "Record Temperature (°F)");
        ((EditText) dialog().findViewById(R.id.et_reading_first)).setText("-2");
        click(dialog().findViewById(R.id.done));
        tap(row(form, "Is soap available?"), "Yes");
        tap(row(form, "Are paper towels stocked?"), "Yes");
        type(form, "Number of staff on shift", "12");
        String auditId = auditId();
        // Waits until the typed count is saved as "12" on question 916 and question 906 has some
        // answer, so callers can rely on the answers being stored.
        Host.waitUntil(() -> "12".equals(answer(auditId, "916")) && answer(auditId, "906") != null, 5000);
    }

    /** Draws a stroke on the signature pad of the question and saves it. */
    private static void sign(Activity form, String question) throws ReflectiveOperationException {
        tap(row(form, question), "Sign");
        // The pad class is loaded by its binary name, the nested class SignaturePad of Signature,
        // and found by type anywhere in the dialog's view tree.
        View pad = find(dialog().getWindow().getDecorView(), Class.forName(Signature.class.getName() + "$SignaturePad").asSubclass(View.class));
        // Down at (10,10), move to (60,40) and up at (90,20), at 0, 10 and 20 ms, make one stroke,
        // so the pad is not empty when positive() saves it.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
        positive();
    }

    /**
     * Returns the first due_date row of the audit's action plans. With no rows, moveToFirst is
     * false and getString throws.
     */
    private static String dueDate(String auditId) {
        try (Cursor cursor = room().getOpenHelper().getReadableDatabase().query("SELECT due_date FROM ApRecord WHERE audit_id = ?", new Object[]{auditId})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private static void setDueDate(String auditId, String day) {
        // Updates every ApRecord row of the audit, not just the first one.
        room().getOpenHelper().getWritableDatabase().execSQL("UPDATE ApRecord SET due_date = ? WHERE audit_id = ?", new Object[]{day, auditId});
    }

    /** How often the app has logged the analytics event: App Center keeps each event in its store until it is sent. */
    static int logged(String event) {
        int count = 0;
        // Reaches App Center's internal event store through reflection on its private fields
        // mChannel, mPersistence and mDatabaseManager.
        Object persistence = ReflectionHelpers.getField(ReflectionHelpers.getField(AppCenter.getInstance(), "mChannel"), "mPersistence");
        SQLiteDatabase store = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(persistence, "mDatabaseManager"), "getDatabase");
        try (Cursor cursor = store.rawQuery("SELECT log FROM logs WHERE type = 'event'", null)) {
            while (cursor.moveToNext()) {
                // Each stored log is a JSON object, and a row counts only when its "name" field
                // equals the event exactly.
                count += new Gson().fromJson(cursor.getString(0), JsonObject.class).get("name").getAsString().equals(event) ? 1 : 0;
            }
        }
        return count;
    }

    private static JsonObject report(String user, String auditName) throws IOException {
        // Only the first page of 30 reports is searched, and the first report whose name matches
        // is returned. Anything further down fails with the AssertionError.
        for (JsonElement e : get(user, "api/audit/auditlist?pageNo=1&pageSize=30").getAsJsonArray("auditReportList")) {
            if (e.getAsJsonObject().get("auditName").getAsString().equals(auditName)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(auditName + " is not in the reports of " + user);
    }

    private static JsonObject detail(JsonObject details, String questionId) {
        // Returns the first formDetails entry with that question id. A question the submit left
        // out fails the test.
        for (JsonElement e : details.getAsJsonArray("formDetails")) {
            if (e.getAsJsonObject().get("questionId").getAsString().equals(questionId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("question " + questionId + " was not sent");
    }

    /** Asks the stand-in server as the user, as that user's other device would. */
    static JsonObject get(String user, String path) throws IOException {
        // The password follows the user name: "jane" gets Audit1234 and any other name gets
        // Manage5678.
        return new Gson().fromJson(Host.call(user, user.equals("jane") ? "Audit1234" : "Manage5678", "GET", path, null), JsonObject.class);
    }
}
