/*
 * Robolectric tests drive the action-plan screens from the UI and check the result in the app's
 * views, in Room and on the server. Each screen that one screen opens is taken with Host.follow.
 * When it finishes, returnResult hands its result back by hand, so the tests unwind the chain in
 * reverse order. newAdHocPlan and overduePlanDetails store the screens they pass through in fields
 * for that unwinding. Server state is read and seeded with Host.call, and every date is built
 * relative to today through day().
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.action_plan.add.action_step.activities.ActionStepListActivity;
import com.app.workpulse.audit.action_plan.add.action_step.activities.AddActionStepActivity;
import com.app.workpulse.audit.action_plan.add.activities.ActionPlanTitleListActivity;
import com.app.workpulse.audit.action_plan.add.activities.AddActionPlanActivity;
import com.app.workpulse.audit.action_plan.add.activities.CategoryActivity;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.db.AuditRoomDatabase;
import com.app.workpulse.audit.form.submission.requests.NonGSDForm;
import com.app.workpulse.audit.util.DateService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.app.workpulse.audit.FormTest.click;
import static com.app.workpulse.audit.Host.call;
import static com.app.workpulse.audit.FormTest.find;
import static com.app.workpulse.audit.FormTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating and editing action plans with their steps: ad hoc ones from the plans tab, posted to the stand-in server
 * (jane, 101), and audit-based ones kept in Room with the audit. Ad hoc plans here are titled "Clean up the spill"
 * (master plan 13, master steps "Mop the floor" and "Put up a wet-floor sign").
 */
@Config(qualifiers = "w360dp-h1600dp")
public class CreatePlanTest extends AppTest {

    /**
     * Set by newAdHocPlan and overduePlanDetails. The first test uses it as the last caller to
     * unwind and as the screen whose plan list must reload.
     */
    private MainActivity main;
    /**
     * Set only by newAdHocPlan. They stay null in tests that open plans another way, so
     * returnResult on them is only valid after that helper.
     */
    private Activity categories, titles;

    @Test
    public void adHocPlanWithAStepAndAPhotoIsPostedAndTheListReloads() throws IOException {
        AddActionPlanActivity plan = newAdHocPlan();
        assertEquals("Select Location", text(plan, R.id.tv_location));
        // The location row opens a picker dialog; inDialog waits up to 15 s for the S11 row to
        // appear in it.
        click(plan.findViewById(R.id.rl_location_layout));
        click(inDialog("S11"));
        // The location's manager becomes the responsible person.
        Host.waitUntil(() -> "John Roe".equals(text(plan, R.id.tv_res_person)), 5000);
        ((EditText) plan.findViewById(R.id.et_description)).setText("Oil by the cold room");
        click(plan.findViewById(R.id.rl_due_date_layout));
        // Ten days ahead is past the seven-day default, and no step exists yet, so no step end can
        // refuse it.
        pickDate(day(10));
        addStep(plan, "Mop the floor", "Ana Cruz");
        assertEquals("Action Steps (1)", text(plan, R.id.tv_action_step_title));
        addPhoto(plan);

        // Saving posts over the network, so the wait for the screen to finish is allowed 20 s.
        click(plan.findViewById(R.id.tv_header_right));
        Host.waitUntil(plan::isFinishing, 20000);
        // Each returnResult asserts the started screen is finishing, so these three calls also
        // prove that the title list and the category screen close themselves once they get their
        // child's result.
        returnResult(titles, plan);
        returnResult(categories, titles);
        returnResult(main, categories);

        // planOnServer fails unless exactly one plan matches, so a stale plan with the same
        // description would break this test.
        JsonObject posted = planOnServer("Oil by the cold room");
        assertEquals("Clean up the spill", posted.get("actionItem").getAsString());
        assertEquals("11", posted.getAsJsonObject("location").get("id").getAsString());
        assertEquals("102", posted.getAsJsonObject("resEmp").get("id").getAsString());
        // The first ten characters are the yyyy-MM-dd part; any time the server appends is dropped
        // so the value compares with day().
        assertEquals(day(10), posted.get("dueDate").getAsString().substring(0, 10));
        JsonObject step = posted.getAsJsonArray("steps").get(0).getAsJsonObject();
        assertEquals("Mop the floor", step.get("title").getAsString());
        // The assignee is read by empId from the step's users array, which is the form the app
        // posts.
        assertEquals("105", step.getAsJsonArray("users").get(0).getAsJsonObject().get("empId").getAsString());
        assertEquals(1, posted.getAsJsonArray("attachments").size());
        // The list (All tab) is loaded again and shows the new plan.
        waitFor(main.findViewById(R.id.rv_ap), ("Due on " + shown(day(10)))::contentEquals);
    }

