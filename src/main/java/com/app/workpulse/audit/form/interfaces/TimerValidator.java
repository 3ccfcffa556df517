package com.app.workpulse.audit.form.interfaces;

/**
 * <b>Purpose:</b> Interface which can be used to validate Timer on user interaction
 **/
public interface TimerValidator {
    /**
     * Given the reason the interaction was blocked while the timer runs.
     */
    public void onTimerRunning(RequestValidator requestValidator);
}
