/*
 * Hosts a search field above a child list fragment of action steps and passes search input to that
 * child. onCreateView inflates the layout, wires the search listeners and creates the child list
 * the first time; later refreshes reuse the same child. The child calls onActionPlanListScrolling
 * while its list scrolls, and both that call and onStop clear the search field's focus.
 */
package com.app.workpulse.audit.action_plan.view.action_step.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.workpulse.audit.R;

public class ActionStepFragment extends Fragment {

    private SearchView mSvActionStep;
    private ActionStepListFragment mActionStepListFragment;
    private FragmentManager mFragmentManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_as_list_base, container, false);

        initViews(view);
        setViewsListeners();

        // On the first view creation this adds the child list; on any later call it asks the
        // existing child to reload.
        openActionStepListFragment();

        return view;
    }

    private void initViews(View view){
        mSvActionStep = view.findViewById(R.id.sv_action_step);
    }

    private void setViewsListeners(){
        mSvActionStep.setOnClickListener(new SearchActionPlanListener());
        // Three separate listener instances are registered, but none of them holds state, so they
        // act the same way.
        mSvActionStep.setOnQueryTextFocusChangeListener(new SearchActionPlanListener());
        mSvActionStep.setOnQueryTextListener(new SearchActionPlanListener());
    }

    public void refreshActionSteps(){
        openActionStepListFragment();
    }

    /**
     * The child fragment manager is looked up once and cached for later transactions.
     */
    private FragmentManager getFm() {
        if (mFragmentManager != null)
            return mFragmentManager;
        else
            return mFragmentManager = getChildFragmentManager();
    }

    private FragmentTransaction getFt() {
        return getFm().beginTransaction();
    }

    private void openActionStepListFragment() {
        // A null field means no child was created yet, so one is added; otherwise the existing
        // child reloads from page 1.
        if (mActionStepListFragment == null)
        {
            mActionStepListFragment = new ActionStepListFragment();
            // The tag is the canonical class name. The entry is not added to the back stack, so a
            // back press cannot pop the list and leave the container empty.
            getFt().replace(R.id.lay_action_step_container, mActionStepListFragment, ActionStepListFragment.class.getCanonicalName())
                    .commit();
        }
        else{
            mActionStepListFragment.refreshActionSteps();
        }

    }

    /**
     * Called by the child's scroll listener, so scrolling the list takes focus away from the
     * search field.
     */
    public void onActionPlanListScrolling(){
        mSvActionStep.clearFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        mSvActionStep.clearFocus();
    }

    private class SearchActionPlanListener implements SearchView.OnQueryTextListener, View.OnClickListener, View.OnFocusChangeListener {

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The child may not exist yet, in which case the submitted text is dropped.
            if (mActionStepListFragment != null) {
                mActionStepListFragment.searchActionPlans(query);
            }
            mSvActionStep.clearFocus();
            // Returning true marks the submit as handled by this listener.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing alone does not search; only clearing the text to empty reloads the child with
            // a null query, which drops the search filter.
            if (newText.length() == 0) {
                if (mActionStepListFragment != null) {
                    mActionStepListFragment.searchActionPlans(null);
                }
            }
            // Returning false leaves the SearchView's own handling of text changes in place.
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    }
}
