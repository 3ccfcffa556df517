/*
 * Drives the action-plan screens end to end under Robolectric against the server that Host
 * reaches, as the logged-in user of the class comment. Each test logs in through LaunchTest,
 * clicks views, and polls with Host.waitUntil until asynchronous loads have shown their result. A
 * started screen's result is handed back to its caller by hand through
 * shadowOf(...).receiveResult, so each helper that leaves a screen does that step itself. Changes
 * made through api() come from a separate login, so the app sees them only when it reloads. The
 * helpers keep no state between calls; the tests rely on the two seed plans.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.workpulse.audit.action_plan.add.activities.AddActionPlanActivity;
import com.app.workpulse.audit.action_plan.add.activities.CategoryActivity;
import com.app.workpulse.audit.action_plan.view.activities.ActionPlanCommentsActivity;
import com.app.workpulse.audit.action_plan.view.activities.ActionPlanDetailActivity;
import com.app.workpulse.audit.activities.ActionPlanActivity;
import com.app.workpulse.audit.activities.ImagePreviewActivity;
import com.app.workpulse.audit.filters.activities.FilterActivity;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.views.CloseApBottomDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Action plans from the main screen's tab, as jane, against the stand-in server: its seed plans are "Fix the broken shelf"
 * (john's, jane responsible, 501) and "Clear the fire exit" (jane's, of audit 8001, 502); other plans and changes are made
 * on the server as a user's other device would.
 */
public class ActionPlansTest extends AppTest {

    /**
     * Waits up to 20 s for the action-plans menu item to exist and show, since it is only there
     * once login has finished; then clicks it and waits for the first load. The null check comes
     * first because the view may not be inflated yet, and isShown on null would throw.
     */
    private static MainActivity openPlans() {
        LaunchTest.launchApp();
        MainActivity main = (MainActivity) LaunchTest.logIn("jane", "Audit1234");
        Host.waitUntil(() -> main.findViewById(R.id.menu_action_plans) != null && main.findViewById(R.id.menu_action_plans).isShown(), 20000);
        main.findViewById(R.id.menu_action_plans).performClick();
        loaded(main);
        return main;
    }

    /** Waits until the list has loaded and shows rows or its empty text; returns the list. */
    private static RecyclerView loaded(Activity activity) {
        // The list counts as loaded when the refresh spinner is off and either the list is shown
        // with an adapter or the empty-data text is shown. Both outcomes are needed because a
        // filter or tab with no matching plans shows only the empty text.
        Host.waitUntil(() -> {
            SwipeRefreshLayout srl = activity.findViewById(R.id.srl_ap);
            RecyclerView list = activity.findViewById(R.id.rv_ap);
            return srl != null && !srl.isRefreshing()
                    && (list.isShown() && list.getAdapter() != null || activity.findViewById(R.id.tv_no_data).isShown());
        }, 20000);
        return activity.findViewById(R.id.rv_ap);
    }

    /** The titles of all loaded rows, each as its row shows it. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Creates and binds a fresh holder for each adapter position, so every loaded item is
        // read, not only the rows laid out on screen. Because of operator precedence the test is
        // isShown() && i < count, so a hidden list, as in the empty case, gives an empty result.
        for (int i = 0; list.isShown() && i < list.getAdapter().getItemCount(); i++) {
            // Every position is bound as view type 0.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            titles.add(((TextView) row.itemView.findViewById(R.id.tv_task_name)).getText().toString());
        }
        return titles;
    }

    /**
     * Scrolls to each position in turn so its holder exists, returns the first row whose texts
     * contain the title, and fails with an AssertionError when no row does.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // A wait whose condition is already true; these tests use it between an action and
            // reading its effect, here so the scrolled-to holder can be found.
            Host.waitUntil(() -> true, 0);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (Host.texts(row).contains(title)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + title);
    }

    /**
     * Clicks the row, takes the screen it starts within 5 s, and waits up to 20 s for the plan
     * layout, which shows only after the plan's details have loaded.
     */
    private static ActionPlanDetailActivity openDetails(Activity activity, String title) {
        row(loaded(activity), title).performClick();
        ActionPlanDetailActivity details = (ActionPlanDetailActivity) Host.follow(5000);
        Host.waitUntil(() -> details.findViewById(R.id.lay_action_plan_view).isShown(), 20000);
        return details;
    }

