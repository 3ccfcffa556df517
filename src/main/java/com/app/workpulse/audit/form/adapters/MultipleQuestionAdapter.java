/*
 * Builds a sticky-header list of audit questions, with one section per Category, a header row for
 * each section and one row per QuestionEntity. setData copies the categories in, and the
 * SectioningAdapter callbacks read categoryList to count sections and rows, using each question's
 * type id as the row's view type. When a row is bound, the QuestionType resolved from that id
 * supplies the answer widget, the optional summary view and the N/A button, and the listeners
 * given to setListeners are wired into them. Each header's checkbox reports a category-level N/A
 * choice to the category listener.
 */
package com.app.workpulse.audit.form.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.interfaces.CategoryActionListener;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.SummaryActionListener;
import com.app.workpulse.audit.form.values.QuestionType;
import com.app.workpulse.audit.form.views.viewmodels.WidgetHeaderViewModel;
import com.app.workpulse.audit.form.views.widgets.NaButton;
import com.app.workpulse.audit.form.views.widgets.WidgetHeader;
import com.app.workpulse.audit.model.Category;
import com.app.workpulse.audit.model.QuestionEntity;
import com.app.workpulse.audit.util.ColorHelper;

import java.util.ArrayList;

import org.zakariya.stickyheaders.SectioningAdapter;

public class MultipleQuestionAdapter extends SectioningAdapter {
    static final String TAG = MultipleQuestionAdapter.class.getSimpleName();
    /**
     * Owned by the adapter, because setData copies elements into it instead of keeping the
     * caller's list.
     */
    ArrayList<Category> categoryList = new ArrayList<>();
    QuestionActionListener questionActionListener;
    private String auditId, locationId;
    CategoryActionListener categoryActionListener;
    SummaryActionListener summaryActionListener;
    /**
     * Passed to WidgetHeaderViewModel, and on tablets it also turns on the per-row summary column.
     */
    private boolean isValidationAudit;


    /**
     * The question listener is handed to widgets when a row is bound, so rows bound before this
     * call keep a null listener until they are bound again.
     */
    public void setListeners(CategoryActionListener categoryActionListener, QuestionActionListener questionActionListener, SummaryActionListener summaryActionListener) {
        this.questionActionListener = questionActionListener;
        this.summaryActionListener = summaryActionListener;
        this.categoryActionListener = categoryActionListener;
    }


    public MultipleQuestionAdapter(String auditId, String locationId, boolean isValidationAudit) {
        this.auditId = auditId;
        this.locationId = locationId;
        this.isValidationAudit = isValidationAudit;
    }

