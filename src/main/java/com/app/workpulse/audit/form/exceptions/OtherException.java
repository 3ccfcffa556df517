/*
 * A checked exception that also serves as a RequestValidator, carrying only a message.
 */
package com.app.workpulse.audit.form.exceptions;

import com.app.workpulse.audit.form.interfaces.RequestValidator;

public class OtherException extends Exception implements RequestValidator {
    String message;

    public OtherException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String getMsg() {
        return message;
    }

    /**
     * This error has no id or title, so both getters return null, and callers must handle that.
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
