/*
 * Robolectric tests of the reports tab on the main screen: its cards, paging, pull-to-refresh,
 * search, the employee filter, PDF viewing and sharing, validation cards, action-plan links and
 * session expiry. The helpers open the tab after login and treat the `SwipeRefreshLayout` leaving
 * its refreshing state as the end of a load. `count` reads the adapter only while the list layout
 * is shown, so an empty state counts as zero. Tests add data by posting to the server with the
 * app's own auth token, then pull to refresh so the screen fetches again. The order of steps
 * matters: submit first, then refresh, then read the cards.
 */
package com.app.workpulse.audit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.activities.ActionPlanActivity;
import com.app.workpulse.audit.filters.activities.FilterActivity;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.FolderUtil;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportsTest extends AppTest {

    /** A device's shared storage is mounted (Robolectric's default is "removed"). */
    @Before
    public void mountStorage() {
        // Robolectric resets shadow state between tests, so storage is marked mounted again before
        // each one, ahead of any PDF download that writes into the report folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Jane's reports tab, once its first page is listed (the server's 8002 by carol, then 8001 by jane). */
    private static MainActivity openReports() {
        LaunchTest.launchApp();
        // Logs in with the first test account and opens its tab.
        return openReports((MainActivity) LaunchTest.logIn("jane", "Audit1234"));
    }

    private static MainActivity openReports(MainActivity main) {
        // The bottom menu item exists and is visible only once the main screen has been laid out
        // after login, so the click waits for both.
        Host.waitUntil(() -> main.findViewById(R.id.menu_reports) != null && main.findViewById(R.id.menu_reports).isShown(), 20000);
        main.findViewById(R.id.menu_reports).performClick();
        // The report list's layout appears only after the tab is selected.
        Host.waitUntil(() -> main.findViewById(R.id.srl_audit_report_list) != null, 5000);
        loaded(main);
        return main;
    }

    private static void loaded(MainActivity main) {
        SwipeRefreshLayout srl = main.findViewById(R.id.srl_audit_report_list);
        // A load is taken as finished once the spinner is off, with up to 20 seconds allowed.
        Host.waitUntil(() -> !srl.isRefreshing(), 20000);
    }

    private static int count(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.rv_audit_reports);
        // When the empty state replaces the list layout, the count is 0 even if the adapter still
        // holds items.
        return main.findViewById(R.id.lay_report_list).isShown() ? rv.getAdapter().getItemCount() : 0;
    }

    /** The card at the position, scrolled into view. */
    private static View card(MainActivity main, int position) {
        RecyclerView rv = main.findViewById(R.id.rv_audit_reports);
        // Scrolling lays out the holder at that position; near the end of the list this also makes
        // the screen ask for the next page, which the paging test relies on.
        rv.scrollToPosition(position);
        Host.waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list down: the layout shows its spinner and calls its refresh listener when the spinner's drawn
     * animation ends, which Robolectric does not draw; the listener is called as the layout would. */
    private static void pullToRefresh(MainActivity main) throws Exception {
        SwipeRefreshLayout srl = main.findViewById(R.id.srl_audit_report_list);
        // The screen's refresh listener lives in the layout's private `mListener` field, so it is
        // read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turning the spinner on first lets `loaded` wait for the screen to turn it off again when
        // its reload ends.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        loaded(main);
    }

    /** Posts to the server with the app's login, as another of jane's devices would. */
    private static void post(String path, String json) throws Exception {
        // Uses the auth token the app saved at login, so the server treats the change as made by
        // the logged-in user.
        Host.http("POST", path, new UserPreference().getAuthToken(), "application/json", json);
    }

    private static void submit(String json) throws Exception {
        // Posts to the audit submission endpoint, so the new audit is listed after the next
        // reload.
        post("api/audit/audit", json);
    }

    /** Jane's validation of carol's audit 8002 (the server's schedule 5005). */
    private static void validateCarolsAudit() throws Exception {
        // Submits an audit that carries the other employee's schedule id, which the reports list
        // then shows as a validation card.
        submit("{\"scheduleFormId\":\"5005\",\"formId\":\"31\",\"locationId\":\"11\",\"auditName\":\"Validate Carol's store walk\","
                + "\"auditStartTime\":\"2025-03-01 09:00:00\",\"auditEndTime\":\"2025-03-01 09:15:00\"}");
    }

    /** Answers the storage request as a user who allows it: Android then reports the grant to the activity. */
    private static PDFActivity openPdf(View button) {
        button.performClick();
        // Takes the activity the click started and waits up to 5 seconds for it.
        PDFActivity pdf = (PDFActivity) Host.follow(5000);
        // Marks the permission as held, then calls `onRequestPermissionsResult` with the request
        // code the activity used, just as the system would after the user allowed it.
        shadowOf(pdf.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest request = shadowOf(pdf).getLastRequestedPermission();
        pdf.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Waits for either rendered pages or a visible dialog that is not the `CustomProgress`
        // loading dialog; without that exclusion the loading dialog alone would end the wait.
        Host.waitUntil(() -> ((PDFView) pdf.findViewById(R.id.pdfView)).getPageCount() > 0 || ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof CustomProgress) && ShadowDialog.getLatestDialog().isShowing(), 20000);
        return pdf;
    }

    @Test
    public void cardsShowEachReportAndEditWhileAllowedAndOpen() throws Exception {
        LaunchTest.launchApp();
        MainActivity main = (MainActivity) LaunchTest.logIn("jane", "Audit1234");
        // The start and end times are an hour and five minutes apart, which the card shows as
        // `Duration: 1 h 5 min`.
        submit("{\"formId\":\"32\",\"locationId\":\"12\",\"auditName\":\"Deli check\","
                + "\"auditStartTime\":\"2025-03-01 09:00:00\",\"auditEndTime\":\"2025-03-01 10:05:00\"}");
        openReports(main);

        // The new audit plus the server's two make 3 cards, newest first.
        assertEquals(3, count(main));
        List<String> mine = Host.texts(card(main, 0));
        List<String> carols = Host.texts(card(main, 1));
        List<String> older = Host.texts(card(main, 2));
        // The user's own new card offers `Edit` and has no score, while the other employee's card
        // has no `Edit`.
        assertEquals(List.of("Submitted", "GSD Food Safety Check", "Harbor Store", "Jane Doe", "Submitted on Mar 01, 2025 10:05 AM",
                "Duration: 1 h 5 min", "Edit", "View report"), mine);
        assertEquals(List.of("Submitted", "Store Walk", "Downtown Store", "Carol Poe"), carols.subList(0, 4));
        // Index 4, the submitted-on line, is skipped; the score shows its change beside the
        // percentage.
        assertEquals(List.of("Duration: 40 min", "Score: 75% +12%", "View report"), carols.subList(5, carols.size()));
        // The older audit has an action plan, so its card ends with the plan's progress, the
        // completed count and a link to the plan.
        assertEquals(List.of("Duration: 25 min", "Score: 63% -", "0%", "0 of 1 completed", "View Action Plan"), older.subList(5, 10));
    }

    @Test
    public void pullToRefreshListsNewAuditsAndScrollingLoadsPagesUntilTheLast() throws Exception {
        MainActivity main = openReports();
        // 29 new audits plus the 2 already listed make 31 in all.
        for (int i = 1; i <= 29; i++) {
            submit("{\"formId\":\"31\",\"locationId\":\"11\",\"auditName\":\"Walk " + i + "\","
                    + "\"auditStartTime\":\"2025-03-01 09:00:00\",\"auditEndTime\":\"2025-03-01 09:10:00\"}");
        }

        pullToRefresh(main);
        // The first page holds 30 of the 31.
        assertEquals(30, count(main));

        // Reaching the last card of the first page loads the second page, which adds the 1
        // remaining audit.
        card(main, 29);
        loaded(main);
        assertEquals(31, count(main));
        // Index 3 of a card's texts is the auditor's name; the oldest card belongs to the
        // logged-in user.
        assertEquals("Jane Doe", Host.texts(card(main, 30)).get(3));

        // The server said the second page was the last: scrolling asks for no more.
        ((RecyclerView) main.findViewById(R.id.rv_audit_reports)).scrollBy(0, -50);
        ((RecyclerView) main.findViewById(R.id.rv_audit_reports)).scrollBy(0, 50);
        // The spinner stays off, so no further load started.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.srl_audit_report_list)).isRefreshing());
    }

    @Test
    public void pullToRefreshWithoutAConnectionShowsTheNetworkErrorAndStopsTheSpinner() throws Exception {
        MainActivity main = openReports();
        // With no active network the app sees no connection.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        pullToRefresh(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Internet Connection not available.", ((TextView) dialog.findViewById(R.id.detail)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        // Confirming the error stops the spinner, and the two cards listed before stay.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.srl_audit_report_list)).isRefreshing());
        assertEquals(2, count(main));
    }

    @Test
    public void searchListsMatchesOrNoDataAndClearingListsAllAgain() {
        MainActivity main = openReports();
        SearchView search = main.findViewById(R.id.sv_audit_report);

        // Submitting the query runs the search; only the other employee's audit matches.
        search.setQuery("evening", true);
        loaded(main);
        assertEquals(1, count(main));
        assertEquals("Carol Poe", Host.texts(card(main, 0)).get(3));

        search.setQuery("no such audit", true);
        loaded(main);
        assertEquals(0, count(main));
        // With no match the list layout is hidden and the no-data text is shown.
        assertTrue(main.findViewById(R.id.tv_no_data).isShown());

        // Clearing the text without submitting still reloads the full list.
        search.setQuery("", false);
        loaded(main);
        assertEquals(2, count(main));
    }

    @Test
    public void employeeFilterReloadsTheListAndTheBadgeCountsIt() {
        MainActivity main = openReports();
        main.findViewById(R.id.btn_filter_ar).performClick();
        // The filter is started for a result, so its intent is taken here and the activity is
        // launched by hand with it; the same intent is passed back at delivery.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        FilterActivity filter = Host.launch(FilterActivity.class, request);

        RecyclerView options = filter.findViewById(R.id.rv_filter_category);
        // Opens the third option, which in this setup lists employees.
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.waitUntil(() -> filter.findViewById(R.id.rv_sub_filter_list) != null
                && ((RecyclerView) filter.findViewById(R.id.rv_sub_filter_list)).getChildCount() > 0, 5000);
        RecyclerView people = filter.findViewById(R.id.rv_sub_filter_list);
        // Only rows already laid out are checked, and the one showing the other employee has its
        // checkbox ticked.
        for (int i = 0; i < people.getChildCount(); i++) {
            if (Host.texts(people.getChildAt(i)).contains("Carol Poe")) {
                people.getChildAt(i).findViewById(R.id.cb_item_filter).performClick();
            }
        }
        filter.findViewById(R.id.tv_done_selection).performClick();
        Host.waitUntil(() -> filter.findViewById(R.id.rv_sub_filter_list) == null, 5000);
        // Apply sets a result and finishes the filter.
        filter.findViewById(R.id.tv_apply_filter).performClick();
        assertTrue(filter.isFinishing());
        // Robolectric does not hand the result back on its own, so the filter's code and intent
        // are passed to the main screen here.
        shadowOf(main).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        loaded(main);

        // The badge shows the number of selected employees, here 1, and the reloaded list holds
        // only that employee's card.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_filter_count)).getText().toString());
        assertEquals(1, count(main));
        assertEquals("Carol Poe", Host.texts(card(main, 0)).get(3));
    }

    @Test
    public void doneOnAnOptionWithNothingToListGoesBackToTheOptions() {
        LaunchTest.launchApp();
        // Lee has no location, so no employee shares one.
        MainActivity main = openReports((MainActivity) LaunchTest.logIn("lee", "Lone3456"));
        main.findViewById(R.id.btn_filter_ar).performClick();
        FilterActivity filter = Host.launch(FilterActivity.class, shadowOf(main).peekNextStartedActivityForResult().intent);

        ((RecyclerView) filter.findViewById(R.id.rv_filter_category)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // With nothing to list, the sub-list shows its no-data text.
        Host.waitUntil(() -> filter.findViewById(R.id.tv_no_data) != null && filter.findViewById(R.id.tv_no_data).isShown(), 5000);
        filter.findViewById(R.id.tv_done_selection).performClick();
        // `Done` with nothing selected closes the sub-list and returns to the option list.
        Host.waitUntil(() -> filter.findViewById(R.id.rv_sub_filter_list) == null, 5000);
    }

    @Test
    public void viewReportShowsTheDownloadedPdfAndSharesItThroughTheFileProvider() throws Exception {
        MainActivity main = openReports();

        // Card 1 is the logged-in user's own older audit.
        PDFActivity pdf = openPdf(card(main, 1).findViewById(R.id.tv_view_report));

        // The viewer's content description joins the file name, the page count and the current
        // page.
        assertEquals("Store Walk_Downtown.pdf\n2 pages\nPage 1 / 2", pdf.findViewById(R.id.pdfView).getContentDescription().toString());
        File file = new File(FolderUtil.getAppReportFolder(), "Store Walk_Downtown.pdf");
        assertTrue(file.exists());
        shadowOf(pdf).clickMenuItem(R.id.share);
        // Share starts a chooser, so the real send intent is read from its `EXTRA_INTENT`.
        Intent send = shadowOf(pdf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.app.workpulse.audit.fileprovider", uri.getAuthority());
        // Querying the provider URI gives the same display name and byte size as the file saved in
        // the report folder.
        try (Cursor shared = pdf.getContentResolver().query(uri, null, null, null, null)) {
            shared.moveToFirst();
            assertEquals("Store Walk_Downtown.pdf", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void reportThatCannotBeFetchedShowsAnErrorAndNoEarlierCopy() {
        MainActivity main = openReports();
        View viewReport = card(main, 1).findViewById(R.id.tv_view_report);
        // The first open downloads and saves the report, then the viewer is closed.
        openPdf(viewReport).finish();
        // With the server stopped, the second fetch fails.
        Host.stopServer();

        PDFActivity pdf = openPdf(viewReport);

        assertEquals("Something went wrong, please try again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.detail)).getText().toString());
        assertEquals(0, ((PDFView) pdf.findViewById(R.id.pdfView)).getPageCount());
        // The copy saved by the first open no longer exists after the failed fetch, and no pages
        // are shown.
        assertFalse(new File(FolderUtil.getAppReportFolder(), "Store Walk_Downtown.pdf").exists());
    }

    @Test
    public void defaultValidationCardFlipsBetweenTheValidationAndTheOriginalAudit() throws Exception {
        MainActivity main = openReports();
        validateCarolsAudit();
        // A refresh lists the new validation as the newest card.
        pullToRefresh(main);

        assertEquals(List.of("View original audit ", "Validation", "Store Walk", "Downtown Store", "Jane Doe"),
                Host.texts(card(main, 0)).subList(0, 5));
        // The toggle swaps the card to the original audit, showing the original auditor and hiding
        // the validation report link; a second tap swaps it back.
        card(main, 0).findViewById(R.id.tv_view_audit_info).performClick();
        assertEquals(List.of("View validation audit ", "Validated", "Store Walk", "Downtown Store", "Carol Poe"),
                Host.texts(card(main, 0)).subList(0, 5));
        assertFalse(card(main, 0).findViewById(R.id.lay_tv_view_validation_report).isShown());
        card(main, 0).findViewById(R.id.tv_view_audit_info).performClick();
        assertEquals("Jane Doe", Host.texts(card(main, 0)).get(4));
    }

    @Test
    public void validationCardOpensTheValidationReport() throws Exception {
        MainActivity main = openReports();
        validateCarolsAudit();
        pullToRefresh(main);

        PDFActivity pdf = openPdf(card(main, 0).findViewById(R.id.lay_tv_view_validation_report));

        // The viewer is told by an extra that it shows a validation report.
        assertTrue(pdf.getIntent().getBooleanExtra("extra_is_validation_report", false));
        assertEquals("Validate Carol's store walk.pdf\n1 page\nPage 1 / 1", pdf.findViewById(R.id.pdfView).getContentDescription().toString());
    }

    @Test
    public void actionPlanRowOpensThatAuditsPlans() {
        MainActivity main = openReports();

        // Card 1's action-plan row opens the plans of that audit, 8001.
        card(main, 1).findViewById(R.id.lay_ap_progress).performClick();
        Activity plans = Host.follow(5000);

        assertEquals(ActionPlanActivity.class, plans.getClass());
        assertEquals("8001", plans.getIntent().getStringExtra("extra_audit_id"));
        // The plans screen loads from the server, so its texts are polled for up to 20 seconds.
        Host.waitUntil(() -> Host.texts(plans.getWindow().getDecorView()).contains("Clear the fire exit"), 20000);
    }

    @Test
    public void sessionEndedOnTheServerLogsOutOnRefresh() throws Exception {
        MainActivity main = openReports();
        // Logs out on the server with the app's token, so the next request the app makes with it
        // is refused.
        post("api/account/logout", "{}");

        pullToRefresh(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your session has expired. Please log-in again",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(SignInActivity.class, Host.follow(5000).getClass());
    }
}
