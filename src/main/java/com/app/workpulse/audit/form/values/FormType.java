/*
 * Maps integer form-type codes to constants and picks the submission request object for a form;
 * the codes skip 3, so valueOf(3) finds no key and returns null.
 */
package com.app.workpulse.audit.form.values;

import com.app.workpulse.audit.form.submission.SubmissionRequest;
import com.app.workpulse.audit.form.submission.requests.NonGSDForm;

import java.util.HashMap;
import java.util.Map;

public enum FormType {
    ADHOC(1),
    SCHEDULE(2),
    GSD(4);

    private int value;
    private static Map map = new HashMap<>();

    private FormType(int value) {
        this.value = value;
    }

    static {
        for (FormType formType : FormType.values()) {
            map.put(formType.value, formType);
        }
    }

    public static FormType valueOf(int formType) {
        return (FormType) map.get(formType);
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns a new NonGSDForm on each call; ADHOC and SCHEDULE take the switch branch and GSD the
     * fallback, with the same result.
     */
    public SubmissionRequest.FormSubmission getFormSubmissionRequest() {
        switch (this) {
            case ADHOC:
            case SCHEDULE:
                return new NonGSDForm();
        }
        return new NonGSDForm();
    }
}
