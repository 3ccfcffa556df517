/*
 * Parses, reformats and compares date and time strings for audit deadlines, auth-token expiry,
 * relative "since" labels and display, using only static methods. Each method builds its own
 * SimpleDateFormat, parses with one pattern and formats with another, so no formatter state is
 * shared between calls. Most failures are caught and turned into a fallback such as an empty
 * string, null, false, the unchanged input or the current Calendar, so callers rarely see
 * exceptions. Display patterns come from AuditAppManager.getCDFFormat() through the getCDF
 * methods, which fall back to the DEFAULT constants when that call throws. Audit-expiry checks
 * share one rule: the deadline is 30 days after the audit time, measured against the device clock.
 */
package com.app.workpulse.audit.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.preference.UserPreference;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateService {

    /**
     * Formatters built from these patterns without a locale use the device default locale, so MMM
     * and a give localized month names and AM/PM markers.
     */
    public static String DATE_FORMAT_MMM_DD_YYYY = "MMM dd, yyyy";
    public static String DATE_FORMAT_YYYYMMDDHHmmss = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT_YYYYMMDD = "yyyy-MM-dd";
    public static String DATE_FORMAT_YYYYMMDDTHHmmss = "yyyy-MM-dd'T'HH:mm:ss";
    public static String TWELVE_HOUR_FORMAT = "hh:mm a";
    public static String TWENTY_FOUR_HOUR_FORMAT = "HH:mm";
    public static String TWELVE_HOUR_FORMAT_WITH_SECONDS = "hh:mm:ss a";
    public static String TWENTY_FOUR_HOUR_FORMAT_WITH_SECONDS = "HH:mm:ss";
    /**
     * The DEFAULT patterns are what the getCDF methods return when the configured format cannot be
     * read.
     */
    public static String DEFAULT_DATE_FORMAT = "MMM dd, yyyy";
    public static String DEFAULT_DATE_TIME_FORMAT = "MMM dd, yyyy hh:mm a";
    public static String DEFAULT_DATE_TIME_WITH_SECONDS_FORMAT = "MMM dd, yyyy hh:mm:ss a";

    static String TAG = "DateService";

    /**
     * getRawOffset leaves out daylight saving, so the string stays the same through a
     * daylight-saving period.
     */
    public static String getDeviceTimeZone() {
        // The standard offset of the device zone, written like "+05:30".
        int offsetMins = TimeZone.getDefault().getRawOffset() / 60000;
        // For example, a raw offset of -12,600,000 ms gives -210 minutes, then 210 / 60 = 3 and
        // 210 % 60 = 30, so "-03:30".
        String tz = String.format(Locale.US, "%s%02d:%02d", offsetMins < 0 ? "-" : "+",
                Math.abs(offsetMins) / 60, Math.abs(offsetMins) % 60);
        return tz;
    }
    /**
     * Returns true only when the yyyy-MM-dd date falls on the device's current calendar day; an
     * unparsable string returns false.
     */
    public static boolean isScheduledAuditExpiresToday(String lastAuditTime) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDD);
            Date lastAuditDate = sdf.parse(lastAuditTime);
            Calendar lastAuditCalender = Calendar.getInstance();
            lastAuditCalender.setTime(lastAuditDate);

            Calendar nowCalender = Calendar.getInstance();
            // Both fields must match, because DAY_OF_YEAR alone would also match the same day in a
            // different year.
            if (lastAuditCalender.get(Calendar.YEAR) == nowCalender.get(Calendar.YEAR)
                    && lastAuditCalender.get(Calendar.DAY_OF_YEAR) == nowCalender.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only for dates strictly before today, so an audit dated today is not yet
     * expired; unparsable input returns false.
     */
    public static boolean isScheduleAuditExpire(String lastAuditTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDD);
            Date lastAuditDate = sdf.parse(lastAuditTime);
            Calendar nowCalender = Calendar.getInstance();
            // Formatting now as yyyy-MM-dd and parsing it back drops the time of day, leaving
            // local midnight of today as the cut-off.
            nowCalender.setTime(sdf.parse( sdf.format(new Date()) ));
            if(lastAuditDate.getTime() < nowCalender.getTimeInMillis()) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The deadline is the start of the day after lastAuditTime, and the remaining time is turned
     * into whole hours, truncated toward zero.
     */
    public static String getScheduledAuditExpiryTime(String lastAuditTime,
                                                     Context context) {
        try {

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDD);
            Date lastAuditDate = sdf.parse(lastAuditTime);
            Calendar lastAuditCalender = Calendar.getInstance();
            lastAuditCalender.setTime(lastAuditDate);
            lastAuditCalender.add(Calendar.DAY_OF_YEAR, 1);
            Calendar nowCalender = Calendar.getInstance();
            Long remainingTime = lastAuditCalender.getTimeInMillis()
                    - nowCalender.getTimeInMillis();
            // For example, 5 h 40 min left gives 5, and 40 min left gives 0, which selects the
            // "within an hour" message.
            int hoursRemaining = (int) (remainingTime / (60 * 60 * 1000));
            // More than 24 hours left yields an empty string, so no expiry label is produced.
            if (hoursRemaining > 24) {
                return "";
            } else if (hoursRemaining < 1) {
                return context.getResources().getString(R.string.msg_expires_in_an_hr);
            }

            // Exactly one hour uses the singular resource; 2 to 24 hours use the plural one with
            // the count filled in.
            if (hoursRemaining == 1) {
                return context.getResources().getString(R.string.msg_expires_in_hr, hoursRemaining);
            }
            return context.getResources().getString(R.string.msg_expires_in_hrs, hoursRemaining);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, including a parse failure.
        return "";
    }

    /**
     * Rewrites a "yyyy-MM-dd'T'HH:mm:ss" value with a space in place of the T. Both formatters use
     * the same zone, so the wall time is kept. Any text after the seconds is ignored because parse
     * stops at the end of the pattern. On failure the input is returned unchanged.
     */
    public static String getAuditDataTime(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDTHHmmss);
            Date date = null;
            date = sdf.parse(time);
            sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDHHmmss);
            time = sdf.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Keeps only the date part of a T-separated timestamp. Both formatters use the device zone, so
     * the day never shifts. The input comes back unchanged when it cannot be parsed.
     */
    public static String convertAuditDate(String dateString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDTHHmmss);
            Date date = null;
            date = sdf.parse(dateString);
            sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDD);
            dateString = sdf.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Reads the timestamp as UTC and writes the same pattern in the device zone; in a +05:30 zone,
     * "T22:00:00" becomes "T03:30:00" on the next day.
     */
    @SuppressLint({"SimpleDateFormat", "LocalSuppress"})
    public static String getDateByTimeZone(String stringDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDTHHmmss);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = dateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        TimeZone tz = TimeZone.getDefault();
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDTHHmmss);
        df.setTimeZone(tz);

        return df.format(date);
    }

    /**
     * Gives a relative label for timestamps on today's calendar day and the configured display
     * date for any other day.
     */
    public static String getConvertToSinceTime(String historyDate) {
        // Returned as is when historyDate cannot be parsed with the T pattern.
        String sinceTimeText = "No Time";
        SimpleDateFormat sdf = new SimpleDateFormat(getCDFDateFormat());
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDTHHmmss);
        try {
            Date historyTime = format.parse(historyDate);
            // When the comparison fails, the date is treated as an old one
            boolean isOldDate = true;
            boolean isOldYear = true;
            try {

                SimpleDateFormat sdfCmp = new SimpleDateFormat(DATE_FORMAT_YYYYMMDD, Locale.US);

                SimpleDateFormat sdfCmpYYYY = new SimpleDateFormat("yyyy", Locale.US);

                // The yyyy-MM-dd parser stops before the 'T', so both values reduce to midnight of
                // their own day and compareTo is 0 only for the same calendar day.
                int res = sdfCmp.parse(format.format(new Date())).compareTo(sdfCmp.parse(historyDate));

                if (res != 0) {
                    isOldDate = true;
                } else {
                    isOldDate = false;
                }

                // The "yyyy" parser likewise reads only the four year digits of each string.
                int cmprYYYY = sdfCmpYYYY.parse(format.format(new Date())).compareTo(sdfCmpYYYY.parse(historyDate));

                if (cmprYYYY != 0) {
                    isOldYear = true;
                } else {
                    isOldYear = false;
                }
            } catch (final Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }

            // Every timestamp on a day other than today returns the configured date format,
            // whatever the year.
            if (isOldDate && !isOldYear) {
                return sdf.format(historyTime);
            } else if (isOldDate && isOldYear) {
                return sdf.format(historyTime);
            } else {
                // Same-day path; for example, 2 h 40 min elapsed gives 9,600 s, then 160 mins, so
                // hrs 2 and "2 hrs ago".
                Date currentTime = new Date();
                Long difference = Long.valueOf((currentTime.getTime() - historyTime.getTime()));
                difference = difference / 1000;
                int mins = difference.intValue() / 60;

                int hrs = mins / 60;
                int min = mins % 60;
                // With 45 minutes elapsed, hrs is 0 and min is 45, so the label is "45 mins ago";
                // under a minute gives min 0 and "just now".
                if (hrs < 24 && hrs >= 1) {
                    sinceTimeText = hrs + " hrs ago";
                } else if (min < 60 && min >= 1) {
                    sinceTimeText = min + " mins ago";
                } else if (min < 1) {
                    sinceTimeText = "just now";
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return sinceTimeText;
    }

    /**
     * Expects a value from getConvertToSinceTime: relative text such as "5 mins ago" becomes " 5
     * mins ago", and a formatted date becomes " on " plus the date.
     */
    public static String getSinceTimeString(String sinceTime) {
        boolean isSinceText = ((sinceTime.endsWith("ago")) || (sinceTime
                .endsWith("just now")));
        if (isSinceText) {
            return " " + sinceTime;
        } else {
            return " on " + sinceTime;
        }
    }

    /**
     * <b>Important Note:</b> Methods returns date in UTC format
     */
    public static String getUtcCurrentDate() {
        // An empty string is returned only if formatting throws.
        String dateUtc = "";
        try {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DateService.DATE_FORMAT_YYYYMMDDTHHmmss);

            dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The Calendar's zone does not change the instant; the UTC zone on the formatter does
            // the conversion, and the output has no zone suffix.
            Date date = Calendar.getInstance(TimeZone.getDefault()).getTime();
            dateUtc = dateTimeFormat.format(date);
        } catch (Exception e) {
        }
        return dateUtc;
    }

    /**
     * Flags an audit whose 30-day deadline is at most about a day away and whose leftover hours,
     * after whole days are taken out, are 11 or 12.
     */
    public static boolean isAuditAboutToExpire(String auditTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDHHmmss);
        Date auditDate = null;
        try {
            auditDate = sdf.parse(auditTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isExpiredOrNearest = false;
        try {
            Calendar auditCalender = Calendar.getInstance();
            auditCalender.setTime(auditDate);
            // Adds 30 calendar days and keeps the local time of day, rolling over month ends.
            auditCalender.add(Calendar.DAY_OF_MONTH, 30);
            Long expiryDate = auditCalender.getTime().getTime();
            Long todayDate = new Date().getTime();
            Long remainingTime = (expiryDate - todayDate);
            long remainingDay = remainingTime / (24 * 60 * 60 * 1000);
            int totalSeconds = (int) (remainingTime / 1000);
            // Example: 1 day 11 h 30 min left gives 35 total hours, and 35 % 24 = 11, so the
            // result is true; 10 h left gives false. Past the deadline, Java's % keeps the
            // negative sign, so the hours never land in 11 to 12.
            int hours = (totalSeconds / 60 / 60) % 24;
            if (remainingDay <= 1) {
                if (hours <= 12 && hours >= 11) {
                    isExpiredOrNearest = true;
                }

            }
        } catch (Exception e) {
            logException(e.toString());
        }
        return isExpiredOrNearest;
    }

    /**
     * Returns true once the current time reaches audit time plus 30 days.
     */
    public static boolean isAuditExpired(String auditTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDHHmmss);
        Date auditDate = null;
        try {
            auditDate = sdf.parse(auditTime);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isExpired = false;
        try {
            Calendar auditCalender = Calendar.getInstance();
            auditCalender.setTime(auditDate);
            auditCalender.add(Calendar.DAY_OF_MONTH, 30);
            Long expiryTime = auditCalender.getTime().getTime() - (new Date().getTime());
            int totalSeconds = (int) (expiryTime / 1000);
            int totalMinutes = totalSeconds / 60;
            // Seconds are truncated toward zero, so 0.4 s left becomes 0 and already counts as
            // expired.
            if (totalSeconds <= 0) {
                isExpired = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExpired;
    }

    /**
     * Builds a label for the time left before the 30-day audit deadline; null is returned if the
     * calculation throws.
     */
    public static String getAuditExpiryTime(String auditTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDHHmmss);
        Date auditDate = null;
        try {
            auditDate = sdf.parse(auditTime);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        String text = null;
        try {
            Calendar auditCalender = Calendar.getInstance();
            auditCalender.setTime(auditDate);
            auditCalender.add(Calendar.DAY_OF_MONTH, 30);
            Long expiryTime = auditCalender.getTime().getTime() - (new Date().getTime());
            long day = expiryTime / (24 * 60 * 60 * 1000);
            int totalSeconds = (int) (expiryTime / 1000);
            int totalMinutes = totalSeconds / 60;
            int hours = (totalMinutes / 60) % 24;
            int min = totalMinutes % 60;
            int sec = totalSeconds % 60;

            // Whole days are rounded up by adding one, so 1 day 3 h left reads "Expires in: 2
            // Days" and 29 days 23 h reads "30 Days".
            if (day >= 1) {
                text = "Expires in: " + (day + 1) + " Days";
            } else if (hours < 24 && hours > 1) {
                text = "Expires in: " + hours + " Hrs";
            } else if (hours == 1) {
                text = "Expires in: " + hours + " Hr";
            } else if (min > 0 && min < 60) {
                text = "Expires within an hour";
            } else {
                // Covers the last partial minute and any time past the deadline.
                text = "Audit Expired";
            }

        } catch (Exception e) {
        }

        return text;
    }

    /**
     * Short form of the same 30-day countdown without prefixes, with a seconds step added at the
     * end.
     */
    public static String getAuditExpiryLabel(String auditTime) {
        String text = null;
        if (auditTime != null) {

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDHHmmss);
            Date auditDate = null;
            try {
                auditDate = sdf.parse(auditTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                Calendar auditCalender = Calendar.getInstance();
                auditCalender.setTime(auditDate);
                auditCalender.add(Calendar.DAY_OF_MONTH, 30);
                Long expiryTime = auditCalender.getTime().getTime() - new Date().getTime();

                long day = expiryTime / (24 * 60 * 60 * 1000);
                int totalSeconds = (int) (expiryTime / 1000);
                int totalMinutes = totalSeconds / 60;
                int hours = (totalMinutes / 60) % 24;
                int min = totalMinutes % 60;
                int sec = totalSeconds % 60;

                if (day >= 1) {
                    // Days round up as in getAuditExpiryTime; for example, 3 h 5 min left gives "3
                    // hrs" and 59 s gives "59 seconds".
                    text = (day + 1) + " days";
                } else if (hours < 24 && hours >= 1) {
                    text = hours + " hrs";
                } else if (min < 60 && min >= 1) {
                    text = min + " mins";
                } else if (sec > 0) {
                    // Past the deadline every part is zero or negative, so no branch matches and
                    // text stays null.
                    text = sec + " seconds";
                }
            } catch (Exception e) {
                logException(e.toString());
            }
        } else {
            // A missing audit time is treated as a fresh, full 30-day window.
            text = "30 days";
        }
        return text;

    }

    /**
     * expiryDate is in epoch milliseconds, and 0 means no expiry is stored. Returns false only
     * when at least 48 whole hours remain, so a token close to expiry counts as expired.
     */
    public static boolean isAuthTokenExpired(long expiryDate) {

        boolean isExpired = true;
        if (expiryDate == 0L) {

            return true;
        }
        Date tokenExpiryDate = new Date(expiryDate);
        Log.d(DateService.TAG, "Expiry Date   " + tokenExpiryDate);
        Log.d(DateService.TAG, "Current Date   " + new Date());

        if (tokenExpiryDate.before(new Date())) {
            Log.i(DateService.TAG, "Session Expired ");
        } else {

            Long remainTime = tokenExpiryDate.getTime() - new Date().getTime();
            long day = remainTime / (24 * 60 * 60 * 1000);
            int remainSeconds = (int) (remainTime / 1000);

            // Hours are truncated, so 47 h 59 min gives 47, which is under 48, and the token is
            // still reported as expired.
            int remainHour = remainSeconds / 60 / 60;
            if (remainHour < 48) {
                Log.d(DateService.TAG, "Date withing 48 hour !! Refresh forcefully :" + remainSeconds);
            } else {
                Log.d(DateService.TAG, "Session not Expired :" + remainSeconds);
                isExpired = false;

            }
        }

        return isExpired;
    }

    /**
     * Reads the stored expiry from a new UserPreference; returns true when it has passed or when
     * at most 48 whole hours remain.
     */
    public static boolean isAuthTokenExpiring() {

        boolean isExpireAlert = false;
        UserPreference preference = new UserPreference();

        Date tokenExpiryDate = new Date(preference.getExpiryDate());
        Log.d(DateService.TAG, "Timeout Date   " + tokenExpiryDate);
        Log.d(DateService.TAG, "Current Date   " + new Date());

        if (tokenExpiryDate.after(new Date())) {

            Long remainTime = tokenExpiryDate.getTime() - new Date().getTime();
            // convert truncates, so 48 h 59 min gives 48 and raises the alert while 49 h does not;
            // at 48 h 30 min isAuthTokenExpired returns false but this returns true.
            long remainHour = TimeUnit.HOURS.convert(remainTime, TimeUnit.MILLISECONDS);
            Log.d(DateService.TAG, "Remaining Hours: " + remainHour);
            if (remainHour <= 48) {
                isExpireAlert = true;
            }
        } else {
            isExpireAlert = true;
        }

        return isExpireAlert;
    }

    /**
     * Averages only the arguments that are non-null, non-empty and not "0", each adding one to the
     * divisor. Every counted value must be an integer string, since parseInt errors are not
     * caught. Example: tempStr "20", humidity "0", barometer "", movement "30" and lux null give
     * 50 / 2, so "25.00".
     */
    public static String prepareAVG(String tempStr, String humidity,
                                    String barometerData, String movementData,
                                    String luxOrSoundData) {

        int temperatureData = 0;
        int humiData = 0;
        int luxData = 0;
        int baromateData = 0;
        int movData = 0;
        double divisionCount = 0;
        double result = 0;
        if (tempStr != null && tempStr.length() > 0 && !tempStr.equalsIgnoreCase("0")) {

            temperatureData = Integer.parseInt(tempStr);
            divisionCount++;
        }
        if (humidity != null && humidity.length() > 0 && !humidity.equalsIgnoreCase("0")) {

            humiData = Integer.parseInt(humidity);
            divisionCount++;
        }
        if (luxOrSoundData != null && luxOrSoundData.length() > 0 && !luxOrSoundData.equalsIgnoreCase("0")) {

            luxData = Integer.parseInt(luxOrSoundData);
            divisionCount++;
        }
        if (barometerData != null && barometerData.length() > 0 && !barometerData.equalsIgnoreCase("0")) {

            baromateData = Integer.parseInt(barometerData);
            divisionCount++;
        }
        if (movementData != null && movementData.length() > 0 && !movementData.equalsIgnoreCase("0")) {
            movData = Integer.parseInt(movementData);
            divisionCount++;

        }

        if (divisionCount > 0) {
            // The integer sum goes through a string into a double, so the division keeps its
            // fraction.
            String avg = "" + (temperatureData + humiData + luxData + baromateData + movData);
            result = Double.parseDouble(avg) / divisionCount;
        }
        // Always gives two decimals with at least one integer digit; with nothing counted the
        // result is "0.00". The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("####0.00");

        return df.format(result);

    }

    /**
     * Returns false only while the parsed time is now or later; null, empty or unparsable input
     * returns true.
     */
    public static boolean isAuditEditTimeExpire(String dateNeeds) {
        if (dateNeeds != null && dateNeeds.length() > 0) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDDTHHmmss);
                sdf.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getDisplayName()));
                Date d = sdf.parse(dateNeeds);
                if (d.getTime() >= new Date().getTime())
                    return false;
                else return true;
            } catch (Exception e) {
                e.printStackTrace();

            }

        } else {

            return true;
        }

        return true;

    }

    /**
     * Zero-pads values below 10 to two characters, so 7 gives "07" and 12 stays "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Logs under TAG with TAG repeated in the message.
     */
    private static void logException(String e) {
        Log.e(TAG, TAG + " : " + e);
    }

    /**
     * day may be negative, so -1 formats yesterday and 1 tomorrow; an invalid pattern makes the
     * constructor throw, and the method then returns "".
     */
    public static String getDayUpdatedCurrentDateString(String datePattern, int day) {
        try {
            Calendar current = Calendar.getInstance();
            current.add(Calendar.DAY_OF_YEAR, day);
            SimpleDateFormat simpleTimeFormat = new SimpleDateFormat(datePattern);
            return simpleTimeFormat.format(current.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns startTime minus endTime in whole seconds, so it is positive when the start is the
     * later time; "10:00:30" and "10:00:00" in 24-hour form give 30. Both values are parsed
     * against the same base day. A parse failure gives 0.
     */
    public static int gsdTimeDifference(String startTime, String endTime) {
        int difference = 0;
        SimpleDateFormat format = new SimpleDateFormat(DateService.getCDFTimeWithSecondsFormat());
        try {
            java.util.Date date1 = format.parse(startTime);
            java.util.Date date2 = format.parse(endTime);
            difference = (int) (Long.valueOf((date1.getTime() - date2.getTime())) / 1000);
        } catch (ParseException e) {
            logException(e.toString());
        }
        return difference;
    }

    /**
     * Formats now with the configured time-with-seconds pattern; "" on failure.
     */
    public static String getCurrentTimeWithSecondsString() {
        String time = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat(DateService.getCDFTimeWithSecondsFormat());
            time = df.format(new java.util.Date());
        } catch (Exception e) {
            logException(e.toString());
        }
        return time;
    }

    /**
     * Formats the given Date, not the current time, with the configured hour pattern.
     */
    public static String getCurrentTimeString(Date timeNeeds) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DateService.getCDFTimeFormat());
            return format.format(timeNeeds);
        } catch (Exception e) {
            logException(e.toString());
        }
        return "";
    }

    /**
     * Returns null instead of "" when the pattern is invalid.
     */
    public static String getCurrentDateString(String format) {
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            return (df.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formatting now and parsing it back clears the fields the pattern lacks, so "yyyy-MM-dd"
     * gives local midnight today.
     */
    public static Date getCurrentDate(String format) {
        try {
            String date = new SimpleDateFormat(format).format(new Date());
            return getDate(date, format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date getDate(String dateString, String format) {
        try {
            // Locale.ENGLISH lets English month names such as "Mar" parse whatever the device
            // language.
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
            return df.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the Date is null or the pattern is invalid.
     */
    public static String getFormattedTime(Date date, String format) {
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            return df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the absolute gap, truncates it to unit, then truncates that to whole days, so the
     * result is always in days. For example, 36 hours with HOURS gives 36 and then 1. A null unit
     * means SECONDS, and a null date gives 0.
     */
    public static long getTwoDateDifference(Date firstDate, Date secondDate, TimeUnit unit) {
        try {
            long difference = secondDate.getTime() - firstDate.getTime();
            difference = Math.abs(difference);
            if (unit == null) unit = TimeUnit.SECONDS;
            difference = unit.convert(difference, TimeUnit.MILLISECONDS);
            return TimeUnit.DAYS.convert(difference, unit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * On failure the current moment is returned, which callers cannot tell apart from a parsed
     * value.
     */
    public static Calendar getCalendarInstance(String dateFormat, String dateString) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        try {
            java.util.Date date = format.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return Calendar.getInstance();
    }

    /**
     * Gives toDate minus fromDate in whole 24-hour days, truncated toward zero and negative when
     * toDate is earlier.
     */
    public static int getDayDiff(String dateFormat, String fromDate, String toDate) {
        int difference = 0;
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        try {
            java.util.Date firstDate = format.parse(fromDate);
            java.util.Date secondDate = format.parse(toDate);
            // 1000 * 60 * 60 * 24 = 86,400,000 still fits in an int.
            difference = (int) ((secondDate.getTime() - firstDate.getTime()) / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

    /**
     * Turns "MMM dd, yyyy" in the device locale into yyyy-MM-dd; "" when the input does not match.
     */
    public static String getyyyyMMddFormat(String givenDate) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(DateService.DATE_FORMAT_MMM_DD_YYYY);
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_YYYYMMDD);
            java.util.Date jdate = format.parse(givenDate);
            date = sdf.format(jdate);
        } catch (Exception e) {
            logException(e.toString());
        }
        return date;
    }

    /**
     * Reverse of getyyyyMMddFormat: yyyy-MM-dd in, "MMM dd, yyyy" out.
     */
    public static String getUserReadableFormat1(String givenDate) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_YYYYMMDD);
            SimpleDateFormat sdf = new SimpleDateFormat(DateService.DATE_FORMAT_MMM_DD_YYYY);
            java.util.Date jdate = format.parse(givenDate);
            date = sdf.format(jdate);
        } catch (Exception e) {
            logException(e.toString());
        }
        return date;
    }

    /**
     * Turns 12-hour text into 24-hour text, so "02:30 PM" gives "14:30"; the AM/PM marker must
     * match the device locale.
     */
    public static String getHHmmFormat(String givenTime) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(TWELVE_HOUR_FORMAT);
            SimpleDateFormat sdf = new SimpleDateFormat(TWENTY_FOUR_HOUR_FORMAT);
            java.util.Date jdate = format.parse(givenTime);
            date = sdf.format(jdate);
        } catch (Exception e) {
            logException(e.toString());
        }
        return date;
    }

    /**
     * Reverse conversion: "14:30" gives "02:30 PM".
     */
    public static String getUserReadableTimeFormat(String timeString) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(TWENTY_FOUR_HOUR_FORMAT);
            SimpleDateFormat sdf = new SimpleDateFormat(TWELVE_HOUR_FORMAT);
            java.util.Date jdate = format.parse(timeString);
            date = sdf.format(jdate);
        } catch (Exception e) {
            logException(e.toString());
        }
        return date;
    }

    /**
     * The parsed date has no time, so the output always ends in " 00:00:00".
     */
    public static String getSubmissionFormat(String givenDate) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(DateService.DATE_FORMAT_YYYYMMDD);
            SimpleDateFormat sdf = new SimpleDateFormat(DateService.DATE_FORMAT_YYYYMMDDHHmmss);
            java.util.Date jdate = format.parse(givenDate);
            date = sdf.format(jdate);
        } catch (Exception e) {
            logException(e.toString());
        }
        return date;
    }

    /**
     * Reads with the caller's pattern and writes the configured display date; both use the device
     * zone.
     */
    public static String getFormattedDate(String dateFormat, String givenDate) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            SimpleDateFormat sdf = new SimpleDateFormat(DateService.getCDFDateFormat());
            java.util.Date jdate = format.parse(givenDate);
            date = sdf.format(jdate);
        } catch (Exception e) {
            logException(e.toString());
        }
        return date;
    }

    public static String getFormattedDateTime(String dateFormat, String dateTimeString) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            SimpleDateFormat sdf = new SimpleDateFormat(DateService.getCDFDateTimeFormat());
            java.util.Date jdate = format.parse(dateTimeString);
            date = sdf.format(jdate);
        } catch (Exception e) {
            logException(e.toString());
        }
        return date;
    }
    /**
     * Unlike getFormattedDateTime, the input is read as UTC and shown in the device zone.
     */
    public static String getFormattedDateTimeByTimeZone(String dateFormat, String dateTimeString) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat sdf = new SimpleDateFormat(DateService.getCDFDateTimeFormat());
            sdf.setTimeZone(TimeZone.getDefault());
            java.util.Date jdate = format.parse(dateTimeString);
            date = sdf.format(jdate);
        } catch (Exception e) {
            logException(e.toString());
        }
        return date;
    }

    /**
     * Any exception, including one from reading the configured format, falls back to "MMM dd,
     * yyyy".
     */
    public static String getCDFDateFormat() {
        try {
            return AuditAppManager.getCDFFormat().getFormat();
        } catch (Exception e) {
            return DEFAULT_DATE_FORMAT;
        }
    }

    /**
     * The twelve-hour flag picks "hh:mm a", otherwise "HH:mm"; a failure logs and returns the
     * 24-hour pattern.
     */
    private static String getCDFTimeFormat() {
        try {
            return (AuditAppManager.getCDFFormat().isTwelveHourFormat()) ? DateService.TWELVE_HOUR_FORMAT : DateService.TWENTY_FOUR_HOUR_FORMAT;
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return DateService.TWENTY_FOUR_HOUR_FORMAT;
    }

    /**
     * Joins date and time patterns with a space, for example "MMM dd, yyyy" and "hh:mm a".
     * getCDFTimeFormat handles its own errors, so this catch covers only the date-pattern lookup.
     */
    public static String getCDFDateTimeFormat() {
        try {
            return AuditAppManager.getCDFFormat().getFormat() + " " + getCDFTimeFormat();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return DEFAULT_DATE_TIME_FORMAT;
    }

    /**
     * Same as getCDFDateTimeFormat but with seconds in the time part.
     */
    public static String getCDFDateTimeWithSecondsFormat() {
        try {
            return AuditAppManager.getCDFFormat().getFormat() + " " + getCDFTimeWithSecondsFormat();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return DEFAULT_DATE_TIME_WITH_SECONDS_FORMAT;
    }

    /**
     * Seconds version of getCDFTimeFormat, with the same 24-hour fallback.
     */
    public static String getCDFTimeWithSecondsFormat() {
        try {
            return (AuditAppManager.getCDFFormat().isTwelveHourFormat()) ? DateService.TWELVE_HOUR_FORMAT_WITH_SECONDS : DateService.TWENTY_FOUR_HOUR_FORMAT_WITH_SECONDS;
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return DateService.TWENTY_FOUR_HOUR_FORMAT_WITH_SECONDS;
    }

    /**
     * Formats the Calendar's instant in the device zone with the configured date pattern.
     */
    public static String getCDFDate(Calendar calendar) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat(DateService.getCDFDateFormat());
        date = sdf.format(calendar.getTime());
        return date;
    }

    public static String getCDFTime(Calendar calendar) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat(DateService.getCDFTimeFormat());
        date = sdf.format(calendar.getTime());
        return date;
    }

    /**
     * Parses with the configured date pattern; an unparsable string gives the current moment.
     */
    public static Calendar getCalenderFromDate(String dateString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DateService.getCDFDateFormat());
            Date date;
            date = sdf.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Calendar.getInstance();
    }

    /**
     * Only the time fields come from the input; the date fields are the formatter's base day, not
     * today.
     */
    public static Calendar getCalenderFromTime(String timeString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DateService.getCDFTimeFormat());
            Date date;
            date = sdf.parse(timeString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Calendar.getInstance();
    }

    /**
     * The input must match the configured date-time pattern as a whole, such as "MMM dd, yyyy
     * hh:mm a".
     */
    public static Calendar getCalenderFromDateTime(String auditDateTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DateService.getCDFDateTimeFormat());
            Date date;
            date = sdf.parse(auditDateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Calendar.getInstance();
    }

    /**
     * Inverse of getCalenderFromDateTime, so a string from this method parses back under the same
     * configured pattern.
     */
    public static String getCDFDateTime(Calendar calendar) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat(DateService.getCDFDateTimeFormat());
        date = sdf.format(calendar.getTime());
        return date;
    }



}
