/*
 * Static widget that inflates a fixed label layout, fills its parent's width and wraps its height.
 * It has no view model, no listeners and no answer.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.views.values.WidgetView;

public class Label extends WidgetView {

    /**
     * Constructor
     *
     * @param context Context
     */
    public Label(Context context) {
        super(context);
        initViews();
    }

    //region View handling

    /**
     * Inflate the views required for this widget
     */
    @Override
    public void inflateViews() {
        inflate(this.getContext(), R.layout.lay_widget_label, this);
        // Fills the parent's width and wraps its content height.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Nothing to bind, since the label takes no input.
     */
    @Override
    public void setListeners() {
        //Unused
    }
    //endregion

    @Override
    public void populateGivenAnswers() {
    }

    /**
     * No configuration applies to a fixed label.
     */
    @Override
    public void setConfigurations() {
        //Unused
    }
}
