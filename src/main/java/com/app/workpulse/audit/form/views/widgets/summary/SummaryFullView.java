/*
 * Builds a full-width summary row for one audit question, with every value read from a
 * SummaryViewModel. The constructor inflates the layout and binds the child views, then fills them
 * in a fixed order: visibility, answer text, click listener, comment and attachments. Tapping the
 * action-plan icon passes the question entity to the SummaryBaseListener, which is the view's only
 * outward call.
 */
package com.app.workpulse.audit.form.views.widgets.summary;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.interfaces.SummaryBaseListener;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.views.viewmodels.summary.SummaryViewModel;
import com.app.workpulse.audit.model.response.GetAuditDetailsResponse;
import com.app.workpulse.audit.util.ColorHelper;
import com.app.workpulse.audit.util.TextUtil;
import com.app.workpulse.audit.views.MediaAttachmentView;

import java.util.ArrayList;

public class SummaryFullView extends LinearLayout implements View.OnClickListener {

    private TextView tvAnsValue;
    private ImageView ivActionPlan;
    private TextView tvComment;
    private LinearLayout llComment;
    private RelativeLayout llAnswer;
    private View viewDividerAnswer,viewDividerImage;
    private SummaryBaseListener summaryBaseListener;
    private SummaryViewModel viewModel;
    MediaAttachmentView mediaAttachmentView;

    public SummaryFullView(Context context, WidgetViewModelHandler viewModelHandler, SummaryBaseListener baseListener) {
        super(context);
        this.summaryBaseListener = baseListener;
        // The handler must really be a SummaryViewModel, otherwise this cast throws
        // ClassCastException before any view is built.
        this.viewModel = (SummaryViewModel) viewModelHandler;
        setUpViews();
    }

    private void setUpViews() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout must be inflated into this view before initViews, because findViewById only
        // finds children that already exist; every later step dereferences those fields.
        inflate(getContext(), R.layout.lay_summary_for_match_width, this);
        initViews();
        setVisibility();
        populateGivenAns();
        setListeners();
        setComment();
        setMedia();
    }

    private void initViews() {
        ivActionPlan = (ImageView) findViewById(R.id.iv_action_plan);
        tvAnsValue = (TextView) findViewById(R.id.tv_ans_value);
        mediaAttachmentView = (MediaAttachmentView) findViewById(R.id.mediaView);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        viewDividerAnswer = findViewById(R.id.view_divider_answer);
        viewDividerImage=findViewById(R.id.view_divider_image);

        llComment = (LinearLayout) findViewById(R.id.ll_comment);
        llAnswer = (RelativeLayout) findViewById(R.id.ll_answer);

    }

    private void populateGivenAns() {
        // Not-applicable wins over everything else: the label gets white text on the overlay
        // colour and the method returns, so the stored answer is never read.
        if (viewModel.isNA()) {
            tvAnsValue.setText(getResources().getString(R.string.prompt_not_applicable));
            tvAnsValue.setTextColor(ColorHelper.getColor(R.color.white));
            tvAnsValue.setBackgroundColor(ColorHelper.getColor(R.color.na_overlay));
            return;
        }

        // This sets a default that the block below overwrites; an answerable question with a null
        // answer keeps the gray "not answered" prompt, while a non-answerable one shows empty gray
        // text.
        tvAnsValue.setText(viewModel.isAnswerableQuestion() ? getResources().getString(R.string.prompt_not_answered) : "");
        tvAnsValue.setTextColor(ColorHelper.getColor(R.color.txtGray));

        String answer = viewModel.getAnswer();
        if (answer != null) {
            tvAnsValue.setText(answer);
            tvAnsValue.setTextColor(ColorHelper.getColor(R.color.less_black));
        }
    }

    private void setListeners() {
        ivActionPlan.setOnClickListener(this);
    }

    private void setComment() {
        // The coloured "comment:" label markup is joined with the raw comment, and the whole
        // string goes through Html.fromHtml, so the comment text is parsed as HTML along with the
        // label.
        tvComment.setText(Html.fromHtml(TextUtil.getColoredSpanned(getResources().getString(R.string.txt_comment_colon), getResources().getString(R.string.color_comment))
                + viewModel.getComment()));
    }

    private void setVisibility() {
        ivActionPlan.setVisibility(viewModel.isApCreated() ? VISIBLE : GONE);
        // The answer divider is shown when either an answer or an action plan exists; for example,
        // an unanswered question with a created plan still shows it.
        if (viewModel.isAnswered() || viewModel.isApCreated()) {
            viewDividerAnswer.setVisibility(VISIBLE);
        } else {
            viewDividerAnswer.setVisibility(GONE);
        }

        // Only the container is hidden when there is no comment; setComment still writes text into
        // tvComment afterwards.
        llComment.setVisibility(viewModel.isNotCommented() ? GONE : VISIBLE);
        viewDividerImage.setVisibility(viewModel.isMediaAttached()?VISIBLE:GONE);
    }

    private void setMedia() {

        ArrayList<GetAuditDetailsResponse.Attachments> arrAttchments=viewModel.getAttachment();
        // Passes 1.0f as the second argument, where the compact SummaryVIew row passes 0.3f for
        // the same call.
        mediaAttachmentView.setAttachments(arrAttchments, 1.0f);
    }

    @Override
    public void onClick(View v) {
        // Only the action-plan icon is registered with this listener in setListeners, so it is the
        // only id handled.
        switch (v.getId()) {
            case R.id.iv_action_plan:
                summaryBaseListener.onSummaryActionPlanClick(viewModel.getQueEty());
                break;
        }
    }
}
