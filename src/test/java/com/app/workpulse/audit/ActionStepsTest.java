/*
 * Drives the action-step screens under Robolectric against the server that Host reaches: the
 * my-steps tab, a plan's step with its assignees, and a step's detail screen with its comments and
 * close sheet. Each test logs in, opens a tab or a screen, and polls with Host.waitUntil until
 * loads have shown. Unlike the plan tests, the row helpers read laid-out RecyclerView children, so
 * a row must be on screen to be found. A started screen's result is handed back to its caller by
 * hand through the shadow.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.view.action_step.activities.ActionStepDetailActivity;
import com.app.workpulse.audit.util.ImageUploadTask;
import com.app.workpulse.audit.views.CloseApBottomDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Action steps against the stand-in server: jane (101) holds assignment 901 ("Order a new bracket", plan 501) and 902
 * ("Remove the obstruction", plan 502, shared with employee 105's assignment 903).
 */
public class ActionStepsTest extends AppTest {

    /**
     * Logs in, waits up to 20 s for the menu item to exist and show, and clicks it. It does not
     * wait for the list; rows() and shown() do that.
     */
    private static MainActivity openTab(int menuId) {
        LaunchTest.launchApp();
        MainActivity main = (MainActivity) LaunchTest.logIn("jane", "Audit1234");
        Host.waitUntil(() -> main.findViewById(menuId) != null && main.findViewById(menuId).isShown(), 20000);
        main.findViewById(menuId).performClick();
        return main;
    }

    /** The texts of each row shown by the list once it shows the given number of rows. */
    private static List<List<String>> rows(Activity activity, int listId, int count) {
        // A one-element array lets the polling lambda keep the list it found. The wait needs both
        // the adapter's count and the laid-out child count to equal count, so every row is on
        // screen before its texts are read in child order.
        RecyclerView[] list = new RecyclerView[1];
        Host.waitUntil(() -> (list[0] = activity.findViewById(listId)) != null && list[0].isShown()
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count && list[0].getChildCount() == count, 20000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(Host.texts(list[0].getChildAt(i)));
        }
        return rows;
    }

    /**
     * Retries the row lookup until it succeeds or 20 s pass. RuntimeException is caught as well,
     * because the list view can be null before it is inflated.
     */
    private static View shown(Activity activity, int listId, String text) {
        View[] row = new View[1];
        Host.waitUntil(() -> {
            try {
                row[0] = row(activity, listId, text);
                return true;
            } catch (RuntimeException | AssertionError e) {
                return false;
            }
        }, 20000);
        return row[0];
    }