    @Test
    public void stepsComeFromUnusedMasterStepsAndCardEditsAndRemovalsComeBackToThePlan() {
        AddActionPlanActivity plan = newAdHocPlan();
        click(plan.findViewById(R.id.rl_location_layout));
        click(inDialog("S11"));
        addStep(plan, "Mop the floor", "Ana Cruz");

        click(plan.findViewById(R.id.rl_action_step_layout));
        // The steps screen opens with the step added above already listed.
        ActionStepListActivity steps = (ActionStepListActivity) Host.follow(5000);
        // Only the unused master step is left: it is taken without a choice.
        click(steps.findViewById(R.id.fab_add_action_step));
        AddActionStepActivity step = (AddActionStepActivity) Host.follow(5000);
        Host.waitUntil(() -> "Put up a wet-floor sign".contentEquals(((TextView) step.findViewById(R.id.tv_step)).getText()), 5000);
        assignAndSave(step, "Carol Poe");
        returnResult(steps, step);

        // Tapping a card opens the step for editing; its changes come back.
        click(waitFor(steps.findViewById(R.id.rv_action_step_list), "Mop the floor"::contentEquals));
        AddActionStepActivity edit = (AddActionStepActivity) Host.follow(5000);
        ((EditText) edit.findViewById(R.id.et_step_description)).setText("Mop twice");
        click(edit.findViewById(R.id.tv_header_right));
        returnResult(steps, edit);
        waitFor(steps.findViewById(R.id.rv_action_step_list), "Mop twice"::contentEquals);

        // Remove asks first.
        View card = card(steps.findViewById(R.id.rv_action_step_list), "Put up a wet-floor sign");
        click(card.findViewById(R.id.ll_step_remove));
        // Remove only asks first; nothing is deleted until the positive button of this dialog is
        // pressed.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(ask.getWindow().getDecorView()).contains("Are you sure you want to delete this action step?"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> true, 0);
        // Two steps minus the removed one leaves exactly one row.
        assertEquals(1, ((RecyclerView) steps.findViewById(R.id.rv_action_step_list)).getAdapter().getItemCount());

        click(steps.findViewById(R.id.tv_header_right));
        returnResult(plan, steps);
        // The plan screen recounts its steps from the returned result, not from what it held
        // before.
        assertEquals("Action Steps (1)", text(plan, R.id.tv_action_step_title));
        click(plan.findViewById(R.id.rl_action_step_layout));
        // Reopening the steps screen proves the edit and the removal were stored in the plan's
        // step list, not only in the old screen's adapter.
        Activity again = Host.follow(5000);
        List<String> shown = Host.texts(again.findViewById(R.id.rv_action_step_list));
        assertTrue(shown.toString(), shown.contains("Mop twice") && !shown.contains("Put up a wet-floor sign"));
    }