    /**
     * A null argument is ignored and keeps the current sections, while an empty list clears every
     * section.
     */
    public void setData(ArrayList<Category> categories) {
        if (categories != null) {
            this.categoryList.clear();
            this.categoryList.addAll(categories);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getNumberOfSections() {
        return this.categoryList.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // Every category must return a non-null question list, because its size is the section's
        // row count.
        return categoryList.get(sectionIndex).getQuestionEntities().size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {

        // The view type is the question type id, so rows are recycled only among questions of the
        // same type, and onBindItemViewHolder turns the id back into a QuestionType.
        return categoryList.get(sectionIndex).getQuestionEntities().get(itemIndex).getQuestionTypeId();
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemViewType) {


        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Every row type uses one shared layout, and the type-specific answer content is added
        // when the row is bound.
        return new WidgetViewHolder(parent.getContext(), layoutInflater.inflate(R.layout.lay_parent_widget_cell, parent, false));

    }

    @Override
    public MultipleQuestionAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_item, parent, false);
        return new MultipleQuestionAdapter.HeaderViewHolder(view);
    }


    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        Category category = categoryList.get(sectionIndex);

        MultipleQuestionAdapter.HeaderViewHolder headerViewHolder = (MultipleQuestionAdapter.HeaderViewHolder) viewHolder;

        headerViewHolder.headerTitle.setText(category.getCategoryName());
        // The checkbox is hidden for categories that do not allow N/A, and it shows as checked
        // only when N/A is both allowed and set.
        headerViewHolder.cbCatNa.setVisibility(category.isAllowNA() ? View.VISIBLE : View.GONE);
        headerViewHolder.cbCatNa.setChecked(category.isAllowNA() && category.isMarkAsNa());
        // The click passes the checkbox's state after the toggle, and the listener is expected to
        // update the model.
        headerViewHolder.cbCatNa.setOnClickListener((v) -> categoryActionListener
                .markCategoryAsNa(category, headerViewHolder.cbCatNa.isChecked()));

    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        Category category = categoryList.get(sectionIndex);
        // If the id has no matching QuestionType, the null checks below skip the answer, summary
        // and N/A views, but the title and header still render.
        QuestionType questionType = QuestionType.valueOf(itemUserType);
        WidgetViewHolder queViewHolder = (WidgetViewHolder) viewHolder;
        QuestionEntity question = category.getQuestionEntities().get(itemIndex);

        queViewHolder.viewIsMandatory.setVisibility(question.isRequired() ? View.VISIBLE : View.INVISIBLE);

        // The help icon shows only when showHelp is set and the help text is non-null and not
        // blank.
        queViewHolder.ivHelp.setVisibility(question.isShowHelp() && question.getHelp()!=null && question.getHelp().trim().length()>0 ? View.VISIBLE : View.GONE);
        queViewHolder.ivHelp.setOnClickListener(v-> questionActionListener.onInfoClick(question.getHelp()));
        queViewHolder.layWidgetHeader.setListener(questionActionListener);
        queViewHolder.layWidgetHeader.setViewModel(new WidgetHeaderViewModel(question, isValidationAudit));
        queViewHolder.questionTitle.setText(question.getQuestionName());
        // Only the last question of a section gets a bottom margin
        int marginBottom = (category.getQuestionEntities().size() == itemIndex + 1) ? (int) queViewHolder.context.getResources().getDimension(R.dimen.form_questions_top_margin) : 0;
        // With three questions in a section, only itemIndex 2 satisfies 3 == 2 + 1, so only that
        // row gets the bottom margin and the others get 0.
        queViewHolder.layRvCell.setLayoutParams(getRvCellParams(queViewHolder.context, question.isChildQuestion(), marginBottom));

        setTextProperties(queViewHolder, question.isChildQuestion());
        // Holders are recycled, so the previous question's answer widget must be removed here or
        // widgets from different questions would pile up in layAns.
        queViewHolder.layAns.removeAllViews();
        if (questionType != null) {
            queViewHolder.layAns.addView(questionType.getView(queViewHolder.context, auditId, locationId, question, questionActionListener));
            // A right margin is reserved only when N/A is allowed, which is the same condition
            // under which an N/A button is added below.
            queViewHolder.layAns.setLayoutParams(getAnsLayParams(queViewHolder.context, question.isAllowNA()));
        }

        // The summary column appears only on tablets during validation audits, and its cell is
        // rebuilt on each bind for the same recycling reason as layAns.
        if (isValidationAudit && queViewHolder.context.getResources().getBoolean(R.bool.isTablet)) {

            queViewHolder.layRvCellSummaryAns.setVisibility(View.VISIBLE);
            queViewHolder.layRvCellSummaryAns.removeAllViews();

            queViewHolder.layRvCellSummaryAns.setLayoutParams(getSummaryCellParams(queViewHolder.context, question.isChildQuestion(), marginBottom));
            if (questionType != null) {
                queViewHolder.layRvCellSummaryAns.addView(questionType.getSummaryView(queViewHolder.context, question, summaryActionListener));
            }

        }

        // The container is cleared on every bind, and getNaView may return null, in which case no
        // button is added.
        queViewHolder.layMarkAsNa.removeAllViews();
        if (question.isAllowNA() && questionType != null) {
            NaButton naButton = questionType.getNaView(queViewHolder.context, auditId, question, questionActionListener);
            if (naButton != null) {
                queViewHolder.layMarkAsNa.addView(naButton);
            }
        }
        // getQueRecord() must be non-null for any question that allows N/A.
        if (question.isAllowNA() && question.getQueRecord().isMarkAsNa()) {
            // Overlay consumes all touches while the question is marked as N/A
            queViewHolder.layMarkAsNa.setBackgroundColor(ColorHelper.getColor(R.color.na_overlay));
            queViewHolder.layMarkAsNa.setOnTouchListener((v, event) -> true);
            queViewHolder.tvNaOverlay.setVisibility(View.VISIBLE);
        } else {
            // The reset is needed because a recycled holder could otherwise carry a touch-blocking
            // overlay over to a question that is not marked N/A.
            queViewHolder.layMarkAsNa.setBackgroundColor(Color.TRANSPARENT);
            queViewHolder.layMarkAsNa.setOnTouchListener(null);
            queViewHolder.tvNaOverlay.setVisibility(View.GONE);
        }


    }


