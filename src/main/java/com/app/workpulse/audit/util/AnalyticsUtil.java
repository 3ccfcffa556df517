package com.app.workpulse.audit.util;

import android.content.Context;

import com.app.workpulse.audit.preference.APIPreference;
import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps App Center Analytics. Every event carries the access id under PARAM_ACCESS_ID, so all
 * events can be linked to a user.
 */
public class AnalyticsUtil {
    public static String EVENT_LOGIN = "Login";
    public static String EVENT_LOGOUT = "Logout";
    public static String EVENT_AUDIT_VALIDATION = "Validation Audit Submitted";
    public static String EVENT_AUDIT = "Audit Submitted";
    public static String EVENT_GSD_AUDIT = "GSD Submitted";
    private static String TAG = "AppCenter";
    public static String EVENT_ACTION_PLAN_CLOSED = "Action Plan Close";
    public static String EVENT_ACTION_STEP_CLOSED = "Action Step Close";
    public static String EVENT_ACTION_PLAN_CREATED = "Action Plan Creation";

    public static String EVENT_APP_LAUNCH = "App Launch";
    public static String EVENT_VIEWED_REPORT = "Report";

    /**
     * These keys are property names sent with each event, so renaming one starts a new property on
     * the analytics side.
     */
    public static String PARAM_ACCESS_ID = "Access Id";
    public static String PARAM_LOCATION = "Location Name";
    public static String PARAM_ACTION_PLAN = "Action Plan Name";
    public static String PARAM_ACTION_STEP = "Action Step Name";
    public static String PARAM_AP_TYPE = "Audit";
    public static String VALUE_ADHOC = "Ad hoc";
    public static String CRITICAL_NEWS = "Critical News";


    /**
     * Add events to the application center analytics
     *
     * @param context   : UI Context
     * @param eventName : Name Of the event
     */
    public static void addEvent(Context context, String eventName) {
        Map<String, String> properties = new HashMap<>();
        properties.put(PARAM_ACCESS_ID, new APIPreference(context).getAccessId());
        Analytics.trackEvent(eventName, properties);

    }


    /**
     * Add events to the application center analytics
     *
     * @param context   : UI Context
     * @param eventName : Name Of the event
     */
    public static void viewCriticalNewEvent(Context context, String eventName, String newsId) {
        Map<String, String> properties = new HashMap<>();
        properties.put("News Id", "" + newsId);
        properties.put(PARAM_ACCESS_ID, new APIPreference(context).getAccessId());
        Analytics.trackEvent(eventName, properties);

    }

    /**
     * Add events to the application center analytics
     *
     * @param context   : UI Context
     * @param eventName : Name Of the event
     */
    public static void addViewedReportEvent(Context context, String eventName, String reportName) {
        Map<String, String> properties = new HashMap<>();
        properties.put("reportName", "" + reportName);
        properties.put(PARAM_ACCESS_ID, new APIPreference(context).getAccessId());
        Analytics.trackEvent(eventName, properties);

    }

    /**
     * Add events to the application center analytics
     *
     * @param context   : UI Context
     * @param eventName : Name Of the event
     */
    public static void addAuditSubmitEvent(Context context, String eventName, String formName, String locationName, boolean isFirstSubmission) {
        Map<String, String> properties = new HashMap<>();
        properties.put("Form Name", formName);
        properties.put("Submission", isFirstSubmission ? "First Submission" : "Re-Submission");
        properties.put(PARAM_LOCATION, locationName);
        properties.put(PARAM_ACCESS_ID, new APIPreference(context).getAccessId());
        Analytics.trackEvent(eventName, properties);

    }

    /**
     * Add events to the application center analytics
     *
     * @param context   : UI Context
     * @param eventName : Name Of the event
     * @param params    : Generic parameters
     */
    public static void addEvent(Context context, String eventName, Map<String, String> params) {
        Map<String, String> properties = new HashMap<>();
        properties.put(PARAM_ACCESS_ID, new APIPreference(context).getAccessId());
        if (params != null) {
            properties.putAll(params);
        }
        Analytics.trackEvent(eventName, properties);
    }


}
