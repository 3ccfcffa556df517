/*
 * Builds a summary row for a signature question: a signature image loaded in the background plus
 * an optional comment. The constructor casts the handler to SummarySignatureViewModel and inflates
 * the layout. It then binds the views and starts the image load, handing the image view and
 * progress bar to LoadSignature, before filling in the comment.
 */
package com.app.workpulse.audit.form.views.widgets.summary;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.interfaces.WidgetViewModelHandler;
import com.app.workpulse.audit.form.util.LoadSignature;
import com.app.workpulse.audit.form.values.SummaryViewMode;
import com.app.workpulse.audit.form.views.viewmodels.summary.SummarySignatureViewModel;
import com.app.workpulse.audit.util.TextUtil;

public class SummarySignature extends LinearLayout {

    private ImageView ivSignature;
    private TextView tvComment;
    private View viewDividerComment;
    private ProgressBar pb;
    private SummarySignatureViewModel viewModel;

    public SummarySignature(Context context, WidgetViewModelHandler viewModelHandler) {
        super(context);
        this.viewModel = (SummarySignatureViewModel) viewModelHandler;
        setUpViews();
    }

    private void setUpViews() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.lay_summary_sign, this);
        initViews();

        populateGivenAnswers();
        setComment();
    }

    private void setComment() {
        // With no comment, both the text and its divider are hidden; note that the divider is also
        // set GONE in the commented branch, so it ends up GONE either way.
        if (viewModel.isNotCommented()) {
            tvComment.setVisibility(GONE);
            viewDividerComment.setVisibility(GONE);
        } else {
            tvComment.setVisibility(VISIBLE);
            viewDividerComment.setVisibility(GONE);

            // The comment is built as HTML: the coloured label markup followed by the raw comment
            // text.
            String comment = TextUtil.getColoredSpanned(getResources().getString(R.string.txt_comment_colon)
                    , getResources().getString(R.string.color_comment)) + viewModel.getComment();

            // In READ_MORE_VIEW mode, TextUtil.setReadMore limits the text to 2 lines and receives
            // both the full HTML string and the plain comment; every other mode renders the whole
            // HTML at once.
            if (viewModel.getViewMode() == SummaryViewMode.READ_MORE_VIEW) {
                TextUtil.setReadMore(getContext(), tvComment, 2, comment, viewModel.getComment());
            } else {
                tvComment.setText(Html.fromHtml(comment));
            }
        }
    }

    private void initViews() {
        ivSignature = (ImageView) findViewById(R.id.iv_signature);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        viewDividerComment = findViewById(R.id.view_divider_comment);
        pb = (ProgressBar) findViewById(R.id.pb);
    }

    /**
     * A null image path leaves the image view as inflated and starts no task; each call with a
     * non-null path starts a new LoadSignature.
     */
    public void populateGivenAnswers() {
        String media = viewModel.getSignatureImage();
        if (media != null) {
            new LoadSignature(getContext(), media, ivSignature, pb).execute();
        }
    }
}
