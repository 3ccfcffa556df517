/*
 * Shows a flat list of questions with their full summary answers, one row per QuestionEntity. Each
 * row's answer view comes from the question's own QuestionType through getSummaryFullView and
 * receives the listener set through setListeners. The title styling follows the same parent and
 * child rules as MultipleQuestionAdapter.
 */
package com.app.workpulse.audit.form.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.form.interfaces.SummaryBaseListener;
import com.app.workpulse.audit.form.values.QuestionType;
import com.app.workpulse.audit.model.QuestionEntity;
import com.app.workpulse.audit.util.ColorHelper;

import java.util.ArrayList;

public class SummaryQueAdapter extends RecyclerView.Adapter<SummaryQueAdapter.SummaryViewHolder> {
    private final static String LOG_TAG = SummaryQueAdapter.class.getSimpleName();
    /**
     * The list is stored by reference rather than copied, so changes the caller makes to it appear
     * after a notify call.
     */
    ArrayList<QuestionEntity> queList;
    SummaryBaseListener summaryBaseListener;
    Context context;

    public SummaryQueAdapter(Context context, ArrayList<QuestionEntity> queList) {
        this.queList = queList;
        this.context = context;
    }

    /**
     * The listener is read when rows are bound, so it should be set before the list is first
     * shown.
     */
    public void setListeners(SummaryBaseListener summaryBaseListener) {
        this.summaryBaseListener = summaryBaseListener;
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_adapter_summary_cell, parent, false);
        return new SummaryViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        QuestionEntity question = queList.get(position);
        QuestionType questionType = question.getQuestionTypeOb();
        holder.questionTitle.setText(question.getQuestionName());
        // Questions whose type has a signature answer hide the title block and show only the
        // answer view.
        holder.layoutQuestion.setVisibility(questionType != null && questionType.isSignatureAnswer()?View.GONE:View.VISIBLE);
        holder.questionTitle.setBackgroundColor(ColorHelper.getColor(R.color.bgGray));
        setTextProperties(holder, question.isChildQuestion());
        // The answer container is cleared on each bind because holders are recycled.
        holder.llSummaryCellAns.removeAllViews();
        if (questionType != null) {
            // Layout parameters are set only when a type exists, so a recycled holder keeps its
            // previous margins when the question has no type.
            holder.llSummaryCell.setLayoutParams(getRvCellParams(holder.context, question.isChildQuestion()));
            holder.llSummaryCellAns.addView(questionType.getSummaryFullView(holder.context, question, summaryBaseListener));
        }


    }

    /**
     * These are the same top and left margins as the form adapter, but with no bottom margin and
     * no weight.
     */
    private LinearLayout.LayoutParams getRvCellParams(Context context, boolean isChild) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isChild) {
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.form_child_question_left_margin)
                    , (int) context.getResources().getDimension(R.dimen.form_sub_questions_top_margin)
                    , 0, 0);
        } else {
            layoutParams.setMargins(0
                    , (int) context.getResources().getDimension(R.dimen.form_questions_top_margin)
                    , 0, 0);
        }
        return layoutParams;
    }

    private void setTextProperties(SummaryViewHolder queViewHolder, boolean isChild) {

        if (!isChild) {
            queViewHolder.questionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // The pixel dimension is divided by density because setTextSize(float) takes sp, for
            // example 24px at density 1.5 gives 16.
            queViewHolder.questionTitle.setTextSize(context.getResources().getDimension(R.dimen.question_text_size) / context.getResources().getDisplayMetrics().density);
        } else {
            queViewHolder.questionTitle.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            queViewHolder.questionTitle.setTextSize(context.getResources().getDimension(R.dimen.child_question_text_size) / context.getResources().getDisplayMetrics().density);
        }


    }


    @Override
    public int getItemCount() {
        return queList.size();
    }

    public class SummaryViewHolder extends RecyclerView.ViewHolder {
        /**
         * This is the parent's context from onCreateViewHolder, and it is used for the row's
         * margin lookups.
         */
        private Context context;
        private LinearLayout llSummaryCell;
        private LinearLayout llSummaryCellAns;
        private TextView questionTitle;
        private LinearLayout layoutQuestion;


        public SummaryViewHolder(Context context, final View itemView) {
            super(itemView);
            this.context = context;
            this.llSummaryCell = (LinearLayout) itemView.findViewById(R.id.ll_summary_cell);
            this.llSummaryCellAns = (LinearLayout) itemView.findViewById(R.id.ll_summary_cell_answer);
            this.questionTitle = (TextView) itemView.findViewById(R.id.txt_question_title);
            this.layoutQuestion = itemView.findViewById(R.id.ll_question);

        }
    }
}
