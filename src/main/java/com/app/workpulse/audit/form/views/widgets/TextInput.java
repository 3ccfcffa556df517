/*
 * Shows a text-answer question as an EditText and saves what the user types once typing pauses.
 * configEditText sets the field's style, line count, keyboard type and character filter from the
 * view model's line count and input-type code. populateGivenAnswers loads a stored answer into the
 * field and into existingAnsText. MyTextWatcher restarts a java.util.Timer on every edit, so DELAY
 * after the last change the text goes to the view model and the listener's saveAnswer, but only
 * when it differs from existingAnsText.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.TextInputViewModel;
import com.app.workpulse.audit.util.ColorHelper;
import com.app.workpulse.audit.util.StringUtils;
import com.microsoft.appcenter.utils.HandlerUtils;

import java.util.TimerTask;

public class TextInput extends WidgetView {

    /**
     * Input-type codes compared against viewModel.getInputType() in configEditText; any other
     * value keeps the plain or multi-line text input type and adds no filter.
     */
    public static int TEXT = 0;
    public static int TEXT_WITHOUT_SPACE = 1;
    public static int TEXT_ALPHANUMERIC = 2;
    public static int TEXT_DECIMAL = 3;
    public static int TEXT_NUMBER = 4;
    private EditText et;

    /**
     * Drops every character in the inserted text that is not a letter or digit and keeps the
     * rest; returning null accepts the input unchanged.
     */
    InputFilter aphaNumericFilter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder sb = new StringBuilder(source);
        boolean changed = false;
        // The builder copies the whole source, so index k matches source; walking from end-1 down
        // to start means each deletion leaves the indices still to check unshifted. Example:
        // pasting "a-b 1" gives "ab1".
        for (int k = end - 1; k >= start; k--) {
            if (!Character.isLetterOrDigit(source.charAt(k))) {
                sb.deleteCharAt(k);
                changed = true;
            }
        }
        return changed ? sb : null;
    };

    /**
     * Same as the alphanumeric filter but only letters pass, so digits and spaces are removed.
     */
    InputFilter textWithoutSpaceFilter = (source, start, end, dest, dstart, dend) -> {
        {
            StringBuilder sb = new StringBuilder(source);
            boolean changed = false;
            // Example: typing "ab 12" gives "ab", since the space and both digits go; input with
            // nothing to drop returns null and is kept as typed.
            for (int k = end - 1; k >= start; k--) {
                if (!Character.isLetter(source.charAt(k))) {
                    sb.deleteCharAt(k);
                    changed = true;
                }
            }
            return changed ? sb : null;
        }
    };

    QuestionActionListener questionActionListener;
    /**
     * Last answer text loaded or saved; the watcher saves only when new text differs from it.
     */
    private String existingAnsText = null;
    private TextInputViewModel viewModel;

    public TextInput(Context context, WidgetViewModelHandler viewModel, QuestionActionListener questionActionListener) {
        super(context);
        this.viewModel = (TextInputViewModel) viewModel;
        this.questionActionListener = questionActionListener;
        super.initViews();
    }

    @Override
    public void inflateViews() {
        inflate(getContext(), R.layout.lay_widget_edittext, this);
        et = (EditText) findViewById(R.id.et);
    }

    @Override
    public void setConfigurations() {
        configEditText();
    }

    @Override
    public void setListeners() {
        et.addTextChangedListener(new MyTextWatcher());
    }

    @Override
    public void populateGivenAnswers() {
        AnswerDto answerDto = viewModel.getAnswer();
        if (answerDto != null) {
            String ans = answerDto.getAnswer();
            // Set before setText because setText fires the watcher; the delayed check then sees
            // the same text and does not resave the loaded answer.
            existingAnsText = ans;
            et.setText(ans);
            // Puts the cursor after the loaded text.
            et.setSelection(et.getText().length());
        }

    }

    private void configEditText() {
        et.setBackground(getResources().getDrawable(R.drawable.custom_edittext_bg, null));
        et.setTextColor(ColorHelper.getColor(R.color.form_widget_selection_color));
        // getDimension returns pixels and setTextSize takes scaled points, so the value is divided
        // by density; 32 px at density 2.0 gives 16.
        et.setTextSize(getResources().getDimension(R.dimen.answer_text_size) / getResources().getDisplayMetrics().density);
        et.setPadding((int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb), (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb), (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb), (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb));


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.form_widget_margin_lr), (int) getResources().getDimension(R.dimen.form_widget_margin_tb), (int) getResources().getDimension(R.dimen.form_widget_margin_lr), (int) getResources().getDimension(R.dimen.form_widget_margin_tb));
        et.setLayoutParams(layoutParams);

        // The same line count feeds setMinLines below, so a multi-line box opens that tall.
        if (viewModel.getNoOfLines() > 1) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        et.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        et.setMinLines(viewModel.getNoOfLines());

        int inputType = viewModel.getInputType();

        // The number types replace the text input type set above; plain text adds capitalised
        // sentences to it, and the alphanumeric and no-space types change filters only.
        if (TEXT == inputType) {
            et.setInputType(et.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else if (TEXT_ALPHANUMERIC == inputType) {
            // setFilters replaces the field's whole filter array with this one filter.
            et.setFilters(new InputFilter[]{aphaNumericFilter});
        } else if (TEXT_WITHOUT_SPACE == inputType) {
            et.setFilters(new InputFilter[]{textWithoutSpaceFilter});
        } else if (TEXT_DECIMAL == inputType) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (TEXT_NUMBER == inputType) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }

    }

    private class MyTextWatcher implements TextWatcher {
        /**
         * Fully qualified because this package has its own Timer widget class.
         */
        private java.util.Timer timer;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Each edit cancels the pending timer and its scheduled save and starts a new one, so
            // a save happens only after a pause of DELAY.
            if (timer != null) {
                timer.cancel();
            }
            timer = new java.util.Timer();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            final String text = editable.toString();
            // Captured so the task cancels the timer it ran on, even after a later edit has
            // replaced the timer field.
            final java.util.Timer current = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This is the timer's only task, so its thread is ended once it runs.
                    current.cancel();
                    // The task runs on the Timer's own thread, so the view-model update and save
                    // are posted to the UI thread.
                    HandlerUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!StringUtils.compare(existingAnsText, text)) {
                                // Empty text is stored as a null answer; existingAnsText is
                                // updated after saving so the same text is not saved twice.
                                viewModel.prepareAnswerRecord(null, text.length() > 0 ? text : null);
                                questionActionListener.saveAnswer(viewModel.getQueEty());
                                existingAnsText = text;
                            }
                        }
                    });
                }
            }, DELAY);
            // Highlight the field while it holds text
            if (TextUtils.isEmpty(text)) {
                // This background swap runs on every edit right away, unlike the save, which waits
                // for DELAY.
                et.setBackground(getResources().getDrawable(R.drawable.custom_edittext_bg, null));
            } else {
                et.setBackground(getResources().getDrawable(R.drawable.custom_edittext_bg_blue, null));
            }
        }
    }

}
