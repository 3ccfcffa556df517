/*
 * Base class for answer widgets on the audit form: a LinearLayout that also builds styled
 * RadioButtons, toggle CheckBoxes, action RadioButtons and plain CheckBoxes from shared drawables,
 * colors and dimension resources. Subclasses override the four WidgetViewInitializer hooks, which
 * are empty here, and callers run them through initViews, which fixes their order. That order is
 * inflate, configure, attach listeners, then fill in saved answers. Only the single-argument
 * constructor forces vertical orientation and a full-width layout; the XML constructors leave both
 * to the layout attributes.
 */
package com.app.workpulse.audit.form.views.values;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.interfaces.WidgetViewInitializer;
import com.app.workpulse.audit.util.ColorHelper;
import com.app.workpulse.audit.util.ColorStateUtil;

public abstract class WidgetView extends LinearLayout implements WidgetViewInitializer {

    /**
     * NONE, LEFT and RIGHT are position constants; nothing inside this class reads them.
     */
    public static final int NONE = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public final long DELAY = 800;

    /**
     * Programmatic constructor: it sets vertical stacking and full-width, content-height params,
     * which a parent replaces if it adds the view with params of its own.
     */
    public WidgetView(Context context) {
        super(context);

        /* forcing VERTICAL orientation */
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * XML constructors only delegate, so orientation and size come from the attributes, and
     * LinearLayout's default horizontal orientation applies when none is given.
     */
    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs the hooks in a fixed order, so each subclass step can rely on the earlier ones having
     * run; e.g. populateGivenAnswers sees inflated views with listeners already attached.
     */
    public void initViews() {
        inflateViews();
        setConfigurations();
        setListeners();
        populateGivenAnswers();
    }

    /**
     * provides RadioButton View
     * @param flatUI : to represent given answers in FlatUI manner
     */
    public RadioButton getRadioButton(boolean flatUI) {
        // Builds a new RadioButton on every call, so each option gets its own view and params.
        RadioButton rb = new RadioButton(getContext());
        RadioGroup.LayoutParams rbParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        // The flat style removes the button drawable, so the background drawable and state-based
        // text colors alone show selection. The default style keeps a button drawable with no
        // background, a fixed text color and the vertical-list margin dimension.
        if (flatUI) {
            rb.setButtonDrawable(null);
            rb.setBackground(getResources().getDrawable(R.drawable.dr_widget_flat_radio, null));
            rb.setTextColor(ColorStateUtil.getFlatUIRadioTextColorStates(getContext()));
            rb.setPadding(
                    (int) getResources().getDimension(R.dimen.form_ans_widget_padding_lr),
                    (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb),
                    (int) getResources().getDimension(R.dimen.form_ans_widget_padding_lr),
                    (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb));
            rbParams.setMargins(
                    (int) getResources().getDimension(R.dimen.form_widget_margin_lr),
                    (int) getResources().getDimension(R.dimen.form_widget_margin_tb),
                    (int) getResources().getDimension(R.dimen.form_widget_margin_lr),
                    (int) getResources().getDimension(R.dimen.form_widget_margin_tb));
        } else {
            rb.setBackground(null);
            rb.setButtonDrawable(getResources().getDrawable(R.drawable.dr_widget_radio, null));
            rb.setTextColor(ColorHelper.getColor(R.color.form_widget_normal_color));
            rb.setPadding(
                    (int) getResources().getDimension(R.dimen.form_ans_radio_button_left_padding_tb),
                    (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb),
                    (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb),
                    (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb));
            rbParams.setMargins(
                    (int) getResources().getDimension(R.dimen.form_widget_margin_lr),
                    (int) getResources().getDimension(R.dimen.form_widget_margin_tb_for_vertical),
                    (int) getResources().getDimension(R.dimen.form_widget_margin_lr),
                    (int) getResources().getDimension(R.dimen.form_widget_margin_tb_for_vertical));
        }

        // getDimension returns pixels while setTextSize(float) expects scaled pixels, so the value
        // is divided by screen density; e.g. 32 px at density 2.0 is set as 16.
        rb.setTextSize(getResources().getDimension(R.dimen.answer_text_size) / getResources().getDisplayMetrics().density);
        // These RadioGroup.LayoutParams, a LinearLayout.LayoutParams subtype, carry the margins
        // chosen for the style above.
        rb.setLayoutParams(rbParams);
        return rb;
    }

    /**
     * provides CheckBox View
     */
    public CheckBox getToggleButton() {
        // A CheckBox given the same background, text colors, padding and margins as the flat radio
        // button, so multi-select options share the flat look while each toggles on its own.
        CheckBox toggleButton = new CheckBox(getContext());
        toggleButton.setButtonDrawable(null);
        toggleButton.setBackground(getResources().getDrawable(R.drawable.dr_widget_flat_radio, null));
        toggleButton.setTextColor(ColorStateUtil.getFlatUIRadioTextColorStates(getContext()));
        toggleButton.setTextSize(getResources().getDimension(R.dimen.answer_text_size) / getResources().getDisplayMetrics().density);
        RadioGroup.LayoutParams rbParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        toggleButton.setPadding(
                (int) getResources().getDimension(R.dimen.form_ans_widget_padding_lr),
                (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb),
                (int) getResources().getDimension(R.dimen.form_ans_widget_padding_lr),
                (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb));
        rbParams.setMargins(
                (int) getResources().getDimension(R.dimen.form_widget_margin_lr),
                (int) getResources().getDimension(R.dimen.form_widget_margin_tb),
                (int) getResources().getDimension(R.dimen.form_widget_margin_lr),
                (int) getResources().getDimension(R.dimen.form_widget_margin_tb));
        toggleButton.setLayoutParams(rbParams);
        return toggleButton;
    }

    /**
     * provides Action RadioButton which can have additional leftDrawable & rightDrawable
     * @param actionRadioButton RadioButton
     * @param leftDrawable can be 0 if nothing needed
     * @param rightDrawable can be 0 if nothing needed
     */
    public RadioButton getActionRadioButton(RadioButton actionRadioButton, int leftDrawable, int rightDrawable) {
        // Reuses the given button when it is non-null, restyling it in place and replacing its
        // layout params; otherwise a new one is created. A value of 0 for a drawable side leaves
        // that side without an icon.
        if (actionRadioButton == null) {
            actionRadioButton = new RadioButton(getContext());
        }

        actionRadioButton.setButtonDrawable(null);
        actionRadioButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, rightDrawable, 0);
        actionRadioButton.setMinimumWidth((int) getResources().getDimension(R.dimen.form_ans_widget_btn_minimum_width));
        // With a left icon, the left padding uses the top/bottom padding value, and the compound
        // drawable padding set below separates icon and text; with leftDrawable 0, the left/right
        // padding value is used instead.
        actionRadioButton.setPadding(
                (int) getResources().getDimension(leftDrawable > 0 ? R.dimen.form_ans_widget_padding_tb : R.dimen.form_ans_widget_padding_lr),
                (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb),
                (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb),
                (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb));
        actionRadioButton.setGravity(android.view.Gravity.CENTER);
        actionRadioButton.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb));
        // Unlike the other builders, this one resolves its background with the current theme and
        // uses button text color states. Its params are plain LinearLayout.LayoutParams, not
        // RadioGroup ones.
        actionRadioButton.setBackground(getResources().getDrawable(R.drawable.dr_widget_picker_btn, getContext().getTheme()));
        actionRadioButton.setTextColor(ColorStateUtil.getButtonTextColorStates(getContext()));
        actionRadioButton.setTextSize(getResources().getDimension(R.dimen.answer_text_size) / getResources().getDisplayMetrics().density);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(
                (int) getResources().getDimension(R.dimen.form_widget_margin_lr),
                (int) getResources().getDimension(R.dimen.form_widget_margin_tb),
                (int) getResources().getDimension(R.dimen.form_widget_margin_lr),
                (int) getResources().getDimension(R.dimen.form_widget_margin_tb));
        actionRadioButton.setLayoutParams(linearLayoutParams);
        return actionRadioButton;
    }

    /**
     * provides CheckBox View
     */
    public CheckBox getCheckBoxButton() {
        // Standard check box look: a custom check drawable, no background and a fixed text color,
        // with the same padding and vertical-list margins as the non-flat radio button.
        CheckBox linearLayoutCheckBox = new CheckBox(getContext());
        linearLayoutCheckBox.setBackground(null);
        linearLayoutCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.dr_widget_chk, null));
        linearLayoutCheckBox.setTextColor(ColorHelper.getColor(R.color.form_widget_normal_color));
        linearLayoutCheckBox.setTextSize(getResources().getDimension(R.dimen.answer_text_size) / getResources().getDisplayMetrics().density);
        linearLayoutCheckBox.setPadding(
                (int) getResources().getDimension(R.dimen.form_ans_radio_button_left_padding_tb),
                (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb),
                (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb),
                (int) getResources().getDimension(R.dimen.form_ans_widget_padding_tb));
        RadioGroup.LayoutParams linearLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(
                (int) getResources().getDimension(R.dimen.form_widget_margin_lr),
                (int) getResources().getDimension(R.dimen.form_widget_margin_tb_for_vertical),
                (int) getResources().getDimension(R.dimen.form_widget_margin_lr),
                (int) getResources().getDimension(R.dimen.form_widget_margin_tb_for_vertical));
        linearLayoutCheckBox.setLayoutParams(linearLayoutParams);
        return linearLayoutCheckBox;
    }

    /**
     * Empty hooks let a subclass override only the steps it needs; initViews calls each of them in
     * turn.
     */
    @Override
    public void inflateViews() {
        /* provide your implementation here */
    }

    @Override
    public void setConfigurations() {
        /* provide your implementation here */
    }

    @Override
    public void setListeners() {
        /* provide your implementation here */
    }


    @Override
    public void populateGivenAnswers() {
        /* provide your implementation here */
    }
}
