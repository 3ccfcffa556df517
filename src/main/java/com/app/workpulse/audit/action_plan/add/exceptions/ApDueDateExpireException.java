/*
 * Checked exception for an expired action plan due date, exposing its message through the
 * RequestValidator interface.
 */
package com.app.workpulse.audit.action_plan.add.exceptions;

import com.app.workpulse.audit.form.interfaces.RequestValidator;

@SuppressWarnings("serial")
public class ApDueDateExpireException extends Exception implements RequestValidator {
    String message;

    public ApDueDateExpireException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String getMsg() {
        return message;
    }

    /**
     * No id or title is carried; both getters return null.
     */
    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
