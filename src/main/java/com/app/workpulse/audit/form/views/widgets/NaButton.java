/*
 * Toggle that marks a question as not applicable. Its checked state mirrors the view model's NA
 * answer. Each click hides the soft keyboard, records the new checked state in the view model, and
 * tells the listener that the entity's NA state changed.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.NaViewModel;

public class NaButton extends WidgetView {
    private NaViewModel viewModel;
    private CheckBox naCheckBox;
    QuestionActionListener questionActionListener;

    /**
     * Constructor
     *
     * @param context Context
     * @param viewModel NaViewModel
     * @param questionActionListener QuestionActionListener
     */
    public NaButton(Context context, NaViewModel viewModel, QuestionActionListener questionActionListener) {
        super(context);
        // Wraps its content in both directions, so the toggle takes only the space it needs.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.viewModel = viewModel;
        this.questionActionListener = questionActionListener;
        initViews();
    }

    //region View Handling

    /**
     * Inflate the views required for this widget
     */
    @Override
    public void inflateViews() {
        naCheckBox = getToggleButton();
        naCheckBox.setText(getResources().getString(R.string.prompt_na));
        addView(naCheckBox);
    }

    /**
     * Set the config to view
     */
    @Override
    public void setConfigurations() {
        //Unused
    }

    /**
     * Bind listeners with views
     */
    @Override
    public void setListeners() {
        naCheckBox.setOnClickListener(view -> {
            // Closes any open soft keyboard before the NA change is recorded.
            hideKeyBoard();
            // By the time the click listener runs, isChecked already holds the new state; checked
            // means NA.
            viewModel.prepareNaAnswerRecord(naCheckBox.isChecked());
            // Reports through setMarkAsNa rather than saveAnswer.
            questionActionListener.setMarkAsNa(viewModel.getQueEty());
        });
    }

    /**
     * Populate given answers in their respective views
     */
    @Override
    public void populateGivenAnswers() {
        // Syncs the toggle with the stored NA answer, for example when the widget is redrawn.
        naCheckBox.setChecked(viewModel.answerAsNa());
    }

    //endregion

    //region Actions

    /**
     * Hide keyboard on screen
     */
    private void hideKeyBoard() {
        // Looks up the input method service and hides the keyboard for this view's window, with no
        // flags.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    //endregion

}
