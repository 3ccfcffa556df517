/*
 * Builds Intents for starting an audit screen and defines the string keys that sender and receiver
 * share for its extras. The keys cover the audit, form, location, review, schedule, employee,
 * question list, submission mode and launch source. Both constructors only delegate to Intent.
 */
package com.app.workpulse.audit.audit_list.all.intents;

import android.content.Context;
import android.content.Intent;

public class StartAuditIntent extends Intent {

    /**
     * Extras are looked up by these exact strings. A key changed on one side only leaves the
     * receiver with default values and raises no error.
     */
    public static final String EXTRA_AUDIT_ID = "extra_audit_id";
    public static final String EXTRA_AUDIT_NAME = "extra_audit_name";
    public static final String EXTRA_AUDIT_EXPIRY_TIME = "extra_audit_ex_time";

    public static final String EXTRA_FORM_ID = "extra_form_id";
    public static final String EXTRA_FORM_TYPE_ID = "extra_form_type_id";
    public static final String EXTRA_FORM_NAME = "extra_form_name";

    public static final String EXTRA_LOCATION_ID = "extra_location_id";
    public static final String EXTRA_REVIEW_ID = "extra_review_id";
    public static final String EXTRA_SCHEDULE_ID = "extra_schedule_id";

    public static final String EXTRA_EMP_ID = "extra_emp_id";
    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_QUE_LIST = "extra_que_list";
    public static final String EXTRA_AUDIT_SUBMISSION_MODE = "extra_audit_submission_mode";

    public static final String EXTRA_IS_VALIDATION_REPORT = "extra_is_validation_report";

    public static final String EXTRA_FROM_DEEP_LINK = "extra_from_deep_link";
    public static final String EXTRA_FROM_FCM = "extra_from_fcm";

    /**
     * The value is fixed at 111, so any code comparing against it should refer to this constant.
     */
    public static final int RC_ADD_AP = 111;


    public StartAuditIntent() {
        super();
    }

    /**
     * Creates an explicit Intent that targets the given component class.
     */
    public StartAuditIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }
}
