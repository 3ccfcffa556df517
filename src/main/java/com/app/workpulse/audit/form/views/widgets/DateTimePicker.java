/*
 * Date-and-time question widget built as two steps: a date dialog followed by a time dialog, both
 * driven by one shared Calendar. The answer is stored and saved only after the time is set;
 * picking a date alone changes only cal. Cancelling either dialog redraws the button from the
 * stored answer. The button shows either the stored text or a prompt.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.RadioButton;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.dialog_fragment.DatePickerDialogFragment;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.DateTimePickerViewModel;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.util.DateService;

import java.util.Calendar;

public class DateTimePicker extends WidgetView {
    private DateTimePickerViewModel viewModel;
    private QuestionActionListener questionActionListener;
    private RadioButton rbPickerBtn;

    private Context context;
    /**
     * Carries the chosen date from the date dialog into the time dialog, and seeds both dialogs.
     */
    private Calendar cal;
    /**
     * True when no answer is stored, so the date dialog opens on the current moment.
     */
    private boolean isNeedToSetCurrentTime;

    /**
     * Constructor
     *
     * @param context        Context
     * @param viewModelHandler  WidgetViewModelHandler
     * @param questionActionListener QuestionActionListener
     */
    public DateTimePicker(Context context, WidgetViewModelHandler viewModelHandler, QuestionActionListener questionActionListener) {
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
        this.addView(rbPickerBtn = getActionRadioButton(null, 0, R.drawable.dr_widget_picker_drawable_selector));
    }

    /**
     * Bind listeners with views
     */
    @Override
    public void setListeners() {
        rbPickerBtn.setOnClickListener(view -> showDatePicker());
    }

    /**
     * Populate given answers in their respective views
     */
    @Override
    public void populateGivenAnswers() {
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
            // Parses the stored date-time text so both dialogs reopen on the saved value.
            cal = DateService.getCalenderFromDateTime(answerDto.getAnswer());
            rbPickerBtn.setText(answerDto.getAnswer());
            rbPickerBtn.setChecked(true);
        } else {
            isNeedToSetCurrentTime = true;
            // With no answer, the button shows the date-time prompt and stays unchecked.
            rbPickerBtn.setText(getResources().getString(R.string.prompt_date_time_selection));
            rbPickerBtn.setChecked(false);
        }
    }

    //endregion

    //region Actions

    private void showDatePicker() {
        if (isNeedToSetCurrentTime) {
            // Applies only when nothing is stored; an existing answer keeps cal on the saved
            // moment.
            cal.setTimeInMillis(System.currentTimeMillis());
        }

        DatePickerDialogFragment datePicker = new DatePickerDialogFragment(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
                // Only the date fields change here; nothing is stored until the time dialog
                // finishes.
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                showTimePicker();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        setCancelListener(datePicker);
        datePicker.show();
    }

    private void showTimePicker() {
        // The time dialog opens on cal's hour and minute, which come from the stored answer or
        // from now.
        TimePickerDialog timePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                // Only the hour and minute are set; other time fields keep whatever cal already
                // held.
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);

                // Stores the formatted date-time as the answer text with a null answer id, then
                // redraws the button from the result.
                AnswerDto answer = viewModel.prepareAnswerRecord(null, DateService.getCDFDateTime(cal));
                updatePickerButtonStatus(answer);
                questionActionListener.saveAnswer(viewModel.getQueEty());
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), !AuditAppManager.getCDFFormat().isTwelveHourFormat());
        setCancelListener(timePicker);
        timePicker.show();
    }

    private void setCancelListener(Dialog datePicker) {
        // If the time dialog is cancelled after a date was picked, the picked date is dropped: cal
        // is reparsed from the stored answer, or, with no answer, the reset flag sends the next
        // open back to now.
        datePicker.setOnCancelListener(dialogInterface -> populateGivenAnswers());
    }

    //endregion

    @Override
    public void setConfigurations() {
        //Unused
    }
}