    @Test
    public void aPlanEditedFromItsDetailsIsLockedWhileOverdueAndSavedToTheServer() throws IOException {
        // jane's plan, overdue since yesterday; john has closed his step.
        JsonObject made = new Gson().fromJson(call("jane", "Audit1234", "POST", "api/audit/auditplan", "{\"id\":0,\"locationID\":\"11\","
                + "\"empId\":\"101\",\"relQuestionID\":\"901\",\"mstActionPlanId\":\"13\",\"actionItem\":\"Clean up the spill\","
                + "\"resUserID\":\"102\",\"dueDate\":\"" + day(-1) + " 00:00:00\",\"desc\":\"Oil by the loading dock\",\"catID\":\"40\","
                + "\"steps\":[{\"actionStepId\":\"7\",\"title\":\"Mop the floor\",\"description\":\"Use the yellow mop.\",\"dueDate\":\""
                + day(0) + "\",\"actionStepTypeId\":\"1\",\"users\":[{\"empId\":\"102\"}]}],\"attachmentIds\":[]}"), JsonObject.class);
        // This is the server's id for the step assignment, which differs from the employee's
        // empId; closing a step needs that id.
        String johns = planOnServer("loading dock").getAsJsonArray("steps").get(0).getAsJsonObject().getAsJsonArray("users")
                .get(0).getAsJsonObject().get("id").getAsString();
        // The step is closed as the second account, with a comment and no media, so the plan has a
        // closed step before it is edited.
        call("john", "Manage5678", "POST", "api/actionstep/close", "{\"id\":\"" + johns + "\",\"comment\":\"Mopped\",\"mediaId\":0}");

        // The plan was made due yesterday, so the details screen opens it as overdue.
        Activity details = overduePlanDetails("loading dock", "Oil by the loading dock");
        click(details.findViewById(R.id.btn_header_settings));
        choose("Edit");
        // Edit in the overflow menu opens the same add-plan screen, filled with the plan.
        AddActionPlanActivity plan = (AddActionPlanActivity) Host.follow(5000);

        // Overdue: all but the due date is locked.
        assertEquals("This action plan is overdue.", text(plan, R.id.tv_info_action_plan));
        // Save stays hidden and the description stays disabled until a new due date is accepted.
        assertFalse(plan.findViewById(R.id.tv_header_right).isShown());
        assertFalse(plan.findViewById(R.id.et_description).isEnabled());
        click(plan.findViewById(R.id.rl_due_date_layout));
        // Eight days ahead is after the step's end of today, so the date is accepted and the
        // fields unlock.
        pickDate(day(8));
        assertTrue(plan.findViewById(R.id.tv_header_right).isShown());
        assertTrue(plan.findViewById(R.id.et_description).isEnabled());
        // A closed step keeps the plan at its location.
        assertFalse(plan.findViewById(R.id.rl_location_layout).isEnabled());

        ((EditText) plan.findViewById(R.id.et_description)).setText("Oil and water by the loading dock");
        // The save is an edit of the existing plan and again goes over the network, hence the 20 s
        // wait.
        click(plan.findViewById(R.id.tv_header_right));
        Host.waitUntil(plan::isFinishing, 20000);
        returnResult(details, plan);
        // The details screen must show the new description after it gets the result.
        waitFor(details.getWindow().getDecorView(), "Oil and water by the loading dock"::contentEquals);

        JsonObject edited = planOnServer("loading dock");
        // The same id shows the plan was updated, not posted again as a new one.
        assertEquals(made.get("id").getAsInt(), edited.get("id").getAsInt());
        assertEquals(day(8), edited.get("dueDate").getAsString().substring(0, 10));
        // The question link set at creation survives, although the edit screen never shows it.
        assertEquals("901", edited.get("relQuestionID").getAsString());
        JsonObject user = edited.getAsJsonArray("steps").get(0).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject();
        // The closed assignment keeps its server id and status 5, so saving did not replace the
        // closed step's assignee.
        assertEquals(johns, user.get("id").getAsString());
        assertEquals(5, user.getAsJsonObject("status").get("id").getAsInt());
    }

