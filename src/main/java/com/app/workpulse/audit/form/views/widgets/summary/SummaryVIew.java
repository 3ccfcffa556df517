/*
 * Builds the compact summary cell for one question from a SummaryViewModel. The constructor
 * inflates lay_summary_cell and binds the views. It then sets which parts are visible
 * (child-question link, action-plan icon and row, media divider), registers clicks, fills the
 * comment and answer with read-more truncation, and finally shows attachments. The two clickable
 * views forward the question entity to SummaryActionListener: one to open its action plan, the
 * other to view its child answers.
 */
package com.app.workpulse.audit.form.views.widgets.summary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.interfaces.SummaryActionListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.viewmodels.summary.SummaryViewModel;
import com.app.workpulse.audit.model.response.GetAuditDetailsResponse;
import com.app.workpulse.audit.util.ColorHelper;
import com.app.workpulse.audit.util.TextUtil;
import com.app.workpulse.audit.views.MediaAttachmentView;

import java.util.ArrayList;

public class SummaryVIew extends LinearLayout implements View.OnClickListener {

    private TextView tvAnsValue;
    private TextView tvViewChildQue;
    private ImageView ivActionPlan;
    private TextView tvComment;
    private View viewDividerMedia;
    private View rlActionPlan;
    /**
     * Holds the last non-null answer put into the cell; it stays empty when there is no answer or
     * the question is not applicable.
     */
    private String answer = "";
    private SummaryViewModel viewModel;
    View layWidgetHeaderSummary;
    SummaryActionListener summaryActionListener;

    MediaAttachmentView mediaAttachmentView;

    public SummaryVIew(Context context, WidgetViewModelHandler viewModelHandler, SummaryActionListener summaryActionListener) {
        super(context);
        this.viewModel = (SummaryViewModel) viewModelHandler;
        this.summaryActionListener = summaryActionListener;
        setUpViews();
    }

    private void setUpViews() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.lay_summary_cell, this);
        intiViews();
        setVisibility();
        setListeners();
        populateGivenAns();
        setMedia();
    }

    private void setListeners() {
        ivActionPlan.setOnClickListener(this);
        tvViewChildQue.setOnClickListener(this);
    }

    private void intiViews() {
        tvAnsValue = (TextView) findViewById(R.id.tv_ans_value);
        layWidgetHeaderSummary = findViewById(R.id.lay_summary_header);
        tvViewChildQue = (TextView) findViewById(R.id.tv_view_child_que);
        ivActionPlan = (ImageView) findViewById(R.id.iv_action_plan);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        mediaAttachmentView = (MediaAttachmentView) findViewById(R.id.mediaView);
        viewDividerMedia = findViewById(R.id.view_divider_media);

        rlActionPlan = findViewById(R.id.rl_action_plan);

    }

    private void populateGivenAns() {
        // The comment is filled first so it is still set when the not-applicable branch below
        // returns early.
        setComment();
        if (viewModel.isNA()) {
            tvAnsValue.setText(getResources().getString(R.string.prompt_not_applicable));
            tvAnsValue.setTextColor(ColorHelper.getColor(R.color.white));
            tvAnsValue.setBackgroundColor(ColorHelper.getColor(R.color.na_overlay));
            return;
        }

        // This is the default text; an answerable question without an answer keeps the gray "not
        // answered" prompt, and the block below replaces it when an answer exists.
        tvAnsValue.setText(viewModel.isAnswerableQuestion() ? getResources().getString(R.string.prompt_not_answered) : "");
        tvAnsValue.setTextColor(ColorHelper.getColor(R.color.txtGray));

        String answer = viewModel.getAnswer();
        if (answer != null) {
            tvAnsValue.setText(answer);
            tvAnsValue.setTextColor(ColorHelper.getColor(R.color.less_black));
            this.answer = answer;
            // The answer is then handed to TextUtil.setReadMore with a one-line limit, with the
            // same answer string as both the display text and the full text.
            TextUtil.setReadMore(getContext(), tvAnsValue, 1, viewModel.getAnswer(), viewModel.getAnswer());
        }
    }

    private void setComment() {
        // The comment always goes through read-more with a two-line limit; this class never hides
        // tvComment, so an uncommented question still gets the label text.
        TextUtil.setReadMore(getContext(), tvComment, 2, TextUtil.getColoredSpanned(getResources().getString(R.string.txt_comment_colon)
                , getResources().getString(R.string.color_comment)) + viewModel.getComment(), viewModel.getComment());
    }

    private void setVisibility() {
        // The child-answers link needs both conditions; a question that needs to show children but
        // has no summary answer keeps the link hidden.
        if (viewModel.isNeedShowChild() && viewModel.isSummaryAnswered()) {
            tvViewChildQue.setVisibility(VISIBLE);
        } else {
            tvViewChildQue.setVisibility(GONE);
        }
        ivActionPlan.setVisibility(viewModel.isApCreated() ? VISIBLE : GONE);
        viewDividerMedia.setVisibility(viewModel.isMediaAttached() ? VISIBLE : GONE);
        // The action-plan row and the icon inside it are controlled separately: the row by
        // isNeedToShowAPView and the icon by isApCreated.
        rlActionPlan.setVisibility(viewModel.isNeedToShowAPView() ? VISIBLE : GONE);
    }

    private void setMedia() {

        ArrayList<GetAuditDetailsResponse.Attachments> arrAttchments = viewModel.getAttachment();
        // Passes 0.3f as the second argument, against 1.0f in SummaryFullView.
        mediaAttachmentView.setAttachments(arrAttchments, 0.3f);
    }


    @Override
    public void onClick(View v) {
        // Each of the two views registered in setListeners maps to its own listener method, and
        // both receive the same question entity.
        switch (v.getId()) {
            case R.id.iv_action_plan:
                summaryActionListener.onSummaryActionPlanClick(viewModel.getQueEty());
                break;
            case R.id.tv_view_child_que:
                summaryActionListener.viewChildAnswer(viewModel.getQueEty());
                break;
        }
    }
}
