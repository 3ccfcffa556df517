/*
 * Handles alarm broadcasts by posting local notifications about audits nearing their end date.
 * onReceive holds a partial wake lock and, once login is done, starts a background task that posts
 * one notification per pending audit about to expire. For the scheduled-audits action it also
 * posts a notification for the scheduled audit named in the intent. Both posting methods build a
 * FormActivity tap intent, then find or create a notification channel whose id is saved in shared
 * preferences, match that channel's sound to the configured sound, and post through the shared
 * builder and manager fields. onReceive must set mContext first, because the builders and
 * preference helpers read it.
 */
package com.app.workpulse.audit.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.audit_list.scheduled.models.response.ScheduledAuditsResponse;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.form.values.AuditFillMode;
import com.app.workpulse.audit.form.values.FormType;
import com.app.workpulse.audit.model.AuditDetails;
import com.app.workpulse.audit.preference.UserPreference;

import java.util.ArrayList;
import java.util.Random;

/**
 * <p>
 * This class implements AlarmManager Broadcast Receiver
 * </p>
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = AlarmManagerBroadcastReceiver.class.getSimpleName();
    /**
     * Shared by both posting methods. Each call reassigns the manager and the builder before using
     * them, which is why those methods are synchronized.
     */
    private NotificationManager mNotificationManager;
    private Notification.Builder mBuilder;
    /**
     * Null until onReceive runs. The builders, resource lookups and channel-id preference helpers
     * all read it.
     */
    private Context mContext;
    /**
     * Fallback notification id, bumped on every sendNotification call and used only when the audit
     * has no id. It starts at 0 for each receiver instance.
     */
    int currentNotificationID;
    public final static String ONE_TIME = "onetime";
    /**
     * Serves as the channel's visible name, as the preferences key under which the generated
     * channel id is stored, and as the notification's sub text.
     */
    private static final String CHANNEL_NAME = "Audit Expiring";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AUDIT_ALARM_FIRE", "Firing Audit Alarm");
        mContext = context;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the work below runs. It is released at
        // the end of onReceive.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        wl.acquire();
        // Nothing is posted unless the user is logged in.
        if (new UserPreference(context).isLoginDone()) {
            // Expiring-audit notifications are queued on every alarm, whatever its action.
            initExpiryNotifications(context);
            // The scheduled path needs three things: a non-null action, that action equal to
            // SCHEDULED_AUDITS_ALARM ignoring case, and notifications enabled for the logged-in
            // employee.
            if (intent.getAction() != null
                    && "SCHEDULED_AUDITS_ALARM".equalsIgnoreCase(intent.getAction())
                    && DatabaseManager.getInstance().isNotificationEnabled(new UserPreference(context).getEmpId())) {
                notifyScheduledAuditsAboutToExpire(context, intent);
            }
        }
        wl.release();
    }


    /**
     * Start the notification checking service here
     */
    public void initExpiryNotifications(final Context context) {
        // The database query and the posting run off the main thread in an AsyncTask, so this
        // method returns before any notification is posted.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                String empId = new UserPreference(context).getEmpId();
                ArrayList<AuditDetails> pendingAuditsAboutToExpire = DatabaseManager.getInstance().getPendingAuditsAboutToExpire(empId);
                // A null list, or notifications switched off for this employee, posts nothing.
                // Otherwise each audit gets its own notification, in list order.
                if (pendingAuditsAboutToExpire != null
                        && DatabaseManager.getInstance().isNotificationEnabled(empId)) {
                    for (int i = 0; i < pendingAuditsAboutToExpire.size(); i++) {
                        sendNotification(context, pendingAuditsAboutToExpire.get(i));
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Send notification to the local system for the audits for which the end date is approaching
     */
    private synchronized void sendNotification(Context context, AuditDetails auditDetails) {
        // Synchronized on this receiver because it reassigns the shared manager and builder
        // fields, which the build and notify steps at the end read.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent modelIntent = new Intent(context, FormActivity.class);
        if (auditDetails != null) {
            // Tapping opens FormActivity as a new ad hoc audit, prefilled with this audit's form,
            // location and names.
            modelIntent.putExtra("extra_form_type_id", FormType.ADHOC.getValue());
            modelIntent.putExtra("extra_audit_submission_mode", AuditFillMode.NEW.getValue());
            modelIntent.putExtra("extra_form_id", auditDetails.getFormId());
            modelIntent.putExtra("extra_location_id", auditDetails.getLocationId());
            modelIntent.putExtra("extra_audit_id", auditDetails.getAuditId());
            modelIntent.putExtra("extra_audit_name", auditDetails.getAuditName());
            modelIntent.putExtra("extra_form_name", auditDetails.getFormName());
        }
        modelIntent.putExtra("extra_from_deep_link", true);
        // SINGLE_TOP with CLEAR_TOP reuses an existing FormActivity, clearing any activities above
        // it, instead of stacking another.
        modelIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the current time as the request code makes each PendingIntent distinct. With a
        // shared code, FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification's
        // intent.
        PendingIntent model = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), modelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        currentNotificationID++;
        // The part of the audit id after its first 9 characters is used as the notification id
        int notificationId = auditDetails.getAuditId() != null && auditDetails.getAuditId().length() > 0 ? Integer.parseInt(auditDetails.getAuditId().substring(9)) : currentNotificationID;
        // Only the exact value Integer.MAX_VALUE - 1 is mapped to 0; every other id is kept.
        if (notificationId == Integer.MAX_VALUE - 1) {
            notificationId = 0;
        }
        // The configured sound name resolves to a raw resource id, or to -1 when it is missing or
        // unmatched.
        int soundRawId = getSoundFileId(DatabaseManager.getInstance().getNotificationSoundName("N02004"));
        // From Android O on, the sound belongs to the notification channel rather than to the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel id is a random value saved in preferences, so the current id is read
            // back under the channel name.
            String oldChannelId = getChannelId(CHANNEL_NAME);
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(oldChannelId);
            if (notificationChannel == null) {
                // A fresh random id, a string such as 0.73815..., is used so that a new channel
                // never reuses the id of a deleted one.
                String channelID = "" + new Random().nextDouble();
                // Saved with a synchronous commit before the channel is created, so the next
                // lookup finds this id.
                saveChannelId(CHANNEL_NAME, channelID);
                mBuilder = new Notification.Builder(mContext, channelID);
                NotificationChannel channel = new NotificationChannel(channelID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setShowBadge(true);
                channel.enableLights(true);
                channel.enableVibration(true);
                // Any id of 0 or more counts as a custom sound, played through an android.resource
                // URI built from the package name and the resource id.
                if (soundRawId >= 0) {
                    channel.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + soundRawId), new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .build());
                } else {
                    channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .build());
                }

                Log.d(LOG_TAG, "Creating new channel : " + channelID);
                mNotificationManager.createNotificationChannel(channel);
            } else {
                Log.d(LOG_TAG, "Channel already exist : " + notificationChannel.getSound());
                // The existing channel is reused only if its sound matches the sound wanted now.
                mBuilder = new Notification.Builder(mContext, oldChannelId);
                Uri soundUri;
                // Here only ids above 0 count as custom; otherwise the device's default
                // notification sound is expected.
                if (soundRawId > 0) {
                    soundUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + soundRawId);
                } else {
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                // A channel's sound cannot be changed after creation. So on a mismatch, or when
                // there is no sound URI, the channel is deleted and the method calls itself, and
                // that second call takes the new-channel path with the current sound. The
                // comparison ignores case, and a channel with no sound never matches a non-null
                // URI.
                if (soundUri == null || !soundUri.toString().equalsIgnoreCase(notificationChannel.getSound() != null ? notificationChannel.getSound().toString() : null)) {
                    Log.d(LOG_TAG, "Deleting channel : " + getChannelId(CHANNEL_NAME));
                    mNotificationManager.deleteNotificationChannel(getChannelId(CHANNEL_NAME));
                    sendNotification(context, auditDetails);
                    // Returning here keeps this call from posting too; the recursive call posts
                    // the notification.
                    return;
                }

            }

        } else {
            // Before Android O, sound, lights and vibration are set on the notification itself.
            mBuilder = new Notification.Builder(mContext);
            if (soundRawId >= 0) {
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
                mBuilder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + soundRawId));
            } else {
                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

        }
        String msg = "Your audit : " + auditDetails.getAuditName() + " is going to expire in less than 12 hours. Tap to open";

        // The later setDefaults call replaces the defaults set above with vibrate and lights only.
        // The sound therefore comes from the earlier setSound or from the channel.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon))
                .setSmallIcon(R.drawable.ic_status_bar)
                .setContentTitle("Workpulse Audit")
                .setStyle(new Notification.BigTextStyle().bigText(msg))
                .setContentText("Expiring soon - " + msg)
                .setColor(ColorHelper.getColor(R.color.MAIN_HEADER_BG_COLOR)).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setSubText(CHANNEL_NAME)
                .setContentIntent(model);


        // Posting with an id that is already shown replaces that notification.
        mNotificationManager.notify(notificationId, mBuilder.build());
    }


    /**
     * Send notification to the local system for the scheduled audits  for which the end date is approaching
     */
    private synchronized void notifyScheduledAuditsAboutToExpire(Context context, Intent intent) {
        // Unlike sendNotification, the data here comes from the alarm intent: the schedule id and
        // the ready-made notification text.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Log.d(LOG_TAG, "ID = " + intent.getStringExtra("SCHEDULE_ID"));
        // The schedule id arrives as a string, is parsed to int and turned back into a string for
        // the lookup, so "0042" is looked up as "42". A missing or non-numeric extra throws
        // NumberFormatException.
        int auditSchduleId = Integer.parseInt(intent.getStringExtra("SCHEDULE_ID"));
        String notificationText = intent.getStringExtra("NOTIFICATION_TEXT");
        ScheduledAuditsResponse.Audits scheduleAuditDetails = DatabaseManager.getInstance().getScheduledAudtitDetails(String.valueOf(auditSchduleId));
        Log.d(LOG_TAG, "Audit Details : " + scheduleAuditDetails.toString());
        Intent modelIntent = new Intent(context, FormActivity.class);
        // Opens FormActivity as a new scheduled audit. The form name fills both name extras, and
        // the schedule id fills both the audit id and schedule id extras.
        modelIntent.putExtra("extra_form_type_id", FormType.SCHEDULE.getValue());
        modelIntent.putExtra("extra_audit_submission_mode", AuditFillMode.NEW.getValue());
        modelIntent.putExtra("extra_form_id", scheduleAuditDetails.getFormId());
        modelIntent.putExtra("extra_location_id", scheduleAuditDetails.getLocationId());
        modelIntent.putExtra("extra_audit_id", scheduleAuditDetails.getId());
        modelIntent.putExtra("extra_audit_name", scheduleAuditDetails.getFormName());
        modelIntent.putExtra("extra_form_name", scheduleAuditDetails.getFormName());
        modelIntent.putExtra("extra_schedule_id", scheduleAuditDetails.getId());
        modelIntent.putExtra("extra_from_deep_link", true);
        modelIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A distinct request code, for the same reason as in sendNotification.
        PendingIntent model = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), modelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channel selection, sound matching and the pre-O branch follow the same steps as
        // sendNotification and share its channel and saved id.
        int soundRawId = getSoundFileId(DatabaseManager.getInstance().getNotificationSoundName("N02004"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String oldChannelId = getChannelId(CHANNEL_NAME);
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(oldChannelId);
            if (notificationChannel == null) {
                String channelID = "" + new Random().nextDouble();
                saveChannelId(CHANNEL_NAME, channelID);
                mBuilder = new Notification.Builder(mContext, channelID);
                NotificationChannel channel = new NotificationChannel(channelID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setShowBadge(true);
                channel.enableLights(true);
                channel.enableVibration(true);
                if (soundRawId >= 0) {
                    channel.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + soundRawId), new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .build());
                } else {
                    channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .build());
                }

                Log.d(LOG_TAG, "Creating new channel : " + channelID);
                mNotificationManager.createNotificationChannel(channel);
            } else {
                Log.d(LOG_TAG, "Channel already exist : " + notificationChannel.getSound());
                mBuilder = new Notification.Builder(mContext, oldChannelId);
                Uri soundUri;
                if (soundRawId > 0) {
                    soundUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + soundRawId);
                } else {
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                // On a sound mismatch the channel is rebuilt and this method reruns with the same
                // intent.
                if (soundUri == null || !soundUri.toString().equalsIgnoreCase(notificationChannel.getSound() != null ? notificationChannel.getSound().toString() : null)) {
                    Log.d(LOG_TAG, "Deleting channel : " + getChannelId(CHANNEL_NAME));
                    mNotificationManager.deleteNotificationChannel(getChannelId(CHANNEL_NAME));
                    notifyScheduledAuditsAboutToExpire(context, intent);
                    return;
                }

            }

        } else {
            mBuilder = new Notification.Builder(mContext);
            if (soundRawId >= 0) {
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
                mBuilder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + soundRawId));
            } else {
                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

        }
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon))
                .setSmallIcon(R.drawable.ic_status_bar)
                .setContentTitle("Workpulse Audit")
                .setStyle(new Notification.BigTextStyle().bigText(notificationText))
                .setContentText(notificationText)
                .setColor(ColorHelper.getColor(R.color.MAIN_HEADER_BG_COLOR)).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setSubText(CHANNEL_NAME)
                .setContentIntent(model);


        // The current time, cast to int, is the id, so each scheduled alarm adds a separate
        // notification rather than replacing one.
        mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }


    /**
     * Get the sound resource id from the sound name, or -1 if there is none
     */
    private int getSoundFileId(String soundName) {
        // Null or empty names skip the search. Names and ids are parallel arrays: a
        // case-insensitive match at index i returns the id at index i, so a name equal to the
        // third name returns the third id.
        if (soundName != null && soundName.length() > 0) {
            for (int i = 0; i < Constant.SOUND_FILE_NAMES.length; i++) {
                if (soundName.equalsIgnoreCase(Constant.SOUND_FILE_NAMES[i])) {
                    return Constant.SOUND_FILE_IDS[i];
                }
            }
        }
        // -1 means no custom sound; callers then use the default notification sound.
        return -1;
    }

    private void saveChannelId(String channelName, String channelID) {
        // commit writes synchronously, so the saved id can be read as soon as this returns.
        mContext.getSharedPreferences("NOTIFICATION_CHANNEL", Context.MODE_PRIVATE).edit().putString(channelName, channelID).commit();
    }

    private String getChannelId(String channelName) {
        // Returns an empty string when no channel id has been saved yet.
        return mContext.getSharedPreferences("NOTIFICATION_CHANNEL", Context.MODE_PRIVATE).getString(channelName, "");
    }
}
