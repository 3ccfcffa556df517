/*
 * Multiple-choice checkbox widget. It creates one checkbox per master answer from the view model,
 * laid out horizontally or vertically, and ticks those whose id matches a stored answer. Each
 * click rebuilds the whole selection from every checked box, turns it into an id string with
 * MultiSelectionViewModel.getAnswerIds, stores it through the view model and asks the listener to
 * save. The checkbox view id doubles as the answer id, which ties the click handler to the
 * populate step.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.values.WidgetOrientation;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.MultiSelectionViewModel;
import com.app.workpulse.audit.util.StringUtils;

import java.util.ArrayList;

public class MultiSelection extends WidgetView {
    private MultiSelectionViewModel viewModel;
    private QuestionActionListener questionActionListener;

    /**
     * Holds the checkboxes in the same order as the master answer list.
     */
    private LinearLayout layAnsParent;


    /**
     * @param context               Context
     * @param viewModelHandler         WidgetViewModelHandler
     * @param questionActionListener QuestionActionListener
     */
    public MultiSelection(Context context, WidgetViewModelHandler viewModelHandler, QuestionActionListener questionActionListener) {
        super(context);
        this.viewModel = (MultiSelectionViewModel) viewModelHandler;
        this.questionActionListener = questionActionListener;
        initViews();
    }

    //region View handling

    /**
     * Inflate the views required for this widget
     */
    @Override
    public void inflateViews() {
        inflate(getContext(), R.layout.lay_widget_checkbox, this);
        layAnsParent = findViewById(R.id.lay_ans_parent);
    }

    /**
     * Set configuration to view based on given configuration
     */
    @Override
    public void setConfigurations() {
        // Any value other than HORIZONTAL gives a vertical layout.
        if (viewModel.getAnsOrientation() == WidgetOrientation.HORIZONTAL) {
            layAnsParent.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            layAnsParent.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Bind listeners with views
     */
    @Override
    public void setListeners() {
        // Unused
    }

    /**
     * Populate given answers in their respective views
     */
    @Override
    public void populateGivenAnswers() {
        // Clears the old boxes so repeated calls do not add duplicates.
        layAnsParent.removeAllViews();

        boolean isAnAnsSelected = false;
        for (int index = 0; index < viewModel.getMstAnswers().size(); index++) {
            CheckBox checkBox = getCheckBoxButton();
            // The answer id becomes the view id and must parse as an int; Integer.parseInt throws
            // NumberFormatException otherwise. The click handler reads this id back.
            checkBox.setId(Integer.parseInt(viewModel.getMstAnswers().get(index).getAnswerId()));
            // String.valueOf turns a null name into the text "null".
            checkBox.setText(String.valueOf(viewModel.getMstAnswers().get(index).getAnswerName()));
            checkBox.setOnClickListener(onClickListener);

            layAnsParent.addView(checkBox);
        }
        // A null or empty stored list leaves every box unchecked.
        if (viewModel.getAnswers() != null && viewModel.getAnswers().size() > 0) {
            isAnAnsSelected = true;
        }

        setAnswerSelection(isAnAnsSelected);
    }

    /**
     * Set the answer selection to given answers
     *
     * @param isAnAnsSelected boolean
     */
    private void setAnswerSelection(boolean isAnAnsSelected) {
        // Child i matches master answer i because the boxes were added in master order. For
        // example, master ids 1, 2 and 3 with a stored id of 3 tick only the third box. Each box
        // stops at its first match.
        if (isAnAnsSelected) {
            for (int i = 0; i < viewModel.getMstAnswers().size(); i++) {
                for (int j = 0; j < viewModel.getAnswers().size(); j++) {
                    if (StringUtils.compare(viewModel.getMstAnswers().get(i).getAnswerId(), viewModel.getAnswers().get(j).getId())) {
                        ((CheckBox) layAnsParent.getChildAt(i)).setChecked(true);
                        break;
                    }
                }
            }
        }
    }
    //endregion

    //region Actions

    /**
     * OnClickListener is added for checkbox's click
     */
    View.OnClickListener onClickListener = view -> {
        // Rebuilds from every box, so unchecking one also stores the full remaining selection;
        // with nothing checked the list is empty.
        ArrayList<AnswerDto> answerDtoList = new ArrayList<>();
        for (int i = 0; i < layAnsParent.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) layAnsParent.getChildAt(i);
            if (checkBox.isChecked()) {
                // The view id set in populateGivenAnswers comes back as the answer id; for
                // example, view id 12 gives "12".
                answerDtoList.add(new AnswerDto(String.valueOf(checkBox.getId()), checkBox.getText().toString()));
            }
        }
        String answerIds = MultiSelectionViewModel.getAnswerIds(answerDtoList);
        // Stores the joined ids as the answer id, with null answer text.
        viewModel.prepareAnswerRecord(answerIds, null);
        // Saving follows the view model update so the entity carries the new selection.
        questionActionListener.saveAnswer(viewModel.getQueEty());
    };

    //endregion
}
