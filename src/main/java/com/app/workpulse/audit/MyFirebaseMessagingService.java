/*
 * Turns incoming Firebase data messages into system notifications and keeps the device's push
 * token registered with the backend. onMessageReceived drops messages while no user is logged in,
 * maps the "wpCode" field to a NotificationCode and hands the payload to sendNotification.
 * sendNotification picks the screen to open, builds the PendingIntent, makes sure an Android
 * channel with the wanted sound exists on API 26 and later, and posts the notification. Channel
 * ids are random strings kept in a private SharedPreferences file keyed by each code's display
 * name, so each code keeps its own channel across restarts. The static NOTIFICATION_ID counter
 * gives each notification its own slot, so a new one does not replace an earlier one.
 */
package com.app.workpulse.audit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.app.workpulse.audit.action_plan.view.action_step.activities.ActionStepDetailActivity;
import com.app.workpulse.audit.action_plan.view.activities.ActionPlanDetailActivity;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.ColorHelper;
import com.app.workpulse.audit.util.LoginUtil;
import com.app.workpulse.audit.util.ServerConnection;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Extra keys the target screens read to learn that a notification opened them;
     * EXTRA_FROM_FCM_AUDIT_LIST_TYPE also carries which audit list to show.
     */
    public static final String EXTRA_FROM_FCM_AUDIT_LIST = "extra_from_fcm_audit_list";
    public static final String EXTRA_FROM_FCM_AUDIT_LIST_TYPE = "extra_from_fcm_audit_list_type";
    public static final String EXTRA_FROM_FCM_ACTION_PLAN_DETAIL = "extra_from_fcm_action_plan_detail";
    public static final String EXTRA_FROM_FCM_ACTION_STEP_DETAIL = "extra_from_fcm_action_step_detail";

    /**
     * Name of the private SharedPreferences file that maps a channel display name to its generated
     * channel id.
     */
    public static final String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL";
    /**
     * Id for the next posted notification. It is static, so every instance of the service in the
     * process shares it; sendNotification posts under the current value, then wraps and increments
     * it.
     */
    public static int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    /**
     * Rebuilt on every sendNotification call, so it only ever holds the builder for the current
     * message.
     */
    private Notification.Builder mBuilder;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Kept for LoginService, which registers the device with it at login.
        AuditAppManager.sFcmToken = token;

        UserPreference userPreference = new UserPreference(this);
        // The server is contacted from here only for a logged-in user; otherwise the token just
        // waits in the static field.
        if (userPreference.isLoginDone()) {
            sendRegistrationToServer(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        UserPreference userPreference = new UserPreference(getApplicationContext());
        // Messages that arrive while no user is logged in are dropped silently; nothing is shown
        // or queued.
        if (!userPreference.isLoginDone()) {
            return;
        }

        NotificationCode notificationCode;
        // A missing "wpCode" makes valueOf throw NullPointerException, and an unknown one throws
        // IllegalArgumentException; both fall back to N00000. For example, "N02004" parses but has
        // no case in sendNotification, so it also ends in the default branch.
        try {
            notificationCode = NotificationCode.valueOf(remoteMessage.getData().get("wpCode"));
        } catch(Exception ex) {
            notificationCode = NotificationCode.N00000;
        }

        sendNotification(
                remoteMessage.getData().get("formScheduleId"),
                remoteMessage.getData().get("postId"),
                remoteMessage.getData().get("title"),
                remoteMessage.getData().get("message"),
                remoteMessage.getData().get("sound"),
                notificationCode);
    }

    /**
     * Builds and posts one notification. The switch chooses the Intent for the code, a
     * PendingIntent is made unless the branch built its own, the sound name is resolved to a raw
     * resource id, and the channel is found or created on API 26+. The notification is then posted
     * under NOTIFICATION_ID. The method calls itself after deleting a channel whose sound no
     * longer matches.
     */
    private void sendNotification(String formScheduleId, String postId,
                                  String messageTitle, String messageBody,
                                  String sound, NotificationCode notificationCode) {
        mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        Intent intent;
        int permission;
        PendingIntent pendingIntent = null;
        switch(notificationCode) {
            case N02002://Action Plan Created
            case N02003://Action Plan Closed
                intent = new Intent(this, ActionPlanDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // postId must be a decimal integer here. Otherwise parseInt throws
                // NumberFormatException, including for a missing postId, and the exception leaves
                // this method before anything is posted.
                intent.putExtra("extra_action_plan_id",
                        Integer.parseInt(postId));
                intent.putExtra(EXTRA_FROM_FCM_ACTION_PLAN_DETAIL, true);
                break;
            case N02001://Submitted Audit
            case N02007://Audit Threshold Time
                // PDFActivity reads "extra_audit_id" as a String and uses "extra_from_fcm" to make
                // back and up restart MainActivity.
                intent = new Intent(this, PDFActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("extra_audit_id", postId);
                intent.putExtra("extra_from_fcm", true);
                break;
            case N12001://Communication End User
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.title_info));
                // postId is inserted as the historyId query value of a page under the web view
                // base URL.
                intent.putExtra("URL", new APIPreference(this).getWebViewAPIUrl() +
                        String.format("MasterCommunication/CommunicationView?historyId=%s", postId));

                // Create the TaskStackBuilder and add the intent, which inflates the back stack
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(WebViewActivity.class);
                stackBuilder.addNextIntent(intent);

                // Get the PendingIntent containing the entire back stack
                permission = (int) System.currentTimeMillis();
                pendingIntent = stackBuilder.getPendingIntent(permission, PendingIntent.FLAG_UPDATE_CURRENT);

                break;
            case N02005://Pending Audit
                // For the audit-list codes, postId is not an entity id.
                // AuditMenuListConstant.getAuditType turns it into the list type to open, and
                // formScheduleId is passed along as "extra_schedule_id".
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(EXTRA_FROM_FCM_AUDIT_LIST, true);
                intent.putExtra("extra_schedule_id", formScheduleId);
                intent.putExtra(EXTRA_FROM_FCM_AUDIT_LIST_TYPE,
                        AuditMenuListConstant.getAuditType(postId));
                break;
            case N02008://Pending Validation Audit
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(EXTRA_FROM_FCM_AUDIT_LIST, true);
                // Unlike the other list codes, the list type here is fixed to the validation list,
                // and postId is not used.
                intent.putExtra(EXTRA_FROM_FCM_AUDIT_LIST_TYPE,
                        AuditMenuListConstant.SubMenu.VALIDATION_MY_AUDITS);
                intent.putExtra("extra_schedule_id", formScheduleId);
                break;
            case N02006://Action Step Created
                // postId is parsed as the action step id, with the same integer rule as the action
                // plan branch.
                intent = new Intent(this, ActionStepDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("extra_step_id",
                        Integer.parseInt(postId));
                intent.putExtra("extra_step_detail_screen_title",
                        getResources().getString(R.string.as_detail));
                intent.putExtra(EXTRA_FROM_FCM_ACTION_STEP_DETAIL, true);
                break;
            case N02009://Start Questionary( Audit Scheduled )
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(EXTRA_FROM_FCM_AUDIT_LIST, true);
                intent.putExtra(EXTRA_FROM_FCM_AUDIT_LIST_TYPE,
                        AuditMenuListConstant.getAuditType(postId));
                intent.putExtra("extra_schedule_id", formScheduleId);
                break;
            case N02010://Assign Pick up Schedule
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(EXTRA_FROM_FCM_AUDIT_LIST, true);
                intent.putExtra(EXTRA_FROM_FCM_AUDIT_LIST_TYPE,
                        AuditMenuListConstant.getAuditType(postId));
                intent.putExtra("extra_schedule_id", formScheduleId);
                break;
            default:
                // Codes without a case, N02004 and N00000 among them, just open MainActivity with
                // no extras.
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
        }

        // Every branch except N12001 leaves pendingIntent null. The request code comes from the
        // clock so that consecutive notifications get distinct PendingIntents. With one fixed
        // code, FLAG_UPDATE_CURRENT would overwrite the extras of an earlier, still visible
        // notification whose intent matches.
        if (pendingIntent == null) {
            permission = (int) System.currentTimeMillis();
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    permission, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // -1 means the name matched no known sound file; the branches below then use the default
        // notification sound.
        int soundFileId = getSoundFileId(sound);

        // Channels exist only from API 26, so older versions set sound, lights and vibration on
        // the builder itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId;
            NotificationChannel notificationChannel;
            // The saved id is looked up by the code's display name. The manager returns null when
            // it has no live channel with that id, for example after the channel was deleted
            // below.
            channelId = getChannelId(notificationCode.getName());
            notificationChannel = mNotificationManager.getNotificationChannel(channelId);

            if (notificationChannel == null) {
                // A fresh random id, such as "0.7316...", is generated and saved under the display
                // name, so the next message with this code finds this channel again.
                channelId = "" + new Random().nextDouble();
                saveChannelId(notificationCode.getName(), channelId);
                mBuilder = new Notification.Builder(this, channelId);
                NotificationChannel mNotificationChannel =
                        new NotificationChannel(channelId,
                                notificationCode.getName(),
                                NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationChannel.setShowBadge(true);
                mNotificationChannel.enableLights(true);
                mNotificationChannel.enableVibration(true);
                // A matched raw resource is addressed through an android.resource URI built from
                // the package name and the resource id.
                if (soundFileId >= 0) {
                    mNotificationChannel.setSound(Uri.parse(
                            "android.resource://" + getPackageName() + "/" + soundFileId),
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                    .build());
                } else {
                    mNotificationChannel.setSound(RingtoneManager.getDefaultUri
                                    (RingtoneManager.TYPE_NOTIFICATION),
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                    .build());
                }

                Log.d(TAG, "Creating new channel : " + channelId);
                mNotificationManager.createNotificationChannel(mNotificationChannel);
            } else {
                Log.d(TAG, "Channel already exist : " + notificationChannel.getSound());
                mBuilder = new Notification.Builder(this, channelId);

                Uri newUri;
                // The expected URI is built the same way as in the creation branch, so it can be
                // compared with the channel's current sound as text. A channel with no sound
                // always counts as different, because equalsIgnoreCase(null) is false.
                if (soundFileId > 0) {
                    newUri = Uri.parse("android.resource://" + getPackageName() + "/" + soundFileId);
                } else {
                    newUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                // A channel's sound cannot be changed, so recreate the channel when it differs
                if (newUri == null ||
                        !newUri.toString().equalsIgnoreCase(notificationChannel.getSound() != null ?
                                notificationChannel.getSound().toString() : null)) {
                    // The stale channel is deleted and the method runs again. The stored id then
                    // no longer resolves to a channel, so the second pass creates one with the
                    // wanted sound and posts from there.
                    Log.d(TAG, "Deleting channel : " + getChannelId(notificationCode.getName()));
                    mNotificationManager.deleteNotificationChannel(getChannelId(notificationCode.getName()));
                    sendNotification(formScheduleId, postId,
                            messageTitle, messageBody,
                            sound, notificationCode);
                    return;
                }
            }
        } else {
            mBuilder = new Notification.Builder(this);
            if (soundFileId >= 0) {
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
                mBuilder.setSound(Uri.parse(
                        "android.resource://" + getPackageName() + "/" + soundFileId));
            } else {
                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_LIGHTS);
                mBuilder.setSound(RingtoneManager.getDefaultUri
                        (RingtoneManager.TYPE_NOTIFICATION));
            }
        }

        // setDefaults here replaces any defaults set in the pre-API-26 branch and keeps lights and
        // vibration; the sound set there still applies. On API 26+ the channel decides sound,
        // lights and vibration.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.app_icon))
                .setSmallIcon(R.drawable.ic_status_bar)
                .setContentTitle(messageTitle)
                .setStyle(new Notification.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setColor(ColorHelper.getColor(R.color.MAIN_HEADER_BG_COLOR))
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setSubText(notificationCode.getName())
                .setContentIntent(pendingIntent);

        // After posting under the current id, the counter wraps and then increments. Posting with
        // 10001 resets it to 1, and the ++ makes it 2, so after the first wrap ids run from 2 to
        // 10001.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        if (NOTIFICATION_ID > 10000) {
            NOTIFICATION_ID = 1;
        }
        NOTIFICATION_ID++;
    }

    /**
     * Returns the raw resource id whose name matches fileName, ignoring case, or -1 for a null,
     * empty or unknown name. SOUND_FILE_NAMES and SOUND_FILE_IDS are read as parallel arrays, so
     * index i of one must belong to index i of the other.
     */
    private int getSoundFileId(String fileName) {
        int resId = -1;
        if (fileName != null && fileName.length() > 0) {
            for (int i = 0; i < Constant.SOUND_FILE_NAMES.length; i++) {
                if (fileName.equalsIgnoreCase(Constant.SOUND_FILE_NAMES[i])) {
                    resId = Constant.SOUND_FILE_IDS[i];
                    break;
                }
            }
        }
        return resId;
    }

    /**
     * The write finishes asynchronously through apply(), but getChannelId sees it at once because
     * it reads the same in-memory preferences.
     */
    private void saveChannelId(String channelName, String channelId) {
        SharedPreferences preferences = getSharedPreferences(NOTIFICATION_CHANNEL_NAME, MODE_PRIVATE);
        preferences.edit().putString(channelName, channelId).apply();
    }

    /**
     * Returns "" when no id was saved for the name.
     */
    private String getChannelId(String channelName) {
        SharedPreferences preferences = getSharedPreferences(NOTIFICATION_CHANNEL_NAME, MODE_PRIVATE);
        return preferences.getString(channelName, "");
    }

    /**
     * Registers the device's FCM token with the backend.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Any failure is printed and swallowed, so onNewToken finishes normally and nothing
        // retries here.
        try {
            ServerConnection serverConnection = new ServerConnection(this);
            serverConnection.makePostAuthRequest(
                    new APIPreference(this).getAPIUrl() + "api/device/register",
                    LoginUtil.getDeviceRegistrationRequest(this, token));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each display name serves three roles: the channel name shown in system settings, the key its
     * channel id is saved under, and the notification's sub text. Renaming a constant's display
     * name means its saved channel id is no longer found under the new name.
     */
    public enum NotificationCode {
        N02001("Audit Submitted"),
        N02002("Action Plan Created"),
        N02003("Action Plan Closed"),
        N02004("Audit Expiring"),
        N02005("Audit Pending"),
        N02006("Action Step Created"),
        N02007("Audit Threshold Time"),
        N02008("Validation Audit Assigned"),
        N02009("Scheduled Audit Assigned"),
        N12001("Communication End User"),
        N02010("Assign Pickup Schedule Audit"),

        /**
         * Fallback for a missing or unknown wpCode.
         */
        N00000("Others");

        private String channelName;

        NotificationCode(String channelName) {
            this.channelName = channelName;
        }

        public String getName() {
            return this.channelName;
        }
    }
}
