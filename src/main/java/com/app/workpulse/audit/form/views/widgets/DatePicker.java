/*
 * Date question widget. A single radio-style button shows either the stored date or a prompt;
 * tapping it opens a date dialog seeded from a Calendar. Picking a date writes the formatted date
 * through the view model, redraws the button from the returned AnswerDto, and asks the listener to
 * save the entity. Cancelling the dialog redraws the button from the stored answer. The cal field
 * and the isNeedToSetCurrentTime flag are shared between the redraw code and the dialog code.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.RadioButton;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.dialog_fragment.DatePickerDialogFragment;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.DateTimePickerViewModel;
import com.app.workpulse.audit.util.DateService;

import java.util.Calendar;

public class DatePicker extends WidgetView {
    private DateTimePickerViewModel viewModel;
    private QuestionActionListener questionActionListener;
    private RadioButton rbPickerBtn;

    private Context context;
    /**
     * The date the dialog opens on. It is replaced by the parsed stored answer, or reset to now
     * when there is no answer.
     */
    private Calendar cal;
    /**
     * True when no answer is stored, so the next dialog opens on today rather than on a stale cal
     * value.
     */
    private boolean isNeedToSetCurrentTime;


    /**
     * Constructor
     *
     * @param context        Context
     * @param viewModelHandler  WidgetViewModelHandler
     * @param questionActionListener QuestionActionListener
     */
    public DatePicker(Context context, WidgetViewModelHandler viewModelHandler, QuestionActionListener questionActionListener) {
        super(context);
        this.context = context;
        // The handler must be a DateTimePickerViewModel, or this cast throws ClassCastException.
        this.viewModel = (DateTimePickerViewModel) viewModelHandler;
        this.questionActionListener = questionActionListener;
        cal = Calendar.getInstance();

        initViews();
    }

    //region View handling

    /**
     * Inflate the views required for this widget
     */
    @Override
    public void inflateViews() {
        // The button starts with no text; updatePickerButtonStatus fills it in.
        this.addView(rbPickerBtn = getActionRadioButton(null, 0,R.drawable.dr_widget_picker_drawable_selector));
    }

    /**
     * Bind listeners with views
     */
    @Override
    public void setListeners() {
        rbPickerBtn.setOnClickListener(view -> showPicker());
    }

    /**
     * Populate given answers in their respective views
     */
    @Override
    public void populateGivenAnswers() {
        // Redraws the button from whatever answer the view model currently holds.
        updatePickerButtonStatus(viewModel.getAnswer());
    }

    /**
     * Update picker button status based on given answer or based on selected cal object
     *
     * @param answerDto AnswerDto
     */
    private void updatePickerButtonStatus(AnswerDto answerDto) {
        if (answerDto != null) {
            isNeedToSetCurrentTime = false;
            // Parses the stored answer text back into cal, so the dialog reopens on the saved
            // date.
            cal = DateService.getCalenderFromDate(answerDto.getAnswer());

            rbPickerBtn.setText(answerDto.getAnswer());
            rbPickerBtn.setChecked(true);
        } else {
            isNeedToSetCurrentTime = true;
            // With no answer, the button shows the prompt and stays unchecked.
            rbPickerBtn.setText(getResources().getString(R.string.prompt_date_selection));
            rbPickerBtn.setChecked(false);
        }
    }

    //endregion

    //region Actions
    private void showPicker() {
        if (isNeedToSetCurrentTime) {
            // Resets to the current time only when there is no answer; otherwise the dialog opens
            // on the stored or last picked date.
            cal.setTimeInMillis(System.currentTimeMillis());
        }

        DatePickerDialogFragment datePicker = new DatePickerDialogFragment(context,(view, year, month, day) -> {
            // The picker's month is zero-based, matching Calendar.MONTH; for example, March
            // arrives as 2.
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            // Stores the formatted date as the answer text with a null answer id. The returned dto
            // then redraws the button and clears the reset flag.
            updatePickerButtonStatus(viewModel.prepareAnswerRecord(null, DateService.getCDFDate(cal)));
            // Saving happens only after the view model holds the new answer.
            questionActionListener.saveAnswer(viewModel.getQueEty());
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        setCancelListener(datePicker);
        datePicker.show();
    }

    private void setCancelListener(Dialog datePicker) {
        // Cancelling redraws from the stored answer, so the button and cal return to the saved
        // state.
        datePicker.setOnCancelListener(dialogInterface -> populateGivenAnswers());
    }

    //endregion

    @Override
    public void setConfigurations() {
        //Unused
    }
}
