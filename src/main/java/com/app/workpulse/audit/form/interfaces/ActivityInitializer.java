package com.app.workpulse.audit.form.interfaces;

import android.content.Intent;

/**
 * <b>Purpose:</b> Interface to chalk out structure of any Activity.
 **/
public interface ActivityInitializer {
    /**
     * To initially set AppBar
     */
    public void initAppbar();

    /**
     * To fetch data from Intent Extra
     *
     * @param intent
     */
    public void getIntentData(Intent intent);

    /**
     * To initialize Widget Views
     */
    public void initViews();

    /**
     * To initialize the data parameters
     */
    public void initDataParams();

    /**
     * To populate the provided data to respective Fields Views
     */
    public void populateData();

    /**
     * To assign Configuration to Widgets
     */
    public void setConfigurations();

    /**
     * To assign Listeners to Widgets
     */
    public void setListeners();
}
