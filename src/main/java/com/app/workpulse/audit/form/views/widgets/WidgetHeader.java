/*
 * Builds the row of per-question action icons, for comment, image attachment, action plan, review
 * and reset, shown above a form widget. The constructor inflates the layout and finds the views.
 * setListener sends each icon's click to the matching QuestionActionListener callback with the
 * question entity of the current view model. setViewModel stores the model and refreshes which
 * icons show and whether they are highlighted. Clicks read vm when they fire, so setViewModel must
 * run before any click, and a later call changes which question they report.
 */
package com.app.workpulse.audit.form.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.views.viewmodels.WidgetHeaderViewModel;

// this class is used to create optional header for widget
public class WidgetHeader extends LinearLayout {

    WidgetHeaderViewModel vm;
    /**
     * Static, so each call to setListener on any header replaces the listener held here for every
     * header.
     */
    static QuestionActionListener widgetHeaderActionListener;
    ImageView ivImageAttachment;
    ImageView ivComment;
    ImageView ivActionPlan;
    RelativeLayout rlReview;
    ImageView ivResetQuestion;
    Context context;
    boolean isValidationAudit;

    public WidgetHeader(Context context) {
        this(context, null);
    }

    public WidgetHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        inflate(getContext(), R.layout.lay_widget_header_options, this);
        ivComment = findViewById(R.id.iv_comment);
        ivActionPlan = findViewById(R.id.iv_action_plan);
        ivImageAttachment = findViewById(R.id.iv_image_attachment);
        rlReview = findViewById(R.id.rl_review);
        ivResetQuestion = findViewById(R.id.iv_reset_question);

    }

    public void setListener(QuestionActionListener questionActionListener) {
        widgetHeaderActionListener = questionActionListener;
        // Each lambda reads vm at click time, not when the listener is set.
        ivComment.setOnClickListener(view -> questionActionListener.onCommentClick(vm.getQuestionEntity()));
        ivActionPlan.setOnClickListener(view -> questionActionListener.onActionPlanClick(vm.getQuestionEntity()));
        ivImageAttachment.setOnClickListener(view -> questionActionListener.onImageAttachmentClick(vm.getQuestionEntity()));
        rlReview.setOnClickListener(view -> questionActionListener.onReviewClick(vm.getQuestionEntity()));
        ivResetQuestion.setOnClickListener(view -> questionActionListener.onResetClick(vm.getQuestionEntity()));
    }

    public void setViewModel(WidgetHeaderViewModel vm) {
        this.vm = vm;
        setRefreshUI();
    }

    private void setRefreshUI() {
        setVisibility();
        optionSelection();
    }

    public void setVisibility() {
        if (vm.showCommentOption()) {
            ivComment.setVisibility(View.VISIBLE);
        } else {
            ivComment.setVisibility(View.GONE);
        }

        if (vm.showImageAttachmentOption()) {
            ivImageAttachment.setVisibility(View.VISIBLE);
        } else {
            ivImageAttachment.setVisibility(View.GONE);
        }

        if (vm.showActionPlanOption()) {
            ivActionPlan.setVisibility(View.VISIBLE);
        } else {
            ivActionPlan.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE, so the reset icon keeps its space in the row when no data is
        // attached.
        ivResetQuestion.setVisibility((!vm.getQuestionEntity().isDataAttachedToQuestion() ? View.INVISIBLE : View.VISIBLE));
    }

    public void optionSelection() {

        // A non-null comment, even an empty one, shows the highlighted icon.
        if (vm.getComment() != null) {
            ivComment.setImageDrawable(getResources().getDrawable(R.drawable.ic_comment_highlight, context.getTheme()));
        } else {
            ivComment.setImageDrawable(getResources().getDrawable(R.drawable.ic_comment, context.getTheme()));
        }

        if (vm.isMediaAttached()) {
            ivImageAttachment.setImageDrawable(getResources().getDrawable(R.drawable.ic_image_highlight, context.getTheme()));
        } else {
            ivImageAttachment.setImageDrawable(getResources().getDrawable(R.drawable.ic_image, context.getTheme()));
        }

        if (vm.isApCreated()) {
            ivActionPlan.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_plan_highlight, context.getTheme()));
        } else {
            ivActionPlan.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_plan, context.getTheme()));
        }

        // Review shows only when the isMobile resource flag is set and the view model allows it;
        // otherwise it takes no space.
        rlReview.setVisibility((context.getResources().getBoolean(R.bool.isMobile) && vm.isReviewVisible()) ? View.VISIBLE : View.GONE);

    }
}
