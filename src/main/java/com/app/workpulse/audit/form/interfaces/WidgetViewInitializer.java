package com.app.workpulse.audit.form.interfaces;

/**
 * <b>Purpose:</b> Interface to chalk out structure of any Widget View.
 **/
public interface WidgetViewInitializer {
    /**
     * To initialize Widget Views
     */
    void inflateViews();

    /**
     * To assign Configuration to Widgets
     */
    void setConfigurations();

    /**
     * To assign Listeners to Widgets
     * */
    void setListeners();

    /**
     * To decide which answers to be populated and how
     * */
    void populateGivenAnswers();
}