    /**
     * Looks only at laid-out children and fails with an AssertionError when none shows the text.
     */
    private static View row(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * The step's layout shows only after its details have loaded; the screen is then returned as a
     * step detail.
     */
    private static ActionStepDetailActivity loaded(Activity detail) {
        Host.waitUntil(() -> detail.findViewById(R.id.lay_step_details).isShown(), 20000);
        return (ActionStepDetailActivity) detail;
    }

    /** Hands the finished activity's result to its caller as Android does. */
    private static void returnResult(Activity caller, Activity started) {
        // The screen must be finishing after its back button; its result code and intent then go
        // to the caller's result handler.
        started.findViewById(R.id.btn_header_back).performClick();
        assertTrue(started.isFinishing());
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        Host.waitUntil(() -> true, 0);
    }

    /**
     * Opens the close sheet from the step's close button, types the comment and sends it. The
     * sheet is returned so callers can check whether it stayed open.
     */
    private static Dialog closeSheet(FragmentActivity detail, String comment) {
        detail.findViewById(R.id.btn_close_step).performClick();
        Host.waitUntil(() -> true, 0);
        Dialog sheet = ((DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(CloseApBottomDialogFragment.class.getCanonicalName())).getDialog();
        ((EditText) sheet.findViewById(R.id.et_close_ap)).setText(comment);
        sheet.findViewById(R.id.iv_close_ap).performClick();
        return sheet;
    }

    @Test
    public void myStepsSearchAndAClosedStepUpdatesItsRow() {
        MainActivity main = openTab(R.id.menu_my_action_steps);
        // The user holds two assignments, so the tab lists two rows.
        assertEquals(2, rows(main, R.id.rv_action_step, 2).size());

        ((SearchView) main.findViewById(R.id.sv_action_step)).setQuery("bracket", true);
        List<String> row = rows(main, R.id.rv_action_step, 1).get(0);
        // Each row's texts start with the title and then the status.
        assertEquals("Order a new bracket", row.get(0));
        assertEquals("Open", row.get(1));

        row(main, R.id.rv_action_step, "Order a new bracket").findViewById(R.id.ll_action_step_list_item).performClick();
        ActionStepDetailActivity detail = loaded(Host.follow(5000));
        closeSheet(detail, "Bracket fitted");
        Host.waitUntil(() -> !detail.findViewById(R.id.btn_close_step).isShown(), 20000);
        returnResult(main, detail);

        row = rows(main, R.id.rv_action_step, 1).get(0);
        assertEquals("Closed", row.get(1));
        // Once closed, the fourth text of the row reports when the step was completed.
        assertTrue(row.get(3), row.get(3).contains("completed on"));

        // Chosen again (as after each sync), the tab reloads the list from the server, keeping the search.
        SwipeRefreshLayout refresh = main.findViewById(R.id.srl_action_step);
        main.findViewById(R.id.menu_my_action_steps).performClick();
        // The spinner is on at once after the click, showing that the reload has started before
        // the list is read again.
        assertTrue(refresh.isRefreshing());
        Host.waitUntil(() -> !refresh.isRefreshing(), 20000);
        assertEquals(Arrays.asList("Order a new bracket", "Closed"), rows(main, R.id.rv_action_step, 1).get(0).subList(0, 2));
    }

    @Test
    public void aPlanStepShowsItsAssigneesAndOpensOnesStep() {
        MainActivity main = openTab(R.id.menu_action_plans);
        // The progress area of the plan row opens the plan, and the step row inside it opens the
        // step's assignee list.
        shown(main, R.id.rv_ap, "Clear the fire exit").findViewById(R.id.lay_ap_progress).performClick();
        Activity plan = Host.follow(5000);
        shown(plan, R.id.rv_as, "Remove the obstruction").findViewById(R.id.lay_parent).performClick();
        Activity step = Host.follow(5000);

        // The step has two assignees: employee 105's, which is open, and the logged-in user's.
        List<List<String>> users = rows(step, R.id.rv, 2);
        assertEquals(Arrays.asList("Ana Cruz", "Shift Lead", "Open"), users.get(0));
        assertEquals(Arrays.asList("Jane Doe", "Auditor"), users.get(1).subList(0, 2));
        // Employee 105's assignment is open: half the step is done once Jane's is closed.
        assertEquals(users.get(1).get(2).equals("Closed") ? "50%" : "0%", ((TextView) step.findViewById(R.id.tv_percentage)).getText().toString());

        // Opening another employee's assignment shows its name, title and status first, and offers
        // neither the plan button nor closing.
        row(step, R.id.rv, "Ana Cruz").findViewById(R.id.lay_emp_cell).performClick();
        ActionStepDetailActivity detail = loaded(Host.follow(5000));
        assertEquals(Arrays.asList("Ana Cruz", "Remove the obstruction", "Open"), Host.texts(detail.getWindow().getDecorView()).subList(0, 3));
        assertFalse(detail.findViewById(R.id.btn_view_action_plan).isShown());
        assertFalse(detail.findViewById(R.id.btn_close_step).isShown());
    }

    @Test
    public void stepDetailShowsItsDetailsAndAddsACommentWithAPhoto() throws Exception {
        MainActivity main = openTab(R.id.menu_my_action_steps);
        rows(main, R.id.rv_action_step, 2);
        row(main, R.id.rv_action_step, "Remove the obstruction").findViewById(R.id.ll_action_step_list_item).performClick();
        ActionStepDetailActivity detail = loaded(Host.follow(5000));
        List<String> texts = Host.texts(detail.findViewById(R.id.lay_step_details));
        // The details' texts are read by position: title at 0, description at 2, due line at 3,
        // location at 4.
        assertEquals(Arrays.asList("Remove the obstruction", "Move the goods to the stock room"), Arrays.asList(texts.get(0), texts.get(2)));
        assertEquals("S11", texts.get(4));
        assertTrue(texts.get(3), texts.get(3).startsWith("Due on"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.iv_add_image).performClick();
        Host.waitUntil(() -> true, 0);
        // The first item of the chooser is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "From Camera" (the company allows the gallery too)
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Host.takePhoto(detail, camera, 40, 30);
        Host.waitUntil(() -> detail.findViewById(R.id.lay_comment_attachment).isShown(), 5000);
        // The photo uploads on its own while the comment is typed. Its answer comes on an OkHttp thread here (Retrofit
        // posts to the main thread only on Dalvik), so wait until that thread, named after the call while it runs, is done.
        Host.waitUntil(() -> ShadowLog.getLogsForTag(ImageUploadTask.class.getName()).size() > 0
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")), 20000);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("Goods moved");
        // Sending is only possible once the send button is enabled.
        Host.waitUntil(() -> detail.findViewById(R.id.iv_submit_comment).isEnabled(), 20000);
        detail.findViewById(R.id.iv_submit_comment).performClick();

        // The new comment row starts with the author's name and shows the photo.
        View comment = shown(detail, R.id.rv, "Goods moved");
        assertEquals("Jane Doe", Host.texts(comment).get(0));
        assertTrue(comment.findViewById(R.id.iv_comment_attachment).isShown());
    }

    @Test
    public void closingAStepTheServerRefusesShowsItsError() {
        MainActivity main = openTab(R.id.menu_my_action_steps);
        rows(main, R.id.rv_action_step, 2);
        View row = row(main, R.id.rv_action_step, "Remove the obstruction").findViewById(R.id.ll_action_step_list_item);
        // A double tap opens the step twice: closed on the first screen, it is refused on the second.
        row.performClick();
        row.performClick();
        Intent once = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent twice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActionStepDetailActivity first = loaded(Host.launch(ActionStepDetailActivity.class, once));
        ActionStepDetailActivity second = loaded(Host.launch(ActionStepDetailActivity.class, twice));
        // The first screen closes the step and hides its close button.
        closeSheet(first, "Done");
        Host.waitUntil(() -> !first.findViewById(R.id.btn_close_step).isShown(), 20000);

        Dialog sheet = closeSheet(second, "Done too");
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // The second screen's close is refused with the server's text, and its sheet stays open
        // with sending enabled.
        assertEquals("This action step is already closed.", message.getText().toString());
        assertTrue(sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.iv_close_ap).isEnabled());
    }

    /** As ApActionStepDetailFragment opens an assignee's step when its plan is shown in VIEW mode. */
    @Test
    public void viewModeHidesClosingAndCommenting() {
        // Launched directly with the extras for assignment 901, no plan button and VIEW mode, the
        // screen must hide both the close button and the comment area.
        LaunchTest.launchApp();
        LaunchTest.logIn("jane", "Audit1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionStepDetailActivity.class)
                .putExtra("extra_step_id", 901)
                .putExtra("extra_step_show_ap_detail", false)
                .putExtra("extra_step_detail_screen_title", "Jane Doe")
                .putExtra(ActionPlanMode.class.getCanonicalName(), ActionPlanMode.VIEW);
        ActionStepDetailActivity detail = loaded(Host.launch(ActionStepDetailActivity.class, intent));

        assertFalse(detail.findViewById(R.id.btn_close_step).isShown());
        assertFalse(detail.findViewById(R.id.lay_comment).isShown());
    }
}