    /** Presses the screen's back button and hands its result to the caller, as Android does. */
    private static void back(Activity caller, Activity started) {
        // The screen must be finishing after its back button; its result code and intent then go
        // to the caller's result handler through the shadow.
        started.findViewById(R.id.btn_header_back).performClick();
        assertTrue(started.isFinishing());
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        Host.waitUntil(() -> true, 0);
    }

    /**
     * Waits real wall-clock time. The timeout gets 5000 ms more than the pause so the wait cannot
     * give up before the end time; pause(500) waits with a 5500 ms limit.
     */
    private static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        Host.waitUntil(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    /**
     * Polls up to 20 s until the latest AlertDialog exists and is showing, then returns it.
     */
    private static AlertDialog alert() {
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the text of the platform message view inside the dialog.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Pulls the list down: the layout then calls its refresh listener (the pull's end runs on drawing, which this host does not do). */
    private static void pullToRefresh(Activity activity) throws ReflectiveOperationException {
        // Reads the layout's private refresh listener by reflection and calls it directly; this
        // throws if the field is not found under that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.srl_ap))).onRefresh();
    }

    /** Adds a photo with the button: the user allows the camera, picks it, and the camera app takes the photo. */
    private static void takePhoto(Activity activity, View addButton) throws IOException {
        // Both permissions are granted first so the click goes on without a permission request. If
        // a chooser dialog is showing, its first item is picked; the next started-for-result
        // intent must then be an image capture, and Host answers it with a 40 by 30 photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addButton.performClick();
        Host.waitUntil(() -> true, 0);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        if (chooser != null && chooser.isShowing()) {
            shadowOf(chooser).clickOnItem(0);
        }
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Host.takePhoto(activity, camera, 40, 30);
    }

    /** Sends one API request to the stand-in server as the user, from another of that user's devices. */
    private static String api(String user, String method, String path, String type, String body) throws IOException {
        // Logs in afresh for every call, so each request runs in a session of its own; any user
        // other than the main one gets the second password.
        return Host.http(method, path, Host.login(user, user.equals("jane") ? "Audit1234" : "Manage5678"), type, body);
    }

    /** A plan at the Harbor Store (location 12) for Mark (104) with one step for Ana (105), made by the user. */
    private static int newPlan(String user, String title, boolean withPhoto) throws IOException {
        // With a photo, a minimal multipart body with boundary b is uploaded first and the first
        // imageId of the reply is pasted unquoted into attachmentIds; without one, attachmentIds
        // stays empty. The title goes into the JSON text unescaped, so it must not contain quotes
        // or backslashes.
        String photo = "";
        if (withPhoto) {
            String part = "--b\r\nContent-Disposition: form-data; name=\"p\"; filename=\"p.jpg\"\r\nContent-Type: image/jpeg\r\n\r\njpeg\r\n--b--\r\n";
            photo = JsonParser.parseString(api(user, "POST", "api/images", "multipart/form-data; boundary=b", part)).getAsJsonArray().get(0).getAsJsonObject().get("imageId").getAsString();
        }
        String plan = "{\"id\":0,\"locationID\":\"12\",\"actionItem\":\"" + title + "\",\"resUserID\":\"104\",\"dueDate\":\"2030-01-31 00:00:00\","
                + "\"desc\":\"Seen on the morning walk\",\"catID\":\"40\",\"steps\":[{\"title\":\"Sweep the aisle\",\"description\":\"Before opening\","
                + "\"dueDate\":\"2030-01-30\",\"actionStepTypeId\":\"1\",\"users\":[{\"empId\":\"105\"}]}],\"attachmentIds\":[" + photo + "]}";
        // Id 0 asks for a new plan; the id in the reply is returned.
        return JsonParser.parseString(api(user, "POST", "api/audit/auditplan", "application/json", plan))
                .getAsJsonObject().get("id").getAsInt();
    }

    /**
     * Clicks the close button and finds the sheet's fragment by the tag made from the fragment
     * class's canonical name, then returns the fragment's dialog.
     */
    private static Dialog closeSheet(FragmentActivity details) {
        details.findViewById(R.id.ibwt_close_ap).performClick();
        Host.waitUntil(() -> true, 0);
        return ((DialogFragment) details.getSupportFragmentManager()
                .findFragmentByTag(CloseApBottomDialogFragment.class.getCanonicalName())).getDialog();
    }

    /**
     * Clicks each popup item whose texts contain the label; when none match, nothing is clicked
     * and the method returns without failing.
     */
    private static void chooseFromOverflow(Activity details, String item) {
        details.findViewById(R.id.btn_header_settings).performClick();
        Host.waitUntil(() -> true, 0);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Host.texts(menu.getChildAt(i)).contains(item)) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
            }
        }
        Host.waitUntil(() -> true, 0);
    }

