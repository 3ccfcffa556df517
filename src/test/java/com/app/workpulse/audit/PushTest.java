/*
 * Robolectric tests of the app's push handling. `deliver` builds a data-only `RemoteMessage`,
 * hands it to `MyFirebaseMessagingService.onMessageReceived` and returns the first notification
 * the `NotificationManager` then holds. `tap` reads the last intent saved in that notification's
 * `PendingIntent`, which tells the test which screen a tap would start. The first test checks that
 * nothing is shown before login, then follows each code to its screen and extras. The second
 * checks that a token received before login is kept in `AuditAppManager` and sent at login, and
 * that a later token is registered straight away.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.app.workpulse.audit.action_plan.view.action_step.activities.ActionStepDetailActivity;
import com.app.workpulse.audit.action_plan.view.activities.ActionPlanDetailActivity;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.util.ServerConnection;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /** Delivers a data message to the app's messaging service as the push host does; returns the notification shown. */
    private static Notification deliver(String code, String postId, String scheduleId, String sound) {
        // Every notification is cancelled first, so the list read below holds only what this
        // message posted and `get(0)` cannot return one left from an earlier delivery.
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        nm.cancelAll();
        Bundle data = new Bundle();
        data.putString("wpCode", code);
        data.putString("postId", postId);
        data.putString("formScheduleId", scheduleId);
        data.putString("title", "Title " + code);
        data.putString("message", "Message " + code);
        data.putString("sound", sound);
        // A fresh service is created through its lifecycle on each call, so no state is held
        // between deliveries apart from static or stored app state.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // The result is null when the service posted nothing, which is how the logged-out case is
        // checked.
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** The screen a tap on the notification opens (the last of its back stack). */
    private static Intent tap(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensTheScreenOfItsCode() {
        LaunchTest.launchApp();
        // Before login the service shows no notification for a code that shows one after login.
        assertNull(deliver("N02002", "501", null, "notify_bell"));
        LaunchTest.logIn("jane", "Audit1234");

        Notification plan = deliver("N02002", "501", null, "notify_bell");
        NotificationChannel channel = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getNotificationChannel(plan.getChannelId());
        assertEquals("Action Plan Created", channel.getName());
        // The `sound` value names a raw resource, and the channel's sound is that resource's
        // `android.resource` URI under the application id.
        assertEquals(Uri.parse("android.resource://" + BuildConfig.APPLICATION_ID + "/" + R.raw.notify_bell), channel.getSound());
        assertEquals("Title N02002", plan.extras.getString(Notification.EXTRA_TITLE));
        Activity planScreen = Host.launch(ActionPlanDetailActivity.class, tap(plan));
        // The detail screen loads plan 501 from the server, so the test polls its visible texts
        // for up to 20 seconds.
        Host.waitUntil(() -> Host.texts(planScreen.getWindow().getDecorView()).contains("Fix the broken shelf"), 20000);

        // An empty sound string still gives a notification whose tap opens the step screen.
        Activity step = Host.launch(ActionStepDetailActivity.class, tap(deliver("N02006", "901", null, "")));
        Host.waitUntil(() -> Host.texts(step.getWindow().getDecorView()).contains("Order a new bracket"), 20000);
        step.findViewById(R.id.btn_header_back).performClick();
        // The header back button starts `MainActivity` rather than just finishing, so a screen
        // reached from a push leads back to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());

        // A null sound is accepted as well.
        assertEquals(PDFActivity.class.getName(), tap(deliver("N02001", "4001", null, null)).getComponent().getClassName());
        Intent page = tap(deliver("N12001", "77", null, null));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The `postId` becomes the `historyId` query of the URL handed to the web view, here 77
        // giving a URL that ends in `historyId=77`.
        assertTrue(page.getStringExtra("URL").endsWith("CommunicationView?historyId=77"));

        // The schedule id travels as `extra_schedule_id`, and the list-type extra picks the
        // team/location audits submenu on `MainActivity`.
        Intent audits = tap(deliver("N02005", "2", "3001", "notify_alarm"));
        assertEquals(MainActivity.class.getName(), audits.getComponent().getClassName());
        assertEquals("3001", audits.getStringExtra("extra_schedule_id"));
        assertEquals(AuditMenuListConstant.SubMenu.TEAM_LOCATION_AUDITS, audits.getSerializableExtra(MyFirebaseMessagingService.EXTRA_FROM_FCM_AUDIT_LIST_TYPE));
        // A code with no post id still opens the main screen.
        assertEquals(MainActivity.class.getName(), tap(deliver("N02004", null, null, null)).getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsKeptForLoginAndRegisteredWhileLoggedIn() throws Exception {
        LaunchTest.launchApp();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-before-login");
        // Before login the service has no session to register with, so the token is only kept in
        // the static `sFcmToken`.
        assertEquals("token-before-login", AuditAppManager.sFcmToken);
        LaunchTest.logIn("jane", "Audit1234");
        String info = Host.server().baseUrl() + "api/employee/info";
        // Reads the employee record with the app's saved headers; its `deviceToken` matches the
        // token received before login, so login sent the kept token.
        assertTrue(new ServerConnection(RuntimeEnvironment.getApplication()).getHeaderRequest(info).getJsonString()
                .contains("\"deviceToken\":\"token-before-login\""));

        // Once logged in, a new token reaches the server without another login.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-after-login");
        assertTrue(new ServerConnection(RuntimeEnvironment.getApplication()).getHeaderRequest(info).getJsonString()
                .contains("\"deviceToken\":\"token-after-login\""));
    }
}
