/*
 * Lists the categories a user can choose from when creating an action plan, then hands the chosen
 * category on to the title list screen. onCreateView reads the action plan record and plan type
 * from the host activity's intent, wires the search box, and starts a background task that loads
 * categories from the database. For AD_HOC plans every category is shown; for AUDIT_BASED plans
 * only the form's categories that still have questions without an action plan remain. When the
 * chain of screens returns RESULT_OK, this fragment passes that result up and finishes its
 * activity.
 */
package com.app.workpulse.audit.action_plan.add.fragments;

import android.annotation.SuppressLint;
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
import com.app.workpulse.audit.action_plan.add.activities.ActionPlanTitleListActivity;
import com.app.workpulse.audit.action_plan.add.adapters.CategoryAdapter;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanType;
import com.app.workpulse.audit.action_plan.add.intents.ActionPlanIntent;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.model.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class CategoryFragment extends Fragment {

    // Activity context
    private Activity mContext;

    // TextViews
    private TextView mTvNoCategories;

    // SearchView
    private SearchView mSvCategory;

    // Recycler view
    private RecyclerView mRvCategories;

    // The adapter for categories
    private CategoryAdapter mCategoriesListAdapter;

    // List of categories
    private List<FilterSubCategories> mCategoriesList;
    /**
     * The action plan being built; it arrives from the intent, gets its category set on a click,
     * and is sent on to the next screen.
     */
    private ApRecord mTrnActionPlan;
    /**
     * Chooses which category query the background task runs.
     */
    private ActionPlanType mActionPlanType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        mContext = getActivity();
        mCategoriesList = new ArrayList<>();
        // Replaced by getIntentData when the intent has extras; this default is kept only when
        // there are none.
        mTrnActionPlan = new ApRecord();

        // Must run before getCategories, since the background task reads the record and type set
        // here.
        getIntentData();
        initViews(view);
        getCategories();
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
            // Callers put both extras under these keys, and the same keys are used when passing
            // the record onward.
            mTrnActionPlan = (ApRecord) bundle.getSerializable(ApRecord.class.getCanonicalName());
            mActionPlanType = (ActionPlanType) bundle.getSerializable("extra_action_plan_type");
        }
    }

    private void initViews(View view) {
        mRvCategories = view.findViewById(R.id.rv_category);
        mTvNoCategories = view.findViewById(R.id.tv_no_categories);
        mSvCategory = view.findViewById(R.id.sv_category);
        mSvCategory.setOnQueryTextListener(new SearchViewListener());
    }

    /**
     * get the categories from the database.
     */
    private void getCategories() {
        new getCategoriesAsyncTask().execute();
    }

    /**
     * Refresh the categories list against the data
     */
    private void refreshList() {
        // Empty or missing data shows the no-categories text and creates no adapter.
        if (mCategoriesList != null && !mCategoriesList.isEmpty()) {
            mTvNoCategories.setVisibility(View.GONE);
            // The adapter holds this same list object, so after a later reload a change
            // notification is enough.
            if (mCategoriesListAdapter != null) {
                mCategoriesListAdapter.notifyDataSetChanged();
            } else {
                setData();
            }
        } else {
            mTvNoCategories.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Display data to the user
     */
    private void setData() {
        RecyclerView.LayoutManager mLlm = new LinearLayoutManager(mContext);
        mRvCategories.setLayoutManager(mLlm);
        // Passes the shared list itself, which the background task clears and refills.
        mCategoriesListAdapter = new CategoryAdapter(mCategoriesList);
        mRvCategories.setAdapter(mCategoriesListAdapter);
        mCategoriesListAdapter.setOnItemClickListener(new CategoriesItemClickListener());

        // Set views listeners
        setViewsListeners();
    }

    // Clear the focus of the search view whenever the list scroll state changes
    private void setViewsListeners() {
        mRvCategories.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mSvCategory != null) {
                    mSvCategory.clearFocus();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the title list screen is forwarded with its data to this activity's
        // caller, closing the whole chain; any other result leaves the user on this list.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * getCategoriesAsyncTask which will run in background and get data from DB
     */
    @SuppressLint("StaticFieldLeak")
    private class getCategoriesAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Clears before loading so that a repeated run does not duplicate categories.
            if (!mCategoriesList.isEmpty()) {
                mCategoriesList.clear();
            }
            // Only two types exist, so exactly one of the two queries runs.
            switch (mActionPlanType) {
                case AD_HOC:
                    mCategoriesList.addAll(DatabaseManager.getInstance().getCategoryList());
                    break;
                case AUDIT_BASED:
                    mCategoriesList.addAll(DatabaseManager.getInstance().getFormCategoryList(mTrnActionPlan.getFormId()));
                    // Only audit-based lists are pruned; AD_HOC lists keep every category.
                    updateCategoryList();
                    break;
            }
            return null;
        }

        /**
         * <p>
         * Fetching questions from db and removing questions_categories from category
         * list for which all the questions having action plan created
         * </p>
         */
        private void updateCategoryList() {
            // Plans already made for this audit and form, and all questions of the form; both
            // lists are fetched once and scanned for every category.
            ArrayList<ApRecord> recordArrayList = DatabaseManager.getInstance().getActionPlanListing(mTrnActionPlan.getAuditId(), mTrnActionPlan.getFormId());
            ArrayList<QuestionEntity> questionEntityArraylist = DatabaseManager.getInstance().getFormSpecificQuestions(mTrnActionPlan.getFormId());
            if (mCategoriesList.size() > 0) {  // Go through all the available categories
                // Walks backwards so that removing index i does not shift categories not yet
                // visited.
                for (int i = mCategoriesList.size() - 1; i >= 0; i--) {
                    String categoryId = mCategoriesList.get(i).getCategoryId();
                    int count = 0;
                    // count ends as the number of the form's questions in this category.
                    for (int j = 0; j < questionEntityArraylist.size(); j++) {
                        if (questionEntityArraylist.get(j).getCategoryId().equalsIgnoreCase(categoryId)) {  // Check if category related questions are
                            // available
                            count++;
                        }
                    }
                    if (count != 0) {  // Checking if there are questions available or not
                        // Each existing plan in this category uses up one question: with 3
                        // questions, 2 plans take count from 3 to 1 and the category stays, while
                        // a third plan brings it to 0 and removes it.
                        for (int m = recordArrayList.size() - 1; m >= 0; m--) {
                            if (recordArrayList.get(m).getCatID().equalsIgnoreCase(categoryId)) {
                                count--;
                            }
                            if (count == 0) {  // if all questions are having related action plan then that category will removed
                                mCategoriesList.remove(i);
                                // break stops the scan because category i is gone and must not be
                                // removed twice.
                                break;
                            }
                        }
                    } else {
                        mCategoriesList.remove(i);  // If there are no questions available for particular category then it will remove the category
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // refreshList touches views, so it runs here on the main thread rather than in
            // doInBackground.
            refreshList();
        }
    }

    /**
     * Implementing CustomItemClickListener from Adapter for recyclerview
     * on item click listener
     */
    private class CategoriesItemClickListener implements CategoryAdapter.CategoryListItemListener {

        @Override
        public void onItemClickListener(String categoryID, String categoryName) {
            // The selected category is written onto the shared record before the record is sent
            // on.
            mTrnActionPlan.setCatID(categoryID);
            mTrnActionPlan.setCatName(categoryName);
            //start title list activity by passing the action plan with the selected category
            Intent intent = new Intent(mContext, ActionPlanTitleListActivity.class);
            intent.putExtra(ApRecord.class.getCanonicalName(), mTrnActionPlan);
            intent.putExtra("extra_action_plan_type", mActionPlanType);
            // Started for a result so that the title list screen's RESULT_OK comes back to
            // onActivityResult.
            startActivityForResult(intent, ActionPlanIntent.RC_ADD_AP);
        }

        @Override
        public void noItemsVisible(boolean noItemsVisible) {
            // The adapter's filter reports whether every item is hidden, so a search with no
            // matches shows the empty text.
            if (noItemsVisible) {
                mTvNoCategories.setVisibility(View.VISIBLE);
            } else {
                mTvNoCategories.setVisibility(View.GONE);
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
            // false leaves submit to the SearchView; filtering already follows every text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Before the first load finishes no adapter exists, so typing then filters nothing.
            if (mCategoriesListAdapter != null)
                mCategoriesListAdapter.getFilter().filter(newText);
            return false;
        }
    }
}