    @Test
    public void aRefusedDueDateKeepsAnOverduePlanLocked() throws IOException {
        // Seeded due yesterday, with a step that ends three days ahead; that step end is the lower
        // bound for a new due date.
        call("jane", "Audit1234", "POST", "api/audit/auditplan", "{\"id\":0,\"locationID\":\"11\",\"empId\":\"101\",\"mstActionPlanId\":\"13\","
                + "\"actionItem\":\"Clean up the spill\",\"resUserID\":\"102\",\"dueDate\":\"" + day(-1) + " 00:00:00\",\"desc\":\"Oil by the bakery\","
                + "\"catID\":\"40\",\"steps\":[{\"actionStepId\":\"7\",\"title\":\"Mop the floor\",\"description\":\"Use the yellow mop.\",\"dueDate\":\""
                + day(3) + "\",\"actionStepTypeId\":\"1\",\"users\":[{\"empId\":\"102\"}]}],\"attachmentIds\":[]}");

        Activity details = overduePlanDetails("bakery", "Oil by the bakery");
        click(details.findViewById(R.id.btn_header_settings));
        choose("Edit");
        AddActionPlanActivity plan = (AddActionPlanActivity) Host.follow(5000);
        assertFalse(plan.findViewById(R.id.et_description).isEnabled());

        // Before the step's end: refused, and the plan stays locked.
        click(plan.findViewById(R.id.rl_due_date_layout));
        // One day ahead is before the step's end of three days ahead, so the picker's choice is
        // refused.
        pickDate(day(1));
        inDialog("The due date cannot be selected.");
        // A refused date unlocks nothing: save stays hidden and the description stays disabled.
        assertFalse(plan.findViewById(R.id.tv_header_right).isShown());
        assertFalse(plan.findViewById(R.id.et_description).isEnabled());
    }

    @Test
    public void aChipRemovedAfterBackAndCancelTakesItsOwnEmployee() {
        AddActionPlanActivity plan = newAdHocPlan();
        click(plan.findViewById(R.id.rl_location_layout));
        click(inDialog("S11"));
        click(plan.findViewById(R.id.rl_action_step_layout));
        Activity steps = Host.follow(5000);
        click(steps.findViewById(R.id.fab_add_action_step));
        AddActionStepActivity step = (AddActionStepActivity) Host.follow(5000);
        // A new step opens its title dialog by itself, so the title is tapped there directly.
        click(inDialog("Mop the floor"));
        click(step.findViewById(R.id.lay_add_employee));
        click(inDialog("Jane Doe"));
        click(inDialog("John Roe"));
        // The done button's label carries the number selected, two here.
        click(inDialog("Done (2)"));

        click(step.findViewById(R.id.btn_header_back));
        // Back asks whether to leave; Cancel keeps the step screen open with its chips.
        click(inDialog("Cancel"));
        View chips = step.findViewById(R.id.rv_selected_emps);
        // After back and Cancel, the tapped chip must remove its own employee and leave the other
        // one.
        click(card(chips, "Jane Doe").findViewById(R.id.iv_remove_emp));
        Host.waitUntil(() -> Host.texts(chips).size() == 1, 5000);
        assertEquals("[John Roe]", Host.texts(chips).toString());
    }

    @Test
    public void addingIsRefusedInTheCodesOrder() {
        AddActionPlanActivity plan = newAdHocPlan();
        ((EditText) plan.findViewById(R.id.et_description)).setText(" ");
        click(plan.findViewById(R.id.tv_header_right));
        // The description is checked before the location, so this message comes first even though
        // no location is set.
        inDialog("Please enter the action plan description.");
        ((EditText) plan.findViewById(R.id.et_description)).setText("Oil on the stairs");
        click(plan.findViewById(R.id.tv_header_right));
        // The screen must not finish while a check fails.
        inDialog("Please select the action plan location.");
        assertFalse(plan.isFinishing());

        click(plan.findViewById(R.id.rl_location_layout));
        click(inDialog("S11"));
        click(plan.findViewById(R.id.rl_action_step_layout));
        Activity steps = Host.follow(5000);
        click(steps.findViewById(R.id.fab_add_action_step));
        Activity step = Host.follow(5000);
        // The title dialog opens on its own; it is dismissed unchosen so the title check is
        // reached first.
        inDialog("Mop the floor");
        ShadowDialog.getLatestDialog().dismiss();
        click(step.findViewById(R.id.tv_header_right));
        inDialog("Please select a title.");
        click(step.findViewById(R.id.tv_step));
        click(inDialog("Mop the floor"));
        ((EditText) step.findViewById(R.id.et_step_description)).setText("");
        click(step.findViewById(R.id.tv_header_right));
        inDialog("Please enter a description.");
        ((EditText) step.findViewById(R.id.et_step_description)).setText("Mop the stairs");
        click(step.findViewById(R.id.tv_header_right));
        // An assignee is checked last of the three.
        inDialog("Please assign an employee.");
        assertFalse(step.isFinishing());
    }

