package com.app.workpulse.audit;

import com.app.workpulse.audit.form.activities.FormActivity;
import com.app.workpulse.audit.util.AnalyticsUtil;

/**
 * The form screen for forms whose name holds "GSD": filled, saved and submitted as FormActivity
 * does (FormType.GSD is sent as a NonGSDForm), and logged as a GSD submission.
 */
public class GSDFormActivity extends FormActivity {

    @Override
    protected String getSubmitEvent() {
        return AnalyticsUtil.EVENT_GSD_AUDIT;
    }
}
