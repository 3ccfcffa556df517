/*
 * Maps integer question-type codes from 1 to 30 onto constants and lets each constant supply the
 * behaviour for its kind of question. The view factories build a form widget, summary widget or NA
 * button with a view model wrapping the QuestionEntity. Private helpers tune text lines, input
 * type, orientation and button styling. getNotifyAdapter combines the event, an optional child
 * type and the type predicates below to choose how much of the form to refresh. getAnswerOb
 * supplies the answer object used for submission.
 */
package com.app.workpulse.audit.form.values;

import android.content.Context;
import android.widget.LinearLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.SummaryActionListener;
import com.app.workpulse.audit.form.interfaces.SummaryBaseListener;
import com.app.workpulse.audit.form.submission.SubmissionRequest;
import com.app.workpulse.audit.form.submission.requests.MultipleAnswerDto;
import com.app.workpulse.audit.form.submission.requests.SignatureDto;
import com.app.workpulse.audit.form.submission.requests.SingleAnswerDto;
import com.app.workpulse.audit.form.views.values.WidgetOrientation;
import com.app.workpulse.audit.form.views.values.WidgetView;
import com.app.workpulse.audit.form.views.viewmodels.DateTimePickerViewModel;
import com.app.workpulse.audit.form.views.viewmodels.DerivedQuestionViewModel;
import com.app.workpulse.audit.form.views.viewmodels.DropDownViewModel;
import com.app.workpulse.audit.form.views.viewmodels.MultiSelectionViewModel;
import com.app.workpulse.audit.form.views.viewmodels.NaViewModel;
import com.app.workpulse.audit.form.views.viewmodels.SignatureViewModel;
import com.app.workpulse.audit.form.views.viewmodels.SingleSelectionRadioViewModel;
import com.app.workpulse.audit.form.views.viewmodels.SliderViewModel;
import com.app.workpulse.audit.form.views.viewmodels.TemperatureViewModel;
import com.app.workpulse.audit.form.views.viewmodels.TextInputViewModel;
import com.app.workpulse.audit.form.views.viewmodels.TimerViewModel;
import com.app.workpulse.audit.form.views.viewmodels.summary.SummarySignatureViewModel;
import com.app.workpulse.audit.form.views.viewmodels.summary.SummaryViewModel;
import com.app.workpulse.audit.form.views.widgets.DatePicker;
import com.app.workpulse.audit.form.views.widgets.DateTimePicker;
import com.app.workpulse.audit.form.views.widgets.DerivedQuestion;
import com.app.workpulse.audit.form.views.widgets.Label;
import com.app.workpulse.audit.form.views.widgets.MPLA;
import com.app.workpulse.audit.form.views.widgets.MultiSelection;
import com.app.workpulse.audit.form.views.widgets.NaButton;
import com.app.workpulse.audit.form.views.widgets.Signature;
import com.app.workpulse.audit.form.views.widgets.SingleSectionDropDown;
import com.app.workpulse.audit.form.views.widgets.SingleSectionRadio;
import com.app.workpulse.audit.form.views.widgets.Slider;
import com.app.workpulse.audit.form.views.widgets.Temperature;
import com.app.workpulse.audit.form.views.widgets.TextInput;
import com.app.workpulse.audit.form.views.widgets.TimePicker;
import com.app.workpulse.audit.form.views.widgets.Timer;
import com.app.workpulse.audit.form.views.widgets.summary.SummaryFullView;
import com.app.workpulse.audit.form.views.widgets.summary.SummarySignature;
import com.app.workpulse.audit.form.views.widgets.summary.SummaryVIew;
import com.app.workpulse.audit.model.QuestionEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public enum QuestionType implements Serializable {
    BTN(1),
    RBTN(12),
    CHK(4),
    DRD(5),
    LOC_EMP_DRD(29),
    TIME(14),
    DATE(6),
    DATETIME(25),
    SLIDER(11),
    SIGN(13),
    NUM(10), FLOAT(7),
    LBL(8),
    TIMER(26),
    TXTWS(27),
    ANTXT(28),
    TXTL1(15), TXTL2(16), TXTL3(17), TXTL4(18), TXTL5(19), TXTL6(20), TXTL7(21), TXTL8(22), TXTL9(23),
    TEMPERATURE(30),
    LinkedBTN(2), LinkedRBTN(3),
    Derived(24), MPLA(9);

    private int value;
    /**
     * Keyed by the integer code; the codes 1 to 30 each occur once, and a repeated code would make
     * the later constant replace the earlier one here.
     */
    private static Map map = new HashMap<>();

    private QuestionType(int value) {
        this.value = value;
    }

    static {
        // Enum constants are constructed before this block runs, so values() is complete here; the
        // constructor could not register itself because map is still unset while the constants are
        // built.
        for (QuestionType type : QuestionType.values()) {
            map.put(type.value, type);
        }
    }

    /**
     * Overloads the compiler-generated valueOf(String); a code with no constant, such as 0 or 31,
     * returns null, and callers must handle that.
     */
    public static QuestionType valueOf(int type) {
        return (QuestionType) map.get(type);
    }

    public int getValue() {
        return value;
    }

    /**
     * Only TXTL2 to TXTL9 get more than one line; TXTL1 and every non-text type share the default
     * of 1.
     */
    private int getNoOfLines() {
        switch (this) {
            case TXTL2:
                return 2;
            case TXTL3:
                return 3;
            case TXTL4:
                return 4;
            case TXTL5:
                return 5;
            case TXTL6:
                return 6;
            case TXTL7:
                return 7;
            case TXTL8:
                return 8;
            case TXTL9:
                return 9;
            default:
            case TXTL1:
                return 1;
        }
    }

    /**
     * TXTL1 to TXTL9 fall to the default plain TEXT input; only FLOAT, TXTWS, ANTXT and NUM
     * restrict it.
     */
    private int getInputType() {
        switch (this) {
            case FLOAT:
                return TextInput.TEXT_DECIMAL;
            case TXTWS:
                return TextInput.TEXT_WITHOUT_SPACE;
            case ANTXT:
                return TextInput.TEXT_ALPHANUMERIC;
            case NUM:
                return TextInput.TEXT_NUMBER;
            default:
                return TextInput.TEXT;
        }
    }

    /**
     * Together with getOrientation, makes BTN and LinkedBTN horizontal flat buttons, while RBTN
     * and LinkedRBTN stay vertical and unflattened in the same radio widget.
     */
    private boolean flatButtonUI() {
        switch (this) {
            case BTN:
            case LinkedBTN:
                return true;
        }
        return false;
    }

    private WidgetOrientation getOrientation() {
        switch (this) {
            case BTN:
            case LinkedBTN:
                return WidgetOrientation.HORIZONTAL;
        }
        return WidgetOrientation.VERTICAL;
    }

    /**
     * Same two types that the childType rules of getNotifyAdapter handle as linked.
     */
    public boolean isLinkedQuestion() {
        switch (this) {
            case LinkedBTN:
            case LinkedRBTN:
                return true;
        }
        return false;
    }

    /**
     * Same type set as imageRequiredForAnswer: the single-choice button, radio and drop-down
     * types.
     */
    public boolean askApRequiredForAnswer() {
        switch (this) {
            case BTN:
            case RBTN:
            case LinkedBTN:
            case LinkedRBTN:
            case DRD:
            case LOC_EMP_DRD:
                return true;
        }
        return false;
    }

    /**
     * Read by getNotifyAdapter, where an IMAGES event on these types refreshes the section rather
     * than just the header.
     */
    public boolean imageRequiredForAnswer() {
        switch (this) {
            case BTN:
            case RBTN:
            case LinkedBTN:
            case LinkedRBTN:
            case DRD:
            case LOC_EMP_DRD:
                return true;
        }
        return false;
    }

    /**
     * Chooses the widget and view model per type; the text types share TextInput, configured
     * through getInputType and getNoOfLines, and sectionId is used only for LOC_EMP_DRD.
     */
    public WidgetView getView(Context context, String locId, String sectionId, QuestionEntity questionEntity, QuestionActionListener listener) {
        switch (this) {
            case BTN:
            case RBTN:
            case LinkedBTN:
            case LinkedRBTN:
                return new SingleSectionRadio(context, new SingleSelectionRadioViewModel(locId, questionEntity, getOrientation(), flatButtonUI()), listener);
            case DRD:
                return new SingleSectionDropDown(context, new DropDownViewModel(locId, questionEntity, context.getResources().getString(R.string.prompt_item_selection)), listener);
            case LOC_EMP_DRD:
                // Unlike DRD, passes sectionId and a location/employee prompt to the drop-down
                // view model.
                return new SingleSectionDropDown(context, new DropDownViewModel(locId, questionEntity, context.getResources().getString(R.string.prompt_location_emp__selection), sectionId), listener);
            case CHK:
                return new MultiSelection(context, new MultiSelectionViewModel(locId, questionEntity, WidgetOrientation.VERTICAL), listener);
            case TXTL1:
            case TXTL2:
            case TXTL3:
            case TXTL4:
            case TXTL5:
            case TXTL6:
            case TXTL7:
            case TXTL8:
            case TXTL9:
            case NUM:
            case FLOAT:
            case TXTWS:
            case ANTXT:
                return new TextInput(context, new TextInputViewModel(locId, questionEntity, getInputType(), getNoOfLines()), listener);
            case SIGN:
                return new Signature(context, new SignatureViewModel(locId, questionEntity), listener);
            case DATE:
                return new DatePicker(context, new DateTimePickerViewModel(locId, questionEntity), listener);
            case TIME:
                return new TimePicker(context, new DateTimePickerViewModel(locId, questionEntity), listener);
            case DATETIME:
                return new DateTimePicker(context, new DateTimePickerViewModel(locId, questionEntity), listener);
            case TIMER:
                return new Timer(context, new TimerViewModel(locId, questionEntity), listener);
            case SLIDER:
                return new Slider(context, new SliderViewModel(locId, questionEntity), listener);
            case Derived:
                return new DerivedQuestion(context, new DerivedQuestionViewModel(locId, questionEntity), listener);
            case MPLA:
                // MPLA gets a bare widget with no view model, locId, entity or listener.
                return new MPLA(context);
            case TEMPERATURE:
                return new Temperature(context, new TemperatureViewModel(locId, questionEntity), listener);
        }
        // Only LBL reaches this fallback, since every other constant has a case above.
        return new Label(context);
    }

    /**
     * SIGN summaries are built in READ_MORE_VIEW mode and receive no action listener; all other
     * types get a SummaryVIew that does.
     */
    public LinearLayout getSummaryView(Context context, QuestionEntity questionEntity, SummaryActionListener viewActionListener) {
        switch (this) {
            case SIGN:
                return new SummarySignature(context, new SummarySignatureViewModel(questionEntity, SummaryViewMode.READ_MORE_VIEW));
        }
        return new SummaryVIew(context, new SummaryViewModel(questionEntity), viewActionListener);
    }

    /**
     * Mirrors getSummaryView with the full-size widgets; SIGN uses FULL_VIEW mode and again
     * ignores the listener.
     */
    public LinearLayout getSummaryFullView(Context context, QuestionEntity questionEntity, SummaryBaseListener actionLister) {
        switch (this) {
            case SIGN:
                return new SummarySignature(context, new SummarySignatureViewModel(questionEntity, SummaryViewMode.FULL_VIEW));
        }
        return new SummaryFullView(context, new SummaryViewModel(questionEntity), actionLister);
    }

    /**
     * Builds the same NA button for every type; the receiver's type plays no part.
     */
    public NaButton getNaView(Context context, String locId, QuestionEntity questionEntity, QuestionActionListener viewActionListener) {
        NaViewModel naViewModel = new NaViewModel(locId, questionEntity);
        return new NaButton(context, naViewModel, viewActionListener);
    }

    /**
     * Three rule sets are tried in order: a non-null childType decides alone, then the receiver's
     * own Derived, Linked or MPLA rules, then generic rules by event. actionEvent must not be
     * null, since switching on a null enum throws NullPointerException. Example: a TXTL1 question
     * with no child and an ANSWER event reaches the generic rules and returns HEADER.
     */
    public NotifyAdapter getNotifyAdapter(QueActionEvent actionEvent, QuestionType childType) {
        if (childType != null) {
            switch (childType) {
                case LinkedBTN:
                case LinkedRBTN:
                    switch (actionEvent) {
                        case COMMENT:
                        case ACTION_PLAN:
                        case IMAGES:
                            return NotifyAdapter.HEADER;
                        case ANSWER:
                            // The receiver's type, not childType, decides here: a text, slider or
                            // signature answer refreshes only the header, and any other answer
                            // refreshes the current item.
                            if (isTextInputType() || isSliderQuestion() || isSignatureAnswer())
                                return NotifyAdapter.HEADER;
                            else
                                return NotifyAdapter.CURRENT_ITEM;
                        case RESET:
                        case NA:
                            return NotifyAdapter.CURRENT_ITEM;
                    }
                    break;
                // A Derived child refreshes the whole section for every event.
                case Derived:
                    return NotifyAdapter.CURRENT_SECTION;
                case MPLA:
                    switch (actionEvent) {
                        case COMMENT:
                        case ACTION_PLAN:
                        case IMAGES:
                            return NotifyAdapter.CURRENT_ITEM_HEADER_WITH_PARENT;
                        case ANSWER:
                            // Same receiver checks as the linked-child case, choosing between the
                            // two _WITH_PARENT scopes.
                            if (isTextInputType() || isSliderQuestion() || isSignatureAnswer())
                                return NotifyAdapter.CURRENT_ITEM_HEADER_WITH_PARENT;
                            else
                                return NotifyAdapter.CURRENT_ITEM_WITH_PARENT;
                        case RESET:
                        case NA:
                            return NotifyAdapter.CURRENT_ITEM_WITH_PARENT;
                    }
                    break;
                default:
                    // Any other child type refreshes only the current item, whatever the event.
                    return NotifyAdapter.CURRENT_ITEM;
            }
            return NotifyAdapter.CURRENT_ITEM;
        }
        // Unhandled events fall through to the next, more general rule set
        switch (this) {
            // There is no break after this inner switch, so an ANSWER on a Derived question
            // continues into the Linked rules below and yields ALL_SECTIONS.
            case Derived:
                switch (actionEvent) {
                    case COMMENT:
                    case ACTION_PLAN:
                        return NotifyAdapter.HEADER;
                    case IMAGES:
                    case RESET:
                    case NA:
                        return NotifyAdapter.CURRENT_SECTION;
                }
            case LinkedBTN:
            case LinkedRBTN:
                // This inner switch covers all six events, so Linked types always return here and
                // never reach the MPLA rules.
                switch (actionEvent) {
                    case COMMENT:
                    case ACTION_PLAN:
                        return NotifyAdapter.HEADER;
                    case IMAGES:
                    case ANSWER:
                    case RESET:
                    case NA:
                        return NotifyAdapter.ALL_SECTIONS;
                }
            case MPLA:
                // ANSWER is not handled here; it falls through to default and the generic rules,
                // where an MPLA answer ends at CURRENT_SECTION.
                switch (actionEvent) {
                    case COMMENT:
                    case ACTION_PLAN:
                    case IMAGES:
                        return NotifyAdapter.HEADER;
                    case RESET:
                    case NA:
                        return NotifyAdapter.CURRENT_SECTION;
                }
            default:
                break;
        }
        switch (actionEvent) {
            case COMMENT:
            case ACTION_PLAN:
                return NotifyAdapter.HEADER;
            case IMAGES:
                // For types outside imageRequiredForAnswer, images only change the header; for the
                // others, control falls into the ANSWER case, fails its text/slider test and
                // returns CURRENT_SECTION.
                if (!imageRequiredForAnswer())
                    return NotifyAdapter.HEADER;
            case ANSWER:
                // Text and slider answers refresh just the header; every other answer falls into
                // the RESET case, so a CHK answer, for example, returns CURRENT_SECTION.
                if (isTextInputType() || isSliderQuestion())
                    return NotifyAdapter.HEADER;
            case RESET:
            case NA:
                return NotifyAdapter.CURRENT_SECTION;
        }
        return NotifyAdapter.CURRENT_ITEM;
    }

    public boolean isDerivedQuestion() {
        switch (this) {
            case Derived:
                return true;
        }
        return false;
    }

    public boolean isSliderQuestion() {
        switch (this) {
            case SLIDER:
                return true;
        }
        return false;
    }

    public boolean isTimerQuestion() {
        switch (this) {
            case TIMER:
                return true;
        }
        return false;
    }

    /**
     * Chooses the submission answer object: CHK gets the multiple-answer form, SIGN the signature
     * form, and every other type a single answer, LBL and MPLA included.
     */
    public SubmissionRequest.AnswerSubmission getAnswerOb() {
        switch (this) {
            case CHK:
                return new MultipleAnswerDto();
            case SIGN:
                return new SignatureDto();
            default:
                return new SingleAnswerDto();
        }
    }

    public boolean isSignatureAnswer() {
        switch (this) {
            case SIGN:
                return true;
        }
        return false;
    }

    /**
     * Same thirteen constants that getView routes to TextInput.
     */
    public boolean isTextInputType() {
        switch (this) {
            case TXTL1:
            case TXTL2:
            case TXTL3:
            case TXTL4:
            case TXTL5:
            case TXTL6:
            case TXTL7:
            case TXTL8:
            case TXTL9:
            case NUM:
            case FLOAT:
            case TXTWS:
            case ANTXT:
                return true;
        }
        return false;
    }

    /**
     * LBL and MPLA are the two types treated as not answerable; every other type, including
     * Derived and TIMER, is answerable.
     */
    public boolean isAnswerableQuestion() {
        switch (this) {
            case LBL:
            case MPLA:
                return false;
        }
        return true;
    }

    public boolean isTemperature() {
        if (this == TEMPERATURE)
            return true;
        return false;
    }
}
