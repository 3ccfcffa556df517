/*
 * Lists the steps of an action plan passed in the fragment arguments and opens the detail screen
 * for a tapped step. onCreateView reads the step list and plan mode from the arguments. If the
 * list is null or empty it hides the list; otherwise it shows the steps in a single-column grid
 * with thin dividers. A tap on a row hands the whole step object and the plan mode to
 * ApActionStepDetailActivity, which is started through the host activity for a result.
 */
package com.app.workpulse.audit.action_plan.view.action_step.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.view.action_step.activities.ApActionStepDetailActivity;
import com.app.workpulse.audit.action_plan.view.action_step.adapters.ApDetailsStepListAdapter;
import com.app.workpulse.audit.action_plan.view.action_step.intents.ActionStepIntent;
import com.app.workpulse.audit.action_plan.view.models.responses.GetActionPlansResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ApDetailsStepListFragment extends Fragment {

    public static final String LOG_TAG = ApDetailsStepListFragment.class.getCanonicalName();
    private RecyclerView mRvAs;
    /**
     * Comes straight from the arguments, so the adapter and the click handler index the same list.
     */
    private List<GetActionPlansResponse.Step> mActionSteps;
    private ApDetailsStepListAdapter mActionStepListAdapter;
    private GridLayoutManager mGridLayoutManager;
    private DividerItemDecoration verticalDecoration;
    private ActionPlanMode mActionPlanMode;

    public ApDetailsStepListFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ap_details_step_list, container, false);
        mActionSteps = new ArrayList<>();
        getBundledData();
        initViews(view);
        refreshSteps();
        return view;
    }

    private void getBundledData() {
        // getArguments() must be non-null here, or this throws. A missing step key leaves
        // mActionSteps null, which refreshSteps treats as empty.
        mActionSteps = (List<GetActionPlansResponse.Step>) getArguments().getSerializable(GetActionPlansResponse.Step.class.getCanonicalName());
        mActionPlanMode = (ActionPlanMode) getArguments().getSerializable(ActionPlanMode.class.getCanonicalName());
    }

    private void initViews(View view) {
        mRvAs = view.findViewById(R.id.rv_as);
    }

    private void refreshSteps() {
        // An empty or null list of steps hides the RecyclerView entirely, with no separate
        // empty-state text.
        if (mActionSteps != null && mActionSteps.size() > 0) {
            mRvAs.setVisibility(View.VISIBLE);
            // An adapter already attached to this view is only notified, because it holds the same
            // list instance that mActionSteps refers to.
            if (mActionStepListAdapter != null && mRvAs.getAdapter() == mActionStepListAdapter) {
                mActionStepListAdapter.notifyDataSetChanged();
            } else {
                setActionStepsList();
            }
        } else {
            mRvAs.setVisibility(View.GONE);
        }
    }

    private void setActionStepsList() {
        mRvAs.setVisibility(View.VISIBLE);
        mActionStepListAdapter = new ApDetailsStepListAdapter(getActivity(), mActionSteps);
        // A grid with one span and vertical orientation lays out its rows like a vertical list.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        // The old divider is removed before a new one is added, so calling this again does not
        // stack dividers.
        mRvAs.removeItemDecoration(verticalDecoration);
        verticalDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable verticalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.rv_divider_horizontal_thin);
        verticalDecoration.setDrawable(verticalDivider);
        mRvAs.addItemDecoration(verticalDecoration);
        mRvAs.setLayoutManager(mGridLayoutManager);
        mRvAs.setItemAnimator(new DefaultItemAnimator());
        mRvAs.setAdapter(mActionStepListAdapter);
        mRvAs.setNestedScrollingEnabled(false);
        mRvAs.setHasFixedSize(false);
        //You have to use this always to get the callback
        mActionStepListAdapter.setOnStepClickListener(new ListViewsListeners());
    }

    /**
     * One object serves as both the refresh listener and the step row listener. Only the row
     * listener is registered in this class.
     */
    private class ListViewsListeners implements SwipeRefreshLayout.OnRefreshListener, ApDetailsStepListAdapter.ActionStepListItemListener {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onClick(int pos) {
            Intent intent = new Intent(getActivity(), ApActionStepDetailActivity.class);
            // pos is the adapter position, which maps straight into mActionSteps because the
            // adapter was built on that list.
            intent.putExtra("extra_step_ob", (Serializable) mActionSteps.get(pos));
            intent.putExtra("extra_activity_title", getResources().getString(R.string.as_detail_activity_title));
            intent.putExtra(ActionPlanMode.class.getCanonicalName(), mActionPlanMode);
            // Started from the host activity rather than the fragment, so the RC_AS_DETAIL result
            // goes to the activity's onActivityResult, not to this fragment.
            getActivity().startActivityForResult(intent, ActionStepIntent.RC_AS_DETAIL);
        }
    }
}
