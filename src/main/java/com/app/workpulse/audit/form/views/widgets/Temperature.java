/*
 * Shows one temperature question as a single radio button and records a reading for it. A click
 * passes the widget itself to the view model's recordTemperature as the record listener, and the
 * reading comes back through onRecordTemp. That callback stores the reading on the view model,
 * saves the question entity through the QuestionActionListener and redraws the button. The
 * button's text and checked state come only from the view model's current answer, so the same
 * redraw serves both first display and every later reading.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.widget.RadioButton;

import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.recordtemp.enums.ReadingType;
import com.app.workpulse.audit.form.recordtemp.enums.UnitType;
import com.app.workpulse.audit.form.recordtemp.manager.TemperatureRecordListener;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.TemperatureViewModel;

/**
 * Temperature widget: a button that records a reading by keypad or, with the thermometer setting
 * on, by a Bluetooth probe, and shows the stored reading with its unit.
 */
public class Temperature extends WidgetView implements TemperatureRecordListener {
    private TemperatureViewModel viewModel;
    private QuestionActionListener questionActionListener;
    private RadioButton rbRecordBtn;

    public Temperature(Context context, WidgetViewModelHandler viewModelHandler, QuestionActionListener questionActionListener) {
        super(context);
        // The handler must be a TemperatureViewModel; any other WidgetViewModelHandler fails this
        // cast with a ClassCastException.
        this.viewModel = (TemperatureViewModel) viewModelHandler;
        this.questionActionListener = questionActionListener;
        initViews();
    }

    @Override
    public void inflateViews() {
        this.addView(rbRecordBtn = getActionRadioButton(null, viewModel.drawableLeft(), 0));
    }

    @Override
    public void setListeners() {
        rbRecordBtn.setOnClickListener(view -> viewModel.recordTemperature(this));
    }

    @Override
    public void populateGivenAnswers() {
        AnswerDto answerDto = viewModel.getAnswer();
        // The unit text comes from the question entity's unit type, not from a reading's unitType;
        // an answer of 4 shows as 4, a space, then that unit's reading-type text.
        rbRecordBtn.setText(answerDto != null ? answerDto.getAnswer() + " " + viewModel.getQueEty().getUnitType().getReadingTypeText() : viewModel.getHintText());
        rbRecordBtn.setChecked(answerDto != null);
    }

    @Override
    public void onRecordTemp(String value, ReadingType readingType, UnitType unitType) {
        viewModel.setReadingType(readingType);
        // An empty reading clears the answer; the device flow hands back a null one unchanged.
        viewModel.prepareAnswerRecord(null, value == null || value.isEmpty() ? null : value);
        // Runs after prepareAnswerRecord and before the redraw, so both the save and the button
        // follow the reading just taken.
        questionActionListener.saveAnswer(viewModel.getQueEty());
        populateGivenAnswers();
    }
}