    @Test
    public void dueDatesStartAWeekAheadAreNeverPastAndNeverBeforeAStepsEnd() {
        AddActionPlanActivity plan = newAdHocPlan();
        // With nothing set, the due date starts seven days from today.
        assertEquals(shown(day(7)), text(plan, R.id.tv_due_date));
        click(plan.findViewById(R.id.rl_due_date_layout));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The minimum date is at or after midnight today, so no past day can be picked.
        assertTrue(picker.getDatePicker().getMinDate() >= startOf(day(0)));
        picker.dismiss();

        click(plan.findViewById(R.id.rl_location_layout));
        click(inDialog("S11"));
        click(plan.findViewById(R.id.rl_action_step_layout));
        Activity steps = Host.follow(5000);
        click(steps.findViewById(R.id.fab_add_action_step));
        Activity step = Host.follow(5000);
        click(inDialog("Mop the floor"));
        // A step ends by the plan's due date.
        assertEquals(shown(day(7)), text(step, R.id.tv_end_date_step));
        click(step.findViewById(R.id.rl_end_date_step_layout));
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The step's latest end is midnight of the plan's due day, compared exactly with delta 0.
        assertEquals(startOf(day(7)), picker.getDatePicker().getMaxDate(), 0);
        // Five days ahead is inside that range; it becomes the lower bound for the plan's due
        // date.
        pickDate(day(5));
        assignAndSave(step, "Ana Cruz");
        returnResult(steps, step);
        click(steps.findViewById(R.id.tv_header_right));
        returnResult(plan, steps);

        click(plan.findViewById(R.id.rl_due_date_layout));
        // Four days ahead is before the step's end of five days ahead, so it is refused and the
        // date shown stays at seven days.
        pickDate(day(4));
        inDialog("The due date cannot be selected.");
        assertEquals(shown(day(7)), text(plan, R.id.tv_due_date));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> true, 0);
        pickDate(day(5));
        // Five days ahead equals the step's end, and that is accepted.
        assertEquals(shown(day(5)), text(plan, R.id.tv_due_date));
    }

    @Test
    public void auditPlanFromAQuestionIsKeptInRoomListedWithTheAuditAndSentWithIt() throws Exception {
        LaunchTest.launchApp();
        Activity home = LaunchTest.logIn("jane", "Audit1234");
        // The home tile's text starts with "Ad Hoc Audits (" followed by a count, so the text is
        // matched by prefix.
        click(waitFor(home.getWindow().getDecorView(), text -> text.toString().startsWith("Ad Hoc Audits (")));
        Activity forms = Host.follow(5000);
        View form = waitFor(forms.getWindow().getDecorView(), "Store Walk"::contentEquals);
        // The loop climbs from the form's title to the row that holds its start button.
        while (form.findViewById(R.id.btn_start_audit) == null) {
            form = (View) form.getParent();
        }
        click(form.findViewById(R.id.btn_start_audit));
        Activity survey = Host.follow(5000);
        click(survey.findViewById(R.id.locationLayout));
        click(inDialog("S11"));
        click(survey.findViewById(R.id.startAuditButton));
        FormActivity audit = (FormActivity) Host.follow(10000);
        // The audit just started is taken as the first audit stored in Room.
        String auditId = AuditRoomDatabase.getDatabase(audit).auditDao().getAllAudits().get(0).getAuditId();

        View question = card(audit.findViewById(R.id.rv_questions), "Are all fire exits clear?");
        click(find(question, "No"::contentEquals));
        // Answering No raises a toast that asks for an action plan.
        assertEquals("This answer needs an action plan.", ShadowToast.getTextOfLatestToast());
        // The card is looked up again after the answer, so its action-plan icon is found in the
        // row shown now.
        click(card(audit.findViewById(R.id.rv_questions), "Are all fire exits clear?").findViewById(R.id.iv_action_plan));
        AddActionPlanActivity plan = (AddActionPlanActivity) Host.follow(5000);
        // The audit's location, not to be changed.
        assertEquals("S11", text(plan, R.id.tv_location));
        // A plan made from an audit question takes the audit's location, and that location cannot
        // be changed.
        assertFalse(plan.findViewById(R.id.rl_location_layout).isEnabled());
        addStep(plan, "Remove the obstruction", "Ana Cruz");
        click(plan.findViewById(R.id.tv_header_right));
        returnResult(audit, plan);
        waitFor(audit.findViewById(R.id.tv_action_plans), "Action Plans (1)"::contentEquals);
        // The plan is written to Room under question id 900 and the audit id; the wait covers the
        // write finishing after the screen returns.
        Host.waitUntil(() -> DatabaseManager.getInstance().getActionPlan("900", auditId).getActionStepList().size() == 1, 5000);
        assertEquals("Clear the fire exit", DatabaseManager.getInstance().getActionPlan("900", auditId).getActionItem());

        // It goes out with the audit.
        JSONObject sent = new JSONObject(new NonGSDForm().getFormRequest("", "0", "1",
                AuditRoomDatabase.getDatabase(audit).auditDao().getAudit(auditId), new ArrayList<>())).getJSONArray("trnPlans").getJSONObject(0);
        assertEquals("900", sent.getString("relQuestionID"));
        // The responsible id is the same one the ad hoc plan at S11 gets.
        assertEquals("102", sent.getString("resUserID"));
        assertEquals("105", sent.getJSONArray("steps").getJSONObject(0).getJSONArray("users").getJSONObject(0).getString("empId"));

        // The audit's plans, by category: edited (its only step removed), then removed.
        click(audit.findViewById(R.id.tv_action_plans));
        Activity list = Host.follow(5000);
        // The audit's plan list groups plans by category, with a count in each header.
        waitFor(list.findViewById(R.id.rv_action_plan_list), "Safety (1)"::contentEquals);
        // The comment-style button on a plan card opens that plan in the add-plan screen for
        // editing.
        click(card(list.findViewById(R.id.rv_action_plan_list), "Clear the fire exit").findViewById(R.id.ibwt_comment_ap));
        AddActionPlanActivity edit = (AddActionPlanActivity) Host.follow(5000);
        click(edit.findViewById(R.id.rl_action_step_layout));
        Activity steps = Host.follow(5000);
        click(card(steps.findViewById(R.id.rv_action_step_list), "Remove the obstruction").findViewById(R.id.ll_step_remove));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(steps.findViewById(R.id.tv_header_right));
        returnResult(edit, steps);
        click(edit.findViewById(R.id.tv_header_right));
        returnResult(list, edit);
        // Saving the edit removes the plan's only step in Room as well, not just on screen.
        Host.waitUntil(() -> DatabaseManager.getInstance().getActionPlan("900", auditId).getActionStepList().isEmpty(), 5000);

        // The close button on the card deletes the plan after its confirm dialog.
        click(card(list.findViewById(R.id.rv_action_plan_list), "Clear the fire exit").findViewById(R.id.ibwt_close_ap));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> true, 0);
        assertEquals(0, DatabaseManager.getInstance().getActionPlanCount(auditId));
        click(list.findViewById(R.id.tv_header_right));
        returnResult(audit, list);
        // The audit screen recounts its plans from Room once the list screen returns.
        waitFor(audit.findViewById(R.id.tv_action_plans), "Action Plans (0)"::contentEquals);
    }

    // ---- helpers ----

    /** From the app's start to the add screen of an ad hoc "Clean up the spill" plan (Safety), as jane. */
    private AddActionPlanActivity newAdHocPlan() {
        // Each screen passed is stored in a field so the test can unwind them in reverse after
        // saving.
        main = plansTab();
        // The first load after login can be slow, so the add button gets up to 20 s to appear.
        Host.waitUntil(() -> main.findViewById(R.id.fab_add_ap) != null && main.findViewById(R.id.fab_add_ap).isShown(), 20000);
        click(main.findViewById(R.id.fab_add_ap));
        categories = Host.follow(5000);
        assertEquals(CategoryActivity.class, categories.getClass());
        // The category and title screens both list their items in an rv_category list.
        click(waitFor(categories.findViewById(R.id.rv_category), "Safety"::contentEquals));
        titles = Host.follow(5000);
        assertEquals(ActionPlanTitleListActivity.class, titles.getClass());
        click(waitFor(titles.findViewById(R.id.rv_category), "Clean up the spill"::contentEquals));
        AddActionPlanActivity plan = (AddActionPlanActivity) Host.follow(5000);
        Host.waitUntil(() -> true, 0);
        return plan;
    }

    /** Finds the plan due yesterday by the search word on the plans tab and opens its details. */
    private Activity overduePlanDetails(String search, String description) {
        main = plansTab();
        ((SearchView) main.findViewById(R.id.sv_action_plan)).setQuery(search, true);
        // The search is submitted, and the card is matched on its due text for yesterday; tapping
        // its progress area opens the details.
        click(card(main.findViewById(R.id.rv_ap), "Due on " + shown(day(-1))).findViewById(R.id.lay_ap_progress));
        Activity details = Host.follow(5000);
        waitFor(details.getWindow().getDecorView(), description::contentEquals);
        return details;
    }

    /**
     * Starts the app, logs in as the first account and switches the bottom menu to action plans.
     * It returns once the plan search box is shown.
     */
    private static MainActivity plansTab() {
        LaunchTest.launchApp();
        MainActivity main = (MainActivity) LaunchTest.logIn("jane", "Audit1234");
        Host.waitUntil(() -> main.findViewById(R.id.menu_action_plans) != null && main.findViewById(R.id.menu_action_plans).isShown(), 20000);
        main.findViewById(R.id.menu_action_plans).performClick();
        Host.waitUntil(() -> main.findViewById(R.id.sv_action_plan) != null && main.findViewById(R.id.sv_action_plan).isShown(), 20000);
        return main;
    }

    /** Adds a step through the steps screen: the title from the picker, one assignee; back to the plan. */
    private static void addStep(Activity plan, String title, String assignee) {
        click(plan.findViewById(R.id.rl_action_step_layout));
        Activity steps = Host.follow(5000);
        click(steps.findViewById(R.id.fab_add_action_step));
        AddActionStepActivity step = (AddActionStepActivity) Host.follow(5000);
        // The title dialog opens as the step screen starts, so the title is tapped without opening
        // it first.
        click(inDialog(title));
        assignAndSave(step, assignee);
        returnResult(steps, step);
        click(steps.findViewById(R.id.tv_header_right));
        returnResult(plan, steps);
    }

    /**
     * Opens the employee picker, ticks one name and saves the step. The "Done (1)" label matches
     * only when this is the sole selection, so it fails on a step that already has assignees.
     */
    private static void assignAndSave(Activity step, String assignee) {
        click(step.findViewById(R.id.lay_add_employee));
        click(inDialog(assignee));
        click(inDialog("Done (1)"));
        click(step.findViewById(R.id.tv_header_right));
    }

    /** Takes a photo with the camera into the plan's attachments. */
    private static void addPhoto(Activity plan) throws IOException {
        // Camera and storage permissions are granted first so that the camera path is not stopped
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first slot of the attachment list holds the camera icon.
        click(((ViewGroup) plan.findViewById(R.id.rv_attachmennt)).getChildAt(0).findViewById(R.id.iv_attachment_taken));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // A source chooser may or may not be shown; when it is, its first item is taken as the
        // camera.
        if (chooser != null && chooser.isShowing()) {
            shadowOf(chooser).clickOnItem(0);
        }
        // The capture intent is read from the started activities instead of being launched, then
        // answered by Host.takePhoto.
        Intent camera = shadowOf(plan).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Host.takePhoto(plan, camera, 40, 30);
        Host.waitUntil(() -> "Attachments (1)".contentEquals(((TextView) plan.findViewById(R.id.tv_attachment_count)).getText()), 5000);
    }

    /** Hands the finished activity's result to its caller as Android does. */
    private static void returnResult(Activity caller, Activity started) {
        // The started screen must already be finishing; its result code and result intent are then
        // delivered to the caller's result handler.
        assertTrue(started.isFinishing());
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        Host.waitUntil(() -> true, 0);
    }

    /** Sets the open date picker to the yyyy-MM-dd day and confirms it. */
    private static void pickDate(String day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day is split on dashes into year, month and day of month.
        String[] parts = day.split("-");
        // DatePickerDialog months start at zero, so month 03 is passed as 2.
        picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> true, 0);
    }

    /**
     * Uses the local calendar; adding to DAY_OF_YEAR rolls across month and year ends, so -1 is
     * yesterday even on the first of a month.
     */
    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** The day as the app shows it. */
    private static String shown(String day) {
        // DateService turns the yyyy-MM-dd day into the form the app's screens display, so
        // assertions compare with what the user sees.
        return DateService.getFormattedDate("yyyy-MM-dd", day);
    }

    /**
     * Returns midnight at the start of the day in local time, in milliseconds, the unit the date
     * picker's limits use.
     */
    private static long startOf(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (ParseException e) {
            // A bad day string is rethrown unchecked so callers need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    /** Picks the item of the open overflow menu. */
    private static void choose(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = waitFor(popup.getContentView(), title::contentEquals);
        // The loop climbs from the matched text to the view that is a direct child of the menu's
        // ListView.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView items = (ListView) item.getParent();
        // The position is the child's index among the list's current children, which matches the
        // adapter position only while the list is not scrolled.
        items.performItemClick(item, items.indexOfChild(item), 0);
        Host.waitUntil(() -> true, 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    /** The list row (a direct child of the list) that shows the text. */
    private static View card(View list, String text) {
        // waitFor finds the text anywhere under the list; the loop then climbs until the parent is
        // the list itself.
        View view = waitFor(list, text::contentEquals);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View inDialog(String text) {
        // A one-slot array lets the lambda hand back the view it found, because a lambda cannot
        // assign a local variable.
        View[] found = new View[1];
        // The condition holds only when the latest dialog is showing and contains the text;
        // otherwise the wait fails after 15 s.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text::contentEquals)) != null, 15000);
        return found[0];
    }



    /** The plan the server finds for jane by the text, as its plan list sends it. */
    private static JsonObject planOnServer(String search) throws IOException {
        // Asks for the first page of up to 30 plans of employee 101, not only their inbox, with
        // the search text URL-encoded.
        JsonArray list = new Gson().fromJson(call("jane", "Audit1234", "GET", "api/plan/search?pageNo=1&pageSize=30&empId=101"
                + "&channelId=4&myInbox=false&searchBy=" + URLEncoder.encode(search, "UTF-8"), null), JsonObject.class).getAsJsonArray("inboxList");
        // Exactly one plan must match, so search words have to be unique among the plans on the
        // server.
        assertEquals(1, list.size());
        return list.get(0).getAsJsonObject();
    }
}
