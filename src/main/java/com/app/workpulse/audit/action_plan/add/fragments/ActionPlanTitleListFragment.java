package com.app.workpulse.audit.action_plan.add.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.activities.AddActionPlanActivity;
import com.app.workpulse.audit.action_plan.add.adapters.PlanTitleListAdapter;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanType;
import com.app.workpulse.audit.action_plan.add.intents.ActionPlanIntent;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.ApRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ActionPlanTitleListFragment extends Fragment {

    // Activity context
    private Activity mContext;

    // TextView
    private TextView mTvNoPlanTitle;

    // SearchView
    private SearchView mSvPlanTitle;

    // Recycler view
    private RecyclerView mRvPlanTitle;

    // List of title
    private List<ApRecord> mPlanTitleList;

    // Adapter
    private PlanTitleListAdapter mPlanTitleListAdapter;

    // Data model
    private ApRecord mTrnActionPlan;
    /**
     * Read from the intent extras and forwarded as-is to the next screen.
     */
    private ActionPlanType mActionPlanType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        mContext = getActivity();

        mPlanTitleList = new ArrayList<>();
        // Fallback object for when the intent has no extras; if the extras lack the record key,
        // the fields end up null.
        mTrnActionPlan = new ApRecord();

        // Intent data must be read before the query starts, since the background task uses the
        // plan's form and category ids.
        getIntentData();
        initViews(view);
        getQuestions();
        return view;
    }

    /**
     * <p>
     * Initializing intent data from parent calling activity
     * </p>
     */
    private void getIntentData() {
        Bundle bundle = mContext.getIntent().getExtras();
        if (bundle != null) {
            mTrnActionPlan = (ApRecord) bundle.getSerializable(ApRecord.class.getCanonicalName());
            mActionPlanType = (ActionPlanType) bundle.getSerializable("extra_action_plan_type");
        }
    }

    private void initViews(View view) {
        mRvPlanTitle = view.findViewById(R.id.rv_category);
        mTvNoPlanTitle = view.findViewById(R.id.tv_no_categories);
        mTvNoPlanTitle.setText(getResources().getString(R.string.no_action_plan));
        mSvPlanTitle = view.findViewById(R.id.sv_category);
        mSvPlanTitle.setOnQueryTextListener(new SearchViewListener());
    }

    /**
     * <p>
     * Calling asynctask to get the titles from the database
     * </p>
     */
    private void getQuestions() {
        new getQuestionsAsyncTask().execute();
    }

    /**
     * <p>
     * Refresh recycler view against data
     * </p>
     */
    private void refreshList() {
        // An empty result shows only the "no action plan" text; the adapter is built the first
        // time data arrives, and later loads only notify it.
        if (mPlanTitleList != null && !mPlanTitleList.isEmpty()) {
            mTvNoPlanTitle.setVisibility(View.GONE);
            if (mPlanTitleListAdapter != null) {
                mPlanTitleListAdapter.notifyDataSetChanged();
            } else {
                setData();
            }
        } else {
            mTvNoPlanTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <p>
     * Display data to the user
     * </p>
     */
    private void setData() {
        RecyclerView.LayoutManager mLlm = new LinearLayoutManager(mContext);
        mRvPlanTitle.setLayoutManager(mLlm);
        mPlanTitleListAdapter = new PlanTitleListAdapter(mPlanTitleList);
        mRvPlanTitle.setAdapter(mPlanTitleListAdapter);
        mPlanTitleListAdapter.setOnItemClickListener(new QuestionsItemClickListener());
        // Set views listeners
        setViewsListeners();
    }

    // Clear the focus of the search view whenever the list scroll state changes
    private void setViewsListeners() {
        mRvPlanTitle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mSvPlanTitle != null) {
                    mSvPlanTitle.clearFocus();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the add screen is passed up to this activity's caller, which also closes
        // this list so the user goes back past it.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * <p>
     * getQuestionsAsyncTask which will run in background and get data from DB
     * </p>
     */
    private class getQuestionsAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Clearing first means a reload does not stack duplicate rows.
            if (!mPlanTitleList.isEmpty()) {
                mPlanTitleList.clear();
            }

            // Fetching available question for particular form id and category
            mPlanTitleList.addAll(DatabaseManager.getInstance().getMasterActionPlanList(mTrnActionPlan.getFormId(), mTrnActionPlan.getCatID()));

            // Fetching those questions for which action plan was already generated
            // and remove from available questions
            if (mTrnActionPlan.getFormId() != null) {
                ArrayList<ApRecord> recordArrayList = DatabaseManager.getInstance().getActionPlanListing(mTrnActionPlan.getAuditId(), mTrnActionPlan.getFormId());
                // The list is always non-null here; the real guard is the record count.
                if (mPlanTitleList != null && recordArrayList.size() > 0) {
                    for (int j = 0; j < recordArrayList.size(); j++) {
                        String relQuestionId = recordArrayList.get(j).getRelQuestionID();
                        // Walks backwards so that removing an item does not shift indexes not yet
                        // checked; the match ignores case.
                        for (int i = mPlanTitleList.size() - 1; i >= 0; i--) {
                            if (mPlanTitleList.get(i).getRelQuestionID().equalsIgnoreCase(relQuestionId)) {
                                mPlanTitleList.remove(i);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // onPostExecute runs on the main thread, so views are only touched after the
            // background load is done.
            refreshList();
        }
    }

    /**
     * <p>
     * Implementing custom interface whenever user click the item,
     * it will copy the title and related question id into the action plan and
     * open the add action plan screen
     * </p>
     */
    private class QuestionsItemClickListener implements PlanTitleListAdapter.PlanTitleListItemListener {

        @Override
        public void onItemClickListener(ApRecord mRelatedTitle) {
            Intent mAddActionPlanIntent = new Intent(mContext, AddActionPlanActivity.class);
            // Updating fields which are required in the add action plan screen
            mTrnActionPlan.setRelQuestionID(mRelatedTitle.getRelQuestionID());
            mTrnActionPlan.setMstTitleId(mRelatedTitle.getMstTitleId());
            mTrnActionPlan.setActionItem(mRelatedTitle.getActionItem());
            mTrnActionPlan.setDesc(mRelatedTitle.getDesc());
            mAddActionPlanIntent.putExtra(ApRecord.class.getCanonicalName(), mTrnActionPlan);
            mAddActionPlanIntent.putExtra("extra_action_plan_type", mActionPlanType);
            // Any request code works here, as onActivityResult only checks resultCode.
            startActivityForResult(mAddActionPlanIntent, ActionPlanIntent.RC_ADD_AP);
        }

        @Override
        public void noItemsVisible(boolean mIsAllItemHidden) {
            // To show "no result found" view if no cards are visible on the screen
            if (mIsAllItemHidden) {
                mTvNoPlanTitle.setVisibility(View.VISIBLE);
            } else {
                mTvNoPlanTitle.setVisibility(View.GONE);
            }
        }

    }

    /**
     * <p>
     * Implemented queryTextListener for SearchView
     * </p>
     */
    private class SearchViewListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (mPlanTitleListAdapter != null) {
                mPlanTitleListAdapter.getFilter().filter(newText);
            }
            return false;
        }
    }
}
