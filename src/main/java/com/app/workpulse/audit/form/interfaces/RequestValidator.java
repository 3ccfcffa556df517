package com.app.workpulse.audit.form.interfaces;

/**
 * <b>Purpose:</b> Supplies the id, title and message describing a request problem.
 **/
public interface RequestValidator {
    /**
     * Message text shown for the problem.
     */
    public String getMsg();

    public String getId();

    public String getTitle();

}
