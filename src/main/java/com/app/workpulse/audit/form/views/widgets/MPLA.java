/*
 * Inflates a fixed layout and does nothing else: it has no view model, no listeners and no answer.
 * Unlike Label, it sets no layout params of its own.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.views.values.WidgetView;

public class MPLA extends WidgetView {

    /**
     * Constructor
     *
     * @param context Context
     */
    public MPLA(Context context) {
        super(context);
        initViews();
    }

    //region View handling

    /**
     * Inflate the views required for this widget
     */
    @Override
    public void inflateViews() {
        // Inflates the layout directly into this view.
        inflate(this.getContext(), R.layout.lay_widget_mpla, this);
    }

    /**
     * Nothing to bind, since this layout takes no input.
     */
    @Override
    public void setListeners() {
        // Unused
    }
    //endregion

    @Override
    public void populateGivenAnswers() {
    }

    /**
     * No configuration applies here.
     */
    @Override
    public void setConfigurations() {
        // Unused
    }
}
