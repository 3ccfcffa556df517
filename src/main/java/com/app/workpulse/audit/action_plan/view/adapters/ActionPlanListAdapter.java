/*
 * RecyclerView adapter that shows each plan from a response list as an ActionPlanView in summary
 * mode. Each holder inflates one view, runs its init once, and on bind sets margins and hands over
 * the plan, the hosting activity and the click listener. The column count, which is shared by all
 * holders, decides whether side margins are added to each item, and when set after attachment it
 * also resets the margins of the RecyclerView itself.
 */
package com.app.workpulse.audit.action_plan.view.adapters;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.models.responses.GetActionPlansResponse;
import com.app.workpulse.audit.action_plan.view.views.ActionPlanView;

import java.util.List;

public class ActionPlanListAdapter extends RecyclerView.Adapter<ActionPlanListAdapter.ActionPlanViewHolder> {
    private static final String LOG_TAG=ActionPlanListAdapter.class.getSimpleName();
    /**
     * The caller's list is kept as given, so items added to it later appear once the adapter is
     * notified.
     */
    private List<GetActionPlansResponse.PlanList> mActionPlans;
    private ActionPlanView.ActionPlanViewInterface mActionPlanViewInterface;
    /**
     * Holds only the most recently created holder.
     */
    private ActionPlanListAdapter.ActionPlanViewHolder mViewHolder;
    private Activity mContext;
    /**
     * Starts at 0; configure treats 0 and 1 alike as a single column.
     */
    private int mNoOfColumn;
    private RecyclerView mRecyclerView;

    public ActionPlanListAdapter(Activity context, List<GetActionPlansResponse.PlanList> loadedActionPlans) {
        mActionPlans = loadedActionPlans;
        mContext=context;

    }
    public void setOnItemClickListener(ActionPlanView.ActionPlanViewInterface listener) {
        mActionPlanViewInterface= listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView is kept so setNoOfColumn can change its margins; a call made before
        // attachment only stores the count.
        mRecyclerView = recyclerView;
    }

    public void setNoOfColumn(int noOfColumn) {
        mNoOfColumn = noOfColumn;
        if(mRecyclerView != null){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Exactly one column gets no side margins; any other value, 0 included, gets 5dp on
            // the left and right.
            params.setMargins(mNoOfColumn==1 ? 0 : getDp(5), getDp(0), mNoOfColumn==1 ? 0 : getDp(5), getDp(0));
            mRecyclerView.setLayoutParams(params);
        }
    }

    @NonNull
    @Override
    public ActionPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be an ActionPlanView or this cast fails.
        ActionPlanView actionPlanView = (ActionPlanView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_action_plan_list_item, parent, false);
        mViewHolder = new ActionPlanViewHolder(actionPlanView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ActionPlanViewHolder holder, int position) {
        holder.configure(mActionPlans.get(position));

    }

    @Override
    public int getItemCount() {
        return mActionPlans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares the default view type, so holders are reused for any position.
        return super.getItemViewType(position);
    }


    public class ActionPlanViewHolder extends RecyclerView.ViewHolder {

        private ActionPlanView mActionPlanView;

        public ActionPlanViewHolder(ActionPlanView actionPlanView) {
            super(actionPlanView);
            mActionPlanView=actionPlanView;
            // init runs once per holder, not on each rebind.
            actionPlanView.init();
        }

        public void configure(GetActionPlansResponse.PlanList actionPlan) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each item gets a 10dp top gap; for example, 3 columns also add 5dp on each side.
            params.setMargins(mNoOfColumn<=1 ? 0 : getDp(5), getDp(10), mNoOfColumn<=1 ? 0 : getDp(5), getDp(0));
            mActionPlanView.setLayoutParams(params);
            mActionPlanView.setDataAndListeners(mContext, actionPlan, ActionPlanView.Mode.SUMMARY, null, mActionPlanViewInterface);

        }
    }
    /**
     * Converts dp to pixels with the display density, cutting off any fraction: 5dp at density
     * 2.625 gives 13.125, stored as 13.
     */
    private int getDp(int dp){
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,dp, mContext.getResources().getDisplayMetrics());
    }

}