    /**
     * 31 new plans and the 2 seeds make 33. The first page holds 30, newest first, so "Stack
     * pallet 31" leads; reaching position 29 loads the last 3, which are "Stack pallet 01" and the
     * two seeds.
     */
    @Test
    public void allAndMyTabsSearchAndPagingToTheLastPage() throws IOException {
        for (int i = 1; i <= 31; i++) {
            newPlan("john", String.format("Stack pallet %02d", i), false);
        }
        MainActivity main = openPlans();
        RecyclerView list = loaded(main);
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals("Stack pallet 31", titles(list).get(0));

        list.scrollToPosition(29);
        // Scrolling to the last loaded row is what asks for the next page.
        Host.waitUntil(() -> list.getAdapter().getItemCount() > 30, 20000);
        List<String> all = titles(loaded(main));
        assertEquals(Arrays.asList("Stack pallet 01", "Clear the fire exit", "Fix the broken shelf"), all.subList(30, all.size()));
        list.scrollToPosition(all.size() - 1);
        Host.waitUntil(() -> true, 0);
        // After the last page, reaching the list's end must not start another load, so the spinner
        // stays off.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.srl_ap)).isRefreshing());

        ((TabLayout) main.findViewById(R.id.tab_layout_ap)).getTabAt(1).select();
        // Tab index 1 lists only the two plans the user owns or is responsible for.
        Host.waitUntil(() -> titles(loaded(main)).size() == 2, 20000);
        assertEquals(Arrays.asList("Clear the fire exit", "Fix the broken shelf"), titles(list));

        ((TabLayout) main.findViewById(R.id.tab_layout_ap)).getTabAt(0).select();
        ((SearchView) main.findViewById(R.id.sv_action_plan)).setQuery("pallet 07", true);
        Host.waitUntil(() -> titles(loaded(main)).size() == 1, 20000);
        assertEquals("Stack pallet 07", titles(list).get(0));
    }

    /**
     * After paging, choosing the menu item again must list only the first page, with no rows
     * carried over or repeated.
     */
    @Test
    public void choosingActionPlansAgainAfterPagingListsTheFirstPageOnce() throws IOException {
        for (int i = 1; i <= 31; i++) {
            newPlan("john", String.format("Stack pallet %02d", i), false);
        }
        MainActivity main = openPlans();
        RecyclerView list = loaded(main);
        List<String> firstPage = titles(list);
        list.scrollToPosition(29);
        Host.waitUntil(() -> list.getAdapter().getItemCount() > 30, 20000);
        list.scrollToPosition(0);
        loaded(main);

        // The first page's titles were read before paging, so any kept or duplicated rows make the
        // lists differ.
        main.findViewById(R.id.menu_action_plans).performClick();
        assertEquals(firstPage, titles(loaded(main)));
    }

