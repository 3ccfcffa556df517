/*
 * Read-only widget that shows the view model's answer text, or a hint when that text is blank. It
 * sets no click handlers, so nothing here writes an answer. The answer is shown in one text view
 * and the hint in another, and exactly one of the two carries text at a time.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.DerivedQuestionViewModel;

public class DerivedQuestion extends WidgetView {
    /**
     * mTvAns shows the answer and mTvAnsDah shows the hint.
     */
    private TextView mTvAns, mTvAnsDah;
    private DerivedQuestionViewModel viewModel;

    QuestionActionListener questionActionListener;

    public DerivedQuestion(Context context, WidgetViewModelHandler viewModelHandler, QuestionActionListener questionActionListener) {
        super(context);
        // The handler must be a DerivedQuestionViewModel, or this cast throws ClassCastException.
        this.viewModel = (DerivedQuestionViewModel) viewModelHandler;
        this.questionActionListener = questionActionListener;
        super.initViews();
    }

    //region View handling

    /**
     * Inflate the views required for this widget
     */
    @Override
    public void inflateViews() {
        inflate(getContext(), R.layout.lay_widget_derived, this);
        mTvAns = findViewById(R.id.tv_title);
        mTvAnsDah = findViewById(R.id.tv_ans_hint);
    }

    /**
     * Bind listeners with views
     */
    @Override
    public void setListeners() {
    }

    /**
     * Populate given answers in their respective views
     */
    @Override
    public void populateGivenAnswers() {
        AnswerDto answerDto = viewModel.getAnswer();
        if (answerDto != null) {
            mTvAns.setText(answerDto.getAnswer());
        } else {
            // Clears the text so updateAnswerAndHint sees an empty answer.
            mTvAns.setText(null);
        }
        updateAnswerAndHint();
    }
    //endregion

    //region Actions

    /**
     * Update the answer and hint view
     */
    private void updateAnswerAndHint() {
        // Whitespace-only text such as "  " counts as empty, so the answer view is hidden and the
        // hint is shown.
        if (mTvAns.getText().toString().trim().length() > 0) {
            mTvAns.setVisibility(VISIBLE);
            // Clears the hint so it does not show beside a real answer.
            mTvAnsDah.setText("");
        } else {
            mTvAns.setVisibility(GONE);
            mTvAnsDah.setText(getContext().getResources().getString(R.string.tv_derivable_ans_hint));
        }
    }

    //endregion

    @Override
    public void setConfigurations() {
        //Unused
    }
}
