/*
 * Shows a time question as a radio button that opens a TimePickerDialog and saves the chosen time.
 * updatePickerButtonStatus syncs the button with an answer: with one it loads cal from it, shows
 * its text and checks the button; without one it shows a prompt and flags that the dialog should
 * open at the current time. Picking a time writes hour and minute into cal, stores the
 * DateService.getCDFTime text through prepareAnswerRecord, refreshes the button from the returned
 * record and calls saveAnswer.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RadioButton;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.DateTimePickerViewModel;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.util.DateService;

import java.util.Calendar;

public class TimePicker extends WidgetView {
    private QuestionActionListener questionActionListener;
    private RadioButton rbPickerBtn;
    private Calendar cal;
    private DateTimePickerViewModel viewModel;
    private Context context;
    /**
     * True while there is no answer, so showPicker opens the dialog at the current time rather
     * than at a saved one.
     */
    private boolean isNeedToSetCurrentTime;

    public TimePicker(Context context, WidgetViewModelHandler viewModel
            , QuestionActionListener queActionListener) {
        super(context);
        this.context = context;
        this.viewModel = (DateTimePickerViewModel) viewModel;
        this.questionActionListener = queActionListener;
        cal = Calendar.getInstance();
        initViews();
    }

    @Override
    public void inflateViews() {
        rbPickerBtn = getActionRadioButton(null, 0
                , R.drawable.dr_widget_picker_drawable_selector);
        addView(rbPickerBtn);
    }

    @Override
    public void setConfigurations() {

    }

    @Override
    public void setListeners() {
        rbPickerBtn.setOnClickListener(view -> showPicker());
    }

    @Override
    public void populateGivenAnswers() {
        updatePickerButtonStatus(viewModel.getAnswer());
    }

    private void updatePickerButtonStatus(AnswerDto answer) {
        if (answer != null) {
            isNeedToSetCurrentTime = false;
            cal = DateService.getCalenderFromTime(answer.getAnswer());
            rbPickerBtn.setText(answer.getAnswer());
            rbPickerBtn.setChecked(true);
        } else {
            isNeedToSetCurrentTime = true;
            rbPickerBtn.setText(getResources().getString(R.string.prompt_time_selection));
            rbPickerBtn.setChecked(false);
        }
    }

    private void showPicker() {

        if (isNeedToSetCurrentTime) {
            cal.setTimeInMillis(System.currentTimeMillis());
        }
        // The last argument asks for a 24-hour dialog unless the app's CDF format is twelve-hour.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, (view, hourOfDay, minute) ->
        {
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            // The record returned by prepareAnswerRecord drives the button, so the text shown is
            // the stored answer.
            updatePickerButtonStatus(viewModel.prepareAnswerRecord(null, DateService.getCDFTime(cal)));
            questionActionListener.saveAnswer(viewModel.getQueEty());
        },
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                !(AuditAppManager.getCDFFormat().isTwelveHourFormat()));
        setCancelListener(timePickerDialog);
        timePickerDialog.show();
    }

    private void setCancelListener(Dialog dialog) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // A click checks the radio button, so cancelling reapplies the stored answer to
                // restore both its text and its checked state.
                populateGivenAnswers();
            }
        });
    }

}