    /**
     * The add button opens the category picker. The plan is created on the server while that
     * screen is open, then RESULT_OK is handed back, which reloads the list; 2 seeds plus the new
     * plan make 3, the new one first.
     */
    @Test
    public void aPlanAddedFromTheListShowsOnTop() throws IOException {
        MainActivity main = openPlans();
        main.findViewById(R.id.fab_add_ap).performClick();
        Activity adding = Host.next();
        assertEquals(CategoryActivity.class, adding.getClass());

        newPlan("jane", "Fix the door bell", false);
        adding.setResult(Activity.RESULT_OK);
        adding.finish();
        shadowOf(main).receiveResult(adding.getIntent(), Activity.RESULT_OK, null);
        Host.waitUntil(() -> titles(loaded(main)).size() == 3, 20000);
        assertEquals("Fix the door bell", titles(loaded(main)).get(0));
    }

    @Test
    public void sessionEndedOnTheServerLogsOutOnRefresh() throws Exception {
        MainActivity main = openPlans();
        // Logging out through the API with the app's own token ends the session on the server
        // only, so the app learns of it on its next request.
        Host.http("POST", "api/account/logout", new UserPreference().getAuthToken(), "application/json", "{}");

        pullToRefresh(main);
        AlertDialog dialog = alert();
        assertEquals("Your session has expired. Please log-in again", message(dialog));
        // The negative button leads back to the sign-in screen.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertEquals(SignInActivity.class, Host.follow(5000).getClass());
    }

