/*
 * Shows a single choice picked from a bottom-sheet list. The picker button opens a
 * ListBottomDialogFragment fed with the view model's placeholder and item list. The picked item's
 * category id and name become the answer, which is saved through the listener and then shown on
 * the button.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.DropDownViewModel;
import com.app.workpulse.audit.views.ListBottomDialogFragment;

/**
 * Dropdown widget: a picker button that opens the list of master answers, or of the location's
 * employees, in a bottom sheet and shows the chosen one.
 */
public class SingleSectionDropDown extends WidgetView {
    private DropDownViewModel viewModel;
    private QuestionActionListener questionActionListener;
    private RadioButton rbPickerBtn;

    public SingleSectionDropDown(Context context, WidgetViewModelHandler viewModelHandler, QuestionActionListener questionActionListener) {
        super(context);
        this.viewModel = (DropDownViewModel) viewModelHandler;
        this.questionActionListener = questionActionListener;
        initViews();
    }

    @Override
    public void inflateViews() {
        this.addView(rbPickerBtn = getActionRadioButton(null, 0, R.drawable.dr_widget_picker_drawable_selector));
    }

    @Override
    public void setListeners() {
        // A new sheet is built on each click. The host context must be a FragmentActivity, because
        // its fragment manager shows the sheet.
        rbPickerBtn.setOnClickListener(view -> {
            ListBottomDialogFragment listBottomDialogFragment = new ListBottomDialogFragment();
            listBottomDialogFragment.setDataAndListener(viewModel.getPlaceHolder(), viewModel.getItemList(), (pos, item) -> {
                // The item's category id becomes the answer id and its category name the answer
                // text.
                viewModel.prepareAnswerRecord(item.getCategoryId(), item.getCategoryName());
                questionActionListener.saveAnswer(viewModel.getQueEty());
                populateGivenAnswers();
            });
            listBottomDialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), ListBottomDialogFragment.class.getCanonicalName());
        });
    }

    @Override
    public void populateGivenAnswers() {
        AnswerDto answerDto = viewModel.getAnswer();
        // With no stored answer the button shows the placeholder and stays unchecked, so a checked
        // button marks an answered question.
        rbPickerBtn.setText(answerDto != null ? answerDto.getAnswer() : viewModel.getPlaceHolder());
        rbPickerBtn.setChecked(answerDto != null);
    }
}
