/*
 * Captures a whole number between the question's bounds with a SeekBar and a value label.
 * setConfigurations sizes the bar to the range, and populateGivenAnswers moves it to the stored
 * value. The change listener keeps the label in step. Letting go of the thumb records the value
 * with no answer id and saves it through the listener.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.SliderViewModel;
import com.app.workpulse.audit.util.ColorHelper;

/**
 * Slider widget between the question's minimum and maximum; the value is saved when the thumb is
 * let go. The bar counts from 0, so its progress is the value less the minimum.
 */
public class Slider extends WidgetView {
    private SliderViewModel viewModel;
    private QuestionActionListener questionActionListener;
    private SeekBar sbSlider;
    private TextView tvValue;

    public Slider(Context context, WidgetViewModelHandler viewModelHandler, QuestionActionListener questionActionListener) {
        super(context);
        this.viewModel = (SliderViewModel) viewModelHandler;
        this.questionActionListener = questionActionListener;
        initViews();
    }

    @Override
    public void inflateViews() {
        addView(tvValue = new TextView(getContext()));
        addView(sbSlider = new SeekBar(getContext()));
    }

    @Override
    public void setConfigurations() {
        tvValue.setTextColor(ColorHelper.getColor(R.color.form_widget_selection_color));
        // With a range of 10 to 50 the bar runs from 0 to 40.
        sbSlider.setMax(viewModel.getMaxRange() - viewModel.getMinRange());
    }

    @Override
    public void setListeners() {
        sbSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for user drags and for setProgress alike; with a minimum of 10, a
                // progress of 15 shows 25.
                tvValue.setText(String.valueOf(viewModel.getMinRange() + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release saves, so dragging does not write each value it passes through.
                viewModel.prepareAnswerRecord(null, String.valueOf(viewModel.getMinRange() + seekBar.getProgress()));
                questionActionListener.saveAnswer(viewModel.getQueEty());
            }
        });
    }

    @Override
    public void populateGivenAnswers() {
        AnswerDto answerDto = viewModel.getAnswer();
        // The stored answer must parse as an integer: 25 with a minimum of 10 gives a progress of
        // 15. With no answer the thumb sits at the start.
        sbSlider.setProgress(answerDto != null ? Integer.parseInt(answerDto.getAnswer()) - viewModel.getMinRange() : 0);
        // This is set after setProgress, so it overrides the label written by onProgressChanged.
        // With no answer the label is empty and does not show the minimum.
        tvValue.setText(answerDto != null ? answerDto.getAnswer() : "");
    }
}
