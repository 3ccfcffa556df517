package com.app.workpulse.audit.form.exceptions;

import com.app.workpulse.audit.form.interfaces.RequestValidator;

/**
 * A request problem found before sending: the id names the question to show, with a title and a
 * message.
 */
public class ValidationException extends Exception implements RequestValidator {
    String id;
    String title;
    String message;

    public ValidationException(String id, String title, String message) {
        super(message);
        this.id = id;
        this.title = title;
        this.message = message;
    }

    @Override
    public String getMsg() {
        return message;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
