/*
 * Schedules a wake-up alarm for each started scheduled audit owned by the signed-in employee, set
 * 12 hours before the audit's end time and broadcasting to AlarmManagerBroadcastReceiver with the
 * schedule id and a notification text. Each call to setAlarmForScheduledStartedAudits first
 * cancels the alarms whose request codes an earlier run saved in default shared preferences, then
 * sets new ones and saves their codes. The one intent and the mPendingIntent field are shared: the
 * loop fills the intent's extras and builds the pending intent just before setAuditAlarm reads it.
 */
package com.app.workpulse.audit.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.app.workpulse.audit.audit_list.scheduled.interfaces.ScheduleAuditInterface;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.preference.UserPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ScheduledAuditsAlarmUtils {

    private static final String LOG_TAG = ScheduledAuditsAlarmUtils.class.getSimpleName();
    /**
     * Preference key for the set of request codes, schedule ids as strings, of the alarms set on
     * the last run.
     */
    private static final String PREF_ALARM = "pref_alarm";
    private Context mContext;
    private PendingIntent mPendingIntent;
    private Intent mScheduledAuditsAlarmIntent;
    private AlarmManager mAlarmManager;
    /**
     * Codes gathered by this instance; it is never cleared, so repeated calls on one instance save
     * every code added so far.
     */
    private Set<String> mAlarmPiRcList;
    private SharedPreferences mAlarmSharedPreferences;
    private SharedPreferences.Editor mAlarmSharedPreferencesEditor;

    public ScheduledAuditsAlarmUtils(Context context) {
        mContext = AuditAppManager.getInstance();
        mScheduledAuditsAlarmIntent = new Intent(mContext, AlarmManagerBroadcastReceiver.class);
        // Pending intents match on component and action but not on extras, so cancelAllAlarm can
        // rebuild an equal one from this same intent to cancel an alarm.
        mScheduledAuditsAlarmIntent.setAction("SCHEDULED_AUDITS_ALARM");

        mAlarmSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mAlarmSharedPreferencesEditor = mAlarmSharedPreferences.edit();

        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mAlarmPiRcList = new HashSet<>();
    }

    /**
     * Rebuilds each alarm's pending intent from its saved request code and cancels it; a code that
     * fails to parse is logged and the rest are still cancelled.
     */
    private void cancelAllAlarm(Set<String> mAlarmPiRcList) {
        if (mAlarmPiRcList.size() > 0) {
            for (String rc : mAlarmPiRcList) {
                Log.d(LOG_TAG, "REQUEST_CODE_CANCEL : " + rc);
                try {
                    mPendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(rc), mScheduledAuditsAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mAlarmManager.cancel(mPendingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(LOG_TAG, "Alarm PI list is empty.");
        }
    }

    public void setAlarmForScheduledStartedAudits(List<ScheduleAuditInterface> lstAllStartedScheduledAudit) {
        Log.d(LOG_TAG, "Setting Alarm for Started Scheduled Audits..");
        // Old alarms go first, so an audit no longer in the list loses its reminder.
        cancelAllAlarm(getAlarmPIRequestCode());
        if (lstAllStartedScheduledAudit != null && lstAllStartedScheduledAudit.size() > 0) {
            for (int i = 0; i < lstAllStartedScheduledAudit.size(); i++) {
                UserPreference userPreference = new UserPreference(mContext);
                String empID = userPreference.getEmpId();
                if (empID.equalsIgnoreCase(lstAllStartedScheduledAudit.get(i).getEmpId())) {
                    String locationAbbr = DatabaseManager.getInstance().getLocationDetail(lstAllStartedScheduledAudit.get(i).getLocationId())
                            .getLocationAbbr();
                    String notificationText = "Your In Progress Audit : " + lstAllStartedScheduledAudit.get(i).getFormName() + " for " + locationAbbr
                            + " is going to expire in less than 12 hours. Tap to open";
                    // These extras are overwritten on each pass; FLAG_UPDATE_CURRENT below puts
                    // the current ones into the pending intent for this request code.
                    mScheduledAuditsAlarmIntent.putExtra("SCHEDULE_ID", lstAllStartedScheduledAudit.get(i).getId());
                    mScheduledAuditsAlarmIntent.putExtra("NOTIFICATION_TEXT", notificationText);

                    Log.d("NOTIFICATION_TEXT", lstAllStartedScheduledAudit.get(i).getId() + " : " + notificationText);
                    // The schedule id doubles as the request code, so each audit gets its own
                    // alarm; a non-numeric id throws NumberFormatException out of this method.
                    int pendingIntentRequestCode = Integer.parseInt(lstAllStartedScheduledAudit.get(i).getId());
                    mAlarmPiRcList.add(pendingIntentRequestCode + "");

                    mPendingIntent = PendingIntent.getBroadcast(mContext, pendingIntentRequestCode, mScheduledAuditsAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Must follow the getBroadcast call above, since setAuditAlarm reads
                    // mPendingIntent.
                    setAuditAlarm(lstAllStartedScheduledAudit.get(i).getScheduleEndTime());
                }
            }
            //Add all PI RequestCode to pref for to cancel the alarm.
            saveAlarmPIRequestCode();
        }
    }

    /**
     * Parses the end time as UTC, moves it 12 hours earlier and sets a wake-up alarm there, so an
     * end of 20:00 UTC gives an alarm at 08:00 UTC. A null, unparsable or already passed time sets
     * nothing.
     */
    private void setAuditAlarm(String expiryDate) {

        if (expiryDate == null) return;

        //Parse the expiry time as UTC.
        Date date = null;
        try {
            SimpleDateFormat dt1 = new SimpleDateFormat(DateService.DATE_FORMAT_YYYYMMDDTHHmmss);
            dt1.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = dt1.parse(expiryDate);
            Calendar expiryCal = java.util.Calendar.getInstance();
            expiryCal.setTime(date);
            expiryCal.add(Calendar.HOUR_OF_DAY, -12);

            java.util.Calendar cal = java.util.Calendar.getInstance();
            if (cal.getTimeInMillis() < expiryCal.getTimeInMillis()) //Check if current time is less then expiry time.
            {
                //RTC *****with wakeUp******
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, expiryCal.getTimeInMillis(), mPendingIntent);
                String qDateServer = new SimpleDateFormat(DateService.DATE_FORMAT_YYYYMMDDHHmmss).format(expiryCal.getTime());
                Log.d(LOG_TAG, "Setting alarm for : " + qDateServer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved codes, or an empty set when none are stored or reading fails.
     */
    private Set<String> getAlarmPIRequestCode() {
        Set<String> stringSet = new HashSet<>();
        try {
            stringSet = mAlarmSharedPreferences.getStringSet(PREF_ALARM, new HashSet<>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringSet;
    }

    private void saveAlarmPIRequestCode() {
        // Stores the live field, which holds every code this instance has added; apply writes it
        // asynchronously.
        mAlarmSharedPreferencesEditor.putStringSet(PREF_ALARM, mAlarmPiRcList);
        mAlarmSharedPreferencesEditor.apply();
    }
}