    /**
     * One filter sets the badge to 1 and leaves only the plan at location S12. A second filter
     * makes 2, and no plan matches both, so only the empty text shows.
     */
    @Test
    public void filterByLocationAndResponsiblePersonCountsOnTheBadge() {
        MainActivity main = openPlans();
        filter(main, "Locations", "S12");
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_filter_count)).getText().toString());
        assertEquals(Arrays.asList("Fix the broken shelf"), titles(loaded(main)));

        filter(main, "Responsible Persons", "Ana Cruz");
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_filter_count)).getText().toString());
        assertFalse(loaded(main).isShown());
        assertTrue(main.findViewById(R.id.tv_no_data).isShown());
    }

    /** Opens the filter screen, ticks the name under the option (in the first region group), applies and hands the result back. */
    private static void filter(MainActivity main, String option, String name) {
        // The sub-filter list may be an ExpandableListView, whose first group is expanded before
        // the name is looked for. "Done (1)" only appears when exactly one name is ticked.
        main.findViewById(R.id.btn_filter_ap).performClick();
        FilterActivity filter = (FilterActivity) Host.next();
        Host.waitUntil(() -> Host.texts(filter.getWindow().getDecorView()).contains(option), 5000);
        click(filter, option);
        View list = filter.findViewById(R.id.rv_sub_filter_list);
        if (list instanceof ExpandableListView) {
            Host.waitUntil(() -> ((ExpandableListView) list).getExpandableListAdapter() != null, 5000);
            ((ExpandableListView) list).expandGroup(0);
        }
        Host.waitUntil(() -> Host.texts(filter.getWindow().getDecorView()).contains(name), 5000);
        click(filter, name);
        click(filter, "Done (1)");
        click(filter, "Apply");
        // Applying must finish the filter screen; its result is then passed to the main screen as
        // for any started screen.
        assertTrue(filter.isFinishing());
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Host.waitUntil(() -> true, 0);
    }

    /**
     * Fails with the text as the message when no shown view carries it; after the click the usual
     * settling wait runs.
     */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        Host.waitUntil(() -> true, 0);
    }

    /**
     * Searches depth first and skips hidden subtrees. Children are visited from last to first, so
     * a view drawn on top is found before one it covers.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // A matching TextView that is not clickable stands for its parent, which is clicked
            // instead; the root has no View parent and is returned itself.
            return view.isClickable() || !(view.getParent() instanceof View) ? view : (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The plan is made with one photo, so the card shows "Attachments (1)" with one thumbnail, and
     * tapping it starts the image preview. The user's own plan shows the overflow menu; the other
     * user's plan, where this user is responsible, hides it but still offers Close.
     */
    @Test
    public void detailsShowTheCardAttachmentsStepsAndTheActionsThePlanAllows() throws IOException {
        newPlan("jane", "Mop the stock room", true);
        MainActivity main = openPlans();
        ActionPlanDetailActivity details = openDetails(main, "Mop the stock room");
        List<String> texts = Host.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mop the stock room", "Seen on the morning walk", "Mark Loe",
                "S12", "Attachments (1)", "Sweep the aisle", "Ana Cruz", "Comment", "Close")));
        assertTrue(details.findViewById(R.id.btn_header_settings).isShown());
        RecyclerView attachments = details.findViewById(R.id.rv_attachmennt);
        Host.waitUntil(() -> attachments.getChildCount() == 1, 5000);
        attachments.getChildAt(0).findViewById(R.id.iv_attachment_taken).performClick();
        Intent preview = shadowOf(details).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        back(main, details);

        ActionPlanDetailActivity johns = openDetails(main, "Fix the broken shelf");
        assertFalse(johns.findViewById(R.id.btn_header_settings).isShown());
        assertTrue(johns.findViewById(R.id.ibwt_close_ap).isShown());
    }

    @Test
    public void editedAndDeletedPlansReloadTheirRowAndTheList() throws IOException {
        MainActivity main = openPlans();
        ActionPlanDetailActivity details = openDetails(main, "Clear the fire exit");
        // Edit opens the plan editor. The changed plan is then posted through the API under id
        // 502, as if saved there, and RESULT_OK is handed to the detail screen so it reloads.
        chooseFromOverflow(details, "Edit");
        Activity editor = Host.next();
        assertEquals(AddActionPlanActivity.class, editor.getClass());
        api("jane", "POST", "api/audit/auditplan", "application/json", "{\"id\":\"502\",\"locationID\":\"11\",\"actionItem\":\"Clear both fire exits\","
                + "\"resUserID\":\"102\",\"dueDate\":\"2030-01-31 00:00:00\",\"desc\":\"Boxes block exit 2\",\"steps\":[]}");
        editor.setResult(Activity.RESULT_OK);
        editor.finish();
        shadowOf(details).receiveResult(editor.getIntent(), Activity.RESULT_OK, null);
        Host.waitUntil(() -> Host.texts(details.findViewById(R.id.lay_action_plan_view)).contains("Clear both fire exits"), 20000);
        back(main, details);
        // Back on the list, the new title takes the old one's place and the other seed stays.
        assertEquals(Arrays.asList("Clear both fire exits", "Fix the broken shelf"), titles(loaded(main)));

        ActionPlanDetailActivity deleting = openDetails(main, "Clear both fire exits");
        chooseFromOverflow(deleting, "Delete");
        // Deleting asks for confirmation; the positive button sends it, and the detail screen
        // finishes with a toast.
        alert().getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(deleting::isFinishing, 20000);
        assertEquals("Action plan deleted.", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(deleting.getIntent(), shadowOf(deleting).getResultCode(), shadowOf(deleting).getResultIntent());
        // Only the other seed plan is left.
        Host.waitUntil(() -> titles(loaded(main)).size() == 1, 20000);
    }

    /**
     * Closing sends the typed comment with one photo. The server's comment list must show both,
     * and the row must show Closed after going back.
     */
    @Test
    public void closingWithACommentAndAPhotoClosesThePlanAndItsRow() throws IOException {
        MainActivity main = openPlans();
        ActionPlanDetailActivity details = openDetails(main, "Clear the fire exit");
        Dialog sheet = closeSheet(details);
        ((EditText) sheet.findViewById(R.id.et_close_ap)).setText("Exit cleared");
        takePhoto(details, sheet.findViewById(R.id.iv_add_image));
        Host.waitUntil(() -> sheet.findViewById(R.id.lay_comment_attachment).isShown(), 5000);
        sheet.findViewById(R.id.iv_close_ap).performClick();

        Host.waitUntil(() -> !sheet.isShowing() && Host.texts(details.findViewById(R.id.lay_action_plan_view)).contains("Closed"), 20000);
        assertFalse(details.findViewById(R.id.ibwt_close_ap).isShown());
        JsonArray comments = JsonParser.parseString(api("jane", "GET", "api/plan/502/comments", null, null)).getAsJsonArray();
        assertEquals("Exit cleared", comments.get(0).getAsJsonObject().get("comment").getAsString());
        assertEquals(1, comments.get(0).getAsJsonObject().getAsJsonArray("attachments").size());
        back(main, details);
        assertTrue(Host.texts(row(loaded(main), "Clear the fire exit")).contains("Closed"));
    }

    @Test
    public void aCloseTheServerRefusesShowsItsErrorAndKeepsTheSheet() throws IOException {
        MainActivity main = openPlans();
        ActionPlanDetailActivity details = openDetails(main, "Clear the fire exit");
        // Closing the plan on the server first makes the app's later close a request the server
        // refuses.
        api("jane", "POST", "api/plan/closeplan", "application/json",
                "{\"id\":\"502\",\"empId\":\"101\",\"comment\":\"Done\",\"mediaId\":0}");

        Dialog sheet = closeSheet(details);
        ((EditText) sheet.findViewById(R.id.et_close_ap)).setText("Exit cleared");
        sheet.findViewById(R.id.iv_close_ap).performClick();
        // The server's refusal text is shown, and the sheet stays open with its send button
        // enabled so the user can try again.
        assertEquals("This action plan is already closed.", message(alert()));
        assertTrue(sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.iv_close_ap).isEnabled());
    }

    /** Sends with a photo while the server cannot be reached: the upload is tried once; sent again once it can, it goes. */
    private static void sendWithPhotoWhileTheServerIsUnreachable(Activity activity, View root, View addPhoto, View send) throws IOException {
        // Points the app at port 1 on the local host, where connections are refused, and restores
        // the setting in finally. setProperty throws on a null value, so the property must already
        // be set when this runs. The dialog count before sending must grow by exactly one within 2
        // s; after the setting is restored, send is pressed again against the reachable server.
        String server = System.getProperty("workpulse.server");
        System.setProperty("workpulse.server", "http://127.0.0.1:1/");
        try {
            takePhoto(activity, addPhoto);
            Host.waitUntil(() -> root.findViewById(R.id.lay_comment_attachment).isShown(), 5000);
            // Gives the attach step time to finish, so dialogs it raises are already in the count
            // taken before sending.
            pause(500);
            int shown = ShadowDialog.getShownDialogs().size();
            send.performClick();
            pause(2000);
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        } finally {
            System.setProperty("workpulse.server", server);
        }
        send.performClick();
    }

    /**
     * The same unreachable-server case runs first for a comment and then for closing the plan;
     * each must go through once the server is back, shown by the new comment row and by the plan
     * showing Closed.
     */
    @Test
    public void aPhotoThatCannotBeUploadedIsNotSentAgainAndAgain() throws IOException {
        MainActivity main = openPlans();
        ActionPlanDetailActivity details = openDetails(main, "Clear the fire exit");
        details.findViewById(R.id.ibwt_comment_ap).performClick();
        ActionPlanCommentsActivity comments = (ActionPlanCommentsActivity) Host.follow(5000);
        ((EditText) comments.findViewById(R.id.et_comment)).setText("Moved them");
        sendWithPhotoWhileTheServerIsUnreachable(comments, comments.getWindow().getDecorView(),
                comments.findViewById(R.id.iv_add_image), comments.findViewById(R.id.iv_submit_comment));
        RecyclerView list = comments.findViewById(R.id.rv);
        Host.waitUntil(() -> list.getChildCount() == 1, 20000);
        back(details, comments);

        Dialog sheet = closeSheet(details);
        ((EditText) sheet.findViewById(R.id.et_close_ap)).setText("Exit cleared");
        sendWithPhotoWhileTheServerIsUnreachable(details, sheet.findViewById(R.id.lay_comment_attachment).getRootView(),
                sheet.findViewById(R.id.iv_add_image), sheet.findViewById(R.id.iv_close_ap));
        Host.waitUntil(() -> Host.texts(details.findViewById(R.id.lay_action_plan_view)).contains("Closed"), 20000);
    }

    @Test
    public void commentsListAndAddOneWithAPhoto() throws IOException {
        // A comment by the other user is made through the API first, so the screen opens with
        // exactly one row.
        api("john", "POST", "api/plan/comment", "application/json",
                "{\"id\":\"502\",\"comment\":\"Boxes go to the stock room\",\"mediaId\":\"\"}");
        MainActivity main = openPlans();
        ActionPlanDetailActivity details = openDetails(main, "Clear the fire exit");
        details.findViewById(R.id.ibwt_comment_ap).performClick();
        ActionPlanCommentsActivity comments = (ActionPlanCommentsActivity) Host.follow(5000);
        RecyclerView list = comments.findViewById(R.id.rv);
        Host.waitUntil(() -> list.getChildCount() == 1, 20000);
        assertTrue(Host.texts(list.getChildAt(0)).containsAll(Arrays.asList("John Roe", "Boxes go to the stock room")));

        takePhoto(comments, comments.findViewById(R.id.iv_add_image));
        Host.waitUntil(() -> comments.findViewById(R.id.lay_comment_attachment).isShown(), 5000);
        ((EditText) comments.findViewById(R.id.et_comment)).setText("Moved them");
        comments.findViewById(R.id.iv_submit_comment).performClick();
        Host.waitUntil(() -> list.getChildCount() == 2, 20000);
        assertTrue(Host.texts(list.getChildAt(1)).containsAll(Arrays.asList("Jane Doe", "Moved them")));
        // The new comment, second in order, shows its photo.
        assertTrue(list.getChildAt(1).findViewById(R.id.iv_comment_attachment).isShown());

        back(details, comments);
        // Back on the details, the comment button's count has moved to 2.
        assertEquals(Arrays.asList("Comments (2)"), Host.texts(details.findViewById(R.id.ibwt_comment_ap)));
    }

    @Test
    public void aReportsPlansAreListedWithoutTabsFilterOrAdding() {
        LaunchTest.launchApp();
        LaunchTest.logIn("jane", "Audit1234");
        // Opened for a single audit by id and name, the screen lists only that audit's plan and
        // hides the tabs, the filter and the add button, while its rows still open details.
        ActionPlanActivity plans = Host.launch(ActionPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActionPlanActivity.class)
                .putExtra("extra_audit_id", "8001").putExtra("extra_audit_name", "Store Walk_Downtown"));
        assertEquals(Arrays.asList("Clear the fire exit"), titles(loaded(plans)));
        assertFalse(plans.findViewById(R.id.tab_layout_ap).isShown());
        assertFalse(plans.findViewById(R.id.cv_filter_ap).isShown());
        assertFalse(plans.findViewById(R.id.fab_add_ap).isShown());
        openDetails(plans, "Clear the fire exit");
    }
}
