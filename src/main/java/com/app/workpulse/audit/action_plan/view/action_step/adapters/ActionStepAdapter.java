/*
 * Binds action steps to rows showing title, description, location, due date and a coloured status
 * label, and reports row taps to a listener with the step and its position. setNoOfColumn adds 5
 * dp side margins around the RecyclerView when the count is above one. Each row holder reads the
 * same count when it is built, to give rows matching side margins. The list is held by reference,
 * so the caller's list is what gets shown.
 */
package com.app.workpulse.audit.action_plan.view.action_step.adapters;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.action_step.models.responses.ActionStepResponse;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.util.DateService;

import java.util.List;

public class ActionStepAdapter extends RecyclerView.Adapter<ActionStepAdapter.MyViewHolder> {

    private Context mContext;
    private List<ActionStepResponse.StepList> mActionSteps;
    /**
     * Captured in onAttachedToRecyclerView so that setNoOfColumn can resize the list. It stays
     * null until the adapter is attached.
     */
    private RecyclerView mRecyclerView;
    /**
     * Zero until setNoOfColumn is called, so holders built before that call get no side margins.
     */
    private int mNoOfColumn;
    private OnStepItemClickListener mOnStepItemClickListener;

    public ActionStepAdapter(final List<ActionStepResponse.StepList> steps, final Context context) {
        mContext = context;
        mActionSteps = steps;
    }

    public void setOnStepItemClickListener(OnStepItemClickListener onStepItemClickListener){

        mOnStepItemClickListener=onStepItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_action_step_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;

    }

    public void setNoOfColumn(final int NoOfColumn){
        mNoOfColumn = NoOfColumn;

        // Before attachment only the count is stored and the list margins are left unchanged.
        if(mRecyclerView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // One column means no side margin. Two or more give 5 dp on each side, e.g. 10 px at
            // density 2. Top and bottom stay 0.
            params.setMargins(mNoOfColumn == 1 ? 0 : getDp(5), getDp(0),
                    mNoOfColumn == 1 ? 0 : getDp(5), getDp(0));

            mRecyclerView.setLayoutParams(params);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        ActionStepResponse.StepList stepList = mActionSteps.get(position);

        holder.tvTitle.setText(stepList.getTitle() != null ? stepList.getTitle() : "");
        holder.tvDescription.setText(stepList.getDescription() != null ? stepList.getDescription() : "");
        holder.tvLocation.setVisibility(View.VISIBLE);
        holder.tvLocation.setText(stepList.getLocationAbbr() != null ? stepList.getLocationAbbr() : "");
        // Each step must have a status, since its id is read without a null check. Closed steps
        // show both due and completed dates; all others show only the due date.
        if(stepList.getStatus().getId() == AppStatusManager.AppStatusConstant.AS_CLOSED.getId()){
            holder.tvDueDate.setText(mContext.getResources().getString(R.string.ap_due_and_completed_date,
                    DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, stepList.getDueDate() != null ? stepList.getDueDate() : ""),
                    DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, stepList.getCompletedOn() != null ? stepList.getCompletedOn() : "")));
        }
        else {
            holder.tvDueDate.setText(mContext.getResources().getString(R.string.due_on, DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, stepList.getDueDate() != null ? stepList.getDueDate() : "")));
        }
        // A missing or unreadable status colour makes parseColor throw. The label then keeps its
        // new text and visibility but the stroke and text colour left from any earlier bind.
        try {
            // mutate gives this row its own drawable, so recolouring its stroke leaves other rows
            // that share the background unchanged.
            GradientDrawable bgShape = (GradientDrawable) holder.tvStatus.getBackground().mutate();
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(stepList.getStatus().getName() != null ? stepList.getStatus().getName() : "");
            bgShape.setStroke((int) TypedValue.applyDimension(COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics()), Color.parseColor(stepList.getStatus().getColor()));
            holder.tvStatus.setTextColor(Color.parseColor(stepList.getStatus().getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A listener must be set before any row is tapped, since it is called without a null
        // check. The position passed is the one at bind time.
        holder.llActionStepListItem.setOnClickListener(v -> mOnStepItemClickListener.onStepClick(stepList,position));
    }

    @Override
    public int getItemCount() {
        return mActionSteps.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDescription, tvStatus,tvLocation,tvDueDate;
        LinearLayout llActionStepListItem;

        MyViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_step_title);
            tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
            tvTitle.setMaxLines(1);

            tvStatus = itemView.findViewById(R.id.tv_status);

            tvDescription = itemView.findViewById(R.id.tv_description);
            tvDescription.setMaxLines(1);

            tvLocation = itemView.findViewById(R.id.tv_location);

            tvDueDate = itemView.findViewById(R.id.tv_end_date);

            llActionStepListItem = itemView.findViewById(R.id.ll_action_step_list_item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins use the column count at holder creation, so later changes do not reach
            // holders already built. The top margin is always 10 dp.
            params.setMargins(mNoOfColumn <= 1 ? 0 : getDp(5), getDp(10),
                    mNoOfColumn <= 1 ? 0 : getDp(5), getDp(0));

            llActionStepListItem.setLayoutParams(params);
        }
    }

    public interface OnStepItemClickListener{
        void onStepClick(ActionStepResponse.StepList stepList , int position);
    }

    /**
     * The value is taken as dp and converted to pixels, e.g. 5 becomes 10 at density 2.
     */
    private int getDp(int dp) {
        return (int) TypedValue.applyDimension(COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
