/*
 * Shows a question's master answers as a group of radio buttons and saves the one tapped. The
 * group's orientation comes from the view model. populateGivenAnswers adds one button per master
 * answer and checks the one whose id matches the stored answer. It gives each button a click
 * listener that records the answer in the view model and saves it through the listener.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.values.WidgetOrientation;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.SingleSelectionRadioViewModel;
import com.app.workpulse.audit.model.Answer;
import com.app.workpulse.audit.util.StringUtils;

/**
 * Single-choice widget: one radio button per master answer, as flat buttons or as radios, and the
 * stored answer checked.
 */
public class SingleSectionRadio extends WidgetView {
    private SingleSelectionRadioViewModel viewModel;
    private QuestionActionListener questionActionListener;
    private RadioGroup rgAnswers;

    public SingleSectionRadio(Context context, WidgetViewModelHandler viewModelHandler, QuestionActionListener questionActionListener) {
        super(context);
        this.viewModel = (SingleSelectionRadioViewModel) viewModelHandler;
        this.questionActionListener = questionActionListener;
        initViews();
    }

    @Override
    public void inflateViews() {
        rgAnswers = new RadioGroup(getContext());
        addView(rgAnswers);
    }

    @Override
    public void setConfigurations() {
        // HORIZONTAL lays the buttons out in a row; any other orientation stacks them.
        rgAnswers.setOrientation(viewModel.getAnsOrientation() == WidgetOrientation.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    @Override
    public void populateGivenAnswers() {
        AnswerDto answerDto = viewModel.getAnswer();
        for (Answer answer : viewModel.getMstAnswers()) {
            // The view model's flag picks flat button styling or plain radios, the same for every
            // answer.
            RadioButton rb = getRadioButton(viewModel.isFlatButtonAnswerUI());
            rb.setText(answer.getAnswerName());
            rgAnswers.addView(rb);
            // A button is checked only when an answer is stored and its id matches this master
            // answer's id, so with no answer all stay unchecked.
            rb.setChecked(answerDto != null && StringUtils.compare(answerDto.getId(), answer.getAnswerId()));
            // A click on another answer than the stored one saves it.
            rb.setOnClickListener(view -> {
                // The stored answer is read again at click time, not taken from answerDto, so
                // after one save a second tap on the same answer does not save it again.
                AnswerDto storedAnswer = viewModel.getAnswer();
                if (storedAnswer == null || !StringUtils.compare(storedAnswer.getId(), answer.getAnswerId())) {
                    viewModel.prepareAnswerRecord(answer.getAnswerId(), answer.getAnswerName());
                    questionActionListener.saveAnswer(viewModel.getQueEty());
                }
            });
        }
    }
}