    /**
     * These parameters apply to layAns: full width with wrapped height, and a right margin only
     * when N/A is allowed.
     */
    private FrameLayout.LayoutParams getAnsLayParams(Context context, boolean isAllowNA) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (isAllowNA) {
            layoutParams.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.form_ans_lay_right_margin), 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        return layoutParams;

    }

    /**
     * Child questions get a left indent and the smaller sub-question top margin, and the weight of
     * 0.3 here is paired with 0.7 in getSummaryCellParams.
     */
    private LinearLayout.LayoutParams getRvCellParams(Context context, boolean isChild, int marginBottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isChild) {
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.form_child_question_left_margin)
                    , (int) context.getResources().getDimension(R.dimen.form_sub_questions_top_margin)
                    , 0, marginBottom);
        } else {
            layoutParams.setMargins(0
                    , (int) context.getResources().getDimension(R.dimen.form_questions_top_margin)
                    , 0, marginBottom);
        }
        layoutParams.weight = 0.3f;
        return layoutParams;
    }

    /**
     * This cell fills its parent's height and always has a small left margin, and it takes the
     * same bottom margin as the question cell so the two stay aligned.
     */
    private LinearLayout.LayoutParams getSummaryCellParams(Context context, boolean isChild, int marginBottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isChild) {
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_5)
                    , (int) context.getResources().getDimension(R.dimen.form_sub_questions_top_margin)
                    , 0, marginBottom);
        } else {
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_5)
                    , (int) context.getResources().getDimension(R.dimen.form_questions_top_margin)
                    , 0, marginBottom);
        }
        layoutParams.weight = 0.7f;
        return layoutParams;
    }

    /**
     * getDimension returns pixels and setTextSize(float) expects sp, so dividing by density
     * converts the value: 24px at density 1.5 is passed as 16.
     */
    private void setTextProperties(WidgetViewHolder queViewHolder, boolean isChild) {

        if (!isChild) {
            queViewHolder.questionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            queViewHolder.questionTitle.setTextSize(queViewHolder.context.getResources().getDimension(R.dimen.question_text_size) / queViewHolder.context.getResources().getDisplayMetrics().density);
        } else {
            queViewHolder.questionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            queViewHolder.questionTitle.setTextSize(queViewHolder.context.getResources().getDimension(R.dimen.child_question_text_size) / queViewHolder.context.getResources().getDisplayMetrics().density);
        }


    }

    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        TextView headerTitle;
        CheckBox cbCatNa;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.txt_header_title);
            cbCatNa = itemView.findViewById(R.id.cb_cat_na);
        }
    }

    public class WidgetViewHolder extends ItemViewHolder {
        /**
         * This is the parent's context, kept so the bind code can look up resources for this row.
         */
        Context context;

        public WidgetHeader layWidgetHeader;
        TextView questionTitle;
        LinearLayout layRvCell, layAns;
        LinearLayout layRvCellSummaryAns;
        LinearLayout layMarkAsNa;
        TextView tvNaOverlay;
        View viewIsMandatory;
        ImageView ivHelp;

        private WidgetViewHolder(Context context, final View itemView) {
            super(itemView);
            this.context = context;
            questionTitle = itemView.findViewById(R.id.txt_question_title);
            layAns = itemView.findViewById(R.id.lay_ans);
            layRvCell = itemView.findViewById(R.id.lay_rv_cell);
            layMarkAsNa = itemView.findViewById(R.id.lay_mark_as_na);
            tvNaOverlay = itemView.findViewById(R.id.tv_na_overlay);
            layWidgetHeader = itemView.findViewById(R.id.lay_widget_header);
            layWidgetHeader = itemView.findViewById(R.id.lay_widget_header);
            layRvCellSummaryAns = itemView.findViewById(R.id.lay_rv_cell_summary_ans);
            viewIsMandatory = itemView.findViewById(R.id.view_mandatory);
            ivHelp = itemView.findViewById(R.id.iv_help);
        }
    }
}
