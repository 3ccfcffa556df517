/*
 * Shows action plans as a paged grid inside a parent fragment, loading each page from the plan
 * search API in the background and appending it to one list. Each request is built from the
 * fragment's state: page number, audit id, parent option, search query and filter arrays. Every
 * entry point (swipe, search, option change, return from another screen) adjusts that state and
 * then calls getActionPlans. The callback parses the JSON, clears the list when page 1 arrives,
 * and either notifies the existing adapter or builds it. Scrolling to the end asks for the next
 * page while no load is running and the last response reports more data.
 */
package com.app.workpulse.audit.action_plan.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.intents.ActionPlanIntent;
import com.app.workpulse.audit.action_plan.view.activities.ActionPlanDetailActivity;
import com.app.workpulse.audit.action_plan.view.adapters.ActionPlanListAdapter;
import com.app.workpulse.audit.action_plan.view.defined_data_type.ActionPlanParentOption;
import com.app.workpulse.audit.action_plan.view.handlers.GetDataHandler;
import com.app.workpulse.audit.action_plan.view.models.requests.GetActionPlansRequest;
import com.app.workpulse.audit.action_plan.view.models.responses.GetActionPlansResponse;
import com.app.workpulse.audit.action_plan.view.views.ActionPlanView;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.filters.defined_data_types.DateRangeDataType;
import com.app.workpulse.audit.filters.intents.FilterIntent;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.util.NetworkDetector;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ActionPlanListFragment extends Fragment {

    public static final String LOG_TAG = ActionPlanListFragment.class.getCanonicalName();

    public static final String EXTRA_AUDIT_ID = "extra_audit_id";
    public static final String EXTRA_OBJECT = "extra_object";

    private SwipeRefreshLayout mSrlAp;
    private RecyclerView mRvAp;
    private LinearLayout mLayApList;
    private TextView mTvFilterResult;
    private TextView mTvNoData;

    /**
     * Backing list for the grid. After onCreateView it is cleared, extended and edited in place
     * rather than reassigned, so the adapter built on it can be refreshed with
     * notifyDataSetChanged.
     */
    private List<GetActionPlansResponse.PlanList> mActionPlans;
    private ActionPlanListAdapter mActionPlanListAdapter;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Filter fields are sent with every request. They are set together from the filter screen's
     * result and cleared together by clearFilters, where null means no filter of that kind.
     */
    private DateRangeDataType mDateRange;
    private String[] mFormIds;
    private String[] mLocationIds;
    private String[] mEmployeeIds;
    private String[] mResEmployeeIds;
    private String[] mStatusIds;
    private String mSearchQuery;
    private String mAuditId;

    private GetActionPlansRequest mActionPlansRequest;
    /**
     * Last parsed page. Its hasMoreData decides whether scrolling may request another page.
     */
    private GetActionPlansResponse mActionPlansResponse;
    private ActionPlanParentOption mActionPlanParentOption;

    private Context mContext;
    /**
     * One-based page number sent with the request. Scrolling raises it by one, every reset path
     * sets it back to 1, and a failed load of a later page lowers it again.
     */
    private int mPageNo;
    /**
     * True from the start of a request until its callback runs. The scroll listener checks it so
     * it does not fire a second page request while one is still loading.
     */
    private boolean isLoading;
    private final ListScrollListener mListScrollListener = new ListScrollListener();

    /**
     * Request codes passed to startActivityForResult, used by onActivityResult to tell which
     * screen returned.
     */
    private final int RC_AP_DETAILS = 101;
    private final int RC_CLOSE_AP = 102;
    private final int RC_COMMENTS_AP = 103;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the adapter and grid lets the column count follow the new screen
        // configuration.
        setActionPlans();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_action_plan_list, container,false);

        // Without arguments the audit id is empty and the default parent option is used. If
        // arguments exist but hold no option, getSerializable yields null.
        mAuditId = getArguments() != null ? getArguments().getString(EXTRA_AUDIT_ID):"";
        mActionPlanParentOption = getArguments() != null ? (ActionPlanParentOption) getArguments().getSerializable(ActionPlanParentOption.class.getCanonicalName()) : ActionPlanParentOption.getDefault();
        // Because the adapter starts as null, the first non-empty result goes through
        // setActionPlans and builds the grid.
        mActionPlans = new ArrayList<>();
        mActionPlanListAdapter = null;
        initViews(view);
        setViewsListeners();
        // Set to page 1 with no search before the first fetch.
        initApListingComponent();
        getActionPlans();

        return view;
    }

    private void initViews(View view) {
        mSrlAp     = view.findViewById(R.id.srl_ap);
        mRvAp      = view.findViewById(R.id.rv_ap);
        mLayApList = view.findViewById(R.id.lay_ap_list);
        mTvFilterResult = view.findViewById(R.id.tv_filter_result);
        mTvNoData  = view.findViewById(R.id.tv_no_data);
    }

    private void setViewsListeners() {
        mSrlAp.setOnRefreshListener(new ListViewsListeners());
    }

    private void initApListingComponent() {
        mPageNo = 1;
        mSearchQuery = null;
    }

    /**
     * Changing the parent option reloads from page 1 but keeps the current search query and
     * filters.
     */
    public void setActionPlanParentOption(ActionPlanParentOption actionPlanParentOption) {
        mActionPlanParentOption = actionPlanParentOption;
        mPageNo = 1;
        getActionPlans();
    }

    /**
     * The query stays in effect for later pages and refreshes until another search replaces it or
     * an added plan resets it to null.
     */
    public void searchActionPlans(String query) {
        mPageNo = 1;
        mSearchQuery = query;
        getActionPlans();
    }

    /**
     * This restarts from page 1, so page 1 replaces the loaded results.
     */
    public void refreshActionPlans() {
        mPageNo = 1;
        getActionPlans();
    }

    /**
     * Returns a two-element array: [0] is the full URL (base API URL, "api/plan/search", then the
     * request's query part) and [1] is the authorization value, token type and token joined by a
     * space. For example, type "Bearer" and token "abc" give "Bearer abc".
     */
    private String[] getActionPlansRequest() {
        final UserPreference userPreference = new UserPreference(getActivity());
        String auth = userPreference.getTokenType() + " " + userPreference.getLoginAuth();

        String url   = new APIPreference(getActivity()).getAPIUrl() + "api/plan/search";
        mActionPlansRequest = new GetActionPlansRequest(mPageNo, userPreference.getEmpId(),
                mAuditId, mActionPlanParentOption, mDateRange, mSearchQuery,
                mFormIds, mLocationIds, mEmployeeIds, mResEmployeeIds, mStatusIds);

        url += mActionPlansRequest.getApListRequest();

        return new String[]{url, auth};
    }

    /**
     * With a connection, this marks loading, shows the spinner and starts GetDataHandler with URL
     * and auth. The callback clears both flags and hands the body to showActionPlans. Offline, it
     * only stops the spinner and shows a dialog, leaving the page number as it was.
     */
    public void getActionPlans() {
        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet())
        {
            isLoading = true;
            mSrlAp.setRefreshing(true);
            String[] request = getActionPlansRequest();
            new GetDataHandler(getActivity(),response -> {
                    isLoading = false;
                    mSrlAp.setRefreshing(false);
                    showActionPlans(response);
                }).execute(request[0],request[1]);
        }else {
            mSrlAp.setRefreshing(false);
            DailogService.showDailog(getActivity(), "Network Error!!", "Internet Connection not available.");
        }
    }

    /**
     * On status 200 with a body, page 1 replaces the list and later pages append to it. For
     * example, page 1 with 10 items gives 10, and page 2 with 10 more gives 20. A null body with
     * 200 only updates the views. If parsing or appending throws, the list keeps its earlier
     * items, the views are refreshed and an error dialog is shown.
     */
    private void showActionPlans(String response) {
        // Success is judged from the shared Constant.STATUS_CODE, not from the response body;
        // GetDataHandler sets it to this request's status just before the callback.
        if (Constant.STATUS_CODE == 200) {
            try {
                if (response != null) {
                    mActionPlansResponse = new Gson().fromJson(response, GetActionPlansResponse.class);

                    if(mPageNo == 1)
                        mActionPlans.clear();
                    mActionPlans.addAll(mActionPlansResponse.getInboxList());
                }
                refreshList();
            } catch (Exception e) {
                e.printStackTrace();
                refreshList();
                DailogService.showDailog(getActivity(), "Error!!", "Unable to load action plans.");
            }
        } else {
            // Stepping back lets the next scroll ask for the same page again. For example, if page
            // 3 fails, mPageNo becomes 2 and the next scroll requests 3. Page 1 stays at 1.
            if (mPageNo > 1) {
                mPageNo--;
            }
            DailogService.errorDialog((Activity) mContext, response, Constant.STATUS_CODE);
        }
    }

    /**
     * Switches between the list and the no-data text. An existing adapter is only notified, and
     * the grid is built the first time the list has items.
     */
    private void refreshList() {
        if(mActionPlans != null && mActionPlans.size() > 0){
            mLayApList.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            if (mActionPlanListAdapter != null) {
                mActionPlanListAdapter.notifyDataSetChanged();
            } else {
                setActionPlans();
            }
        }else {
            mLayApList.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This rebuilds the adapter and grid so the column count follows the device. It is called
     * again on configuration change, and the RecyclerView keeps a single scroll listener.
     */
    private void setActionPlans() {
        if(mActionPlans != null && mActionPlans.size() > 0){
            int noOfColumn = DeviceUtil.getNoOfColumn(mContext);
            mLayApList.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);

            mActionPlanListAdapter = new ActionPlanListAdapter(getActivity(), mActionPlans);
            // The scroll listener reads positions from this field, so it is replaced together with
            // the RecyclerView's layout manager to keep the counts in step with the grid on
            // screen.
            mGridLayoutManager = new GridLayoutManager(getActivity(),noOfColumn, GridLayoutManager.VERTICAL,false);
            mRvAp.setLayoutManager(mGridLayoutManager);
            mRvAp.setItemAnimator(new DefaultItemAnimator());
            mRvAp.setAdapter(mActionPlanListAdapter);
            mRvAp.removeOnScrollListener(mListScrollListener);
            mRvAp.addOnScrollListener(mListScrollListener);
            // Gives the adapter the same column count used by the grid.
            mActionPlanListAdapter.setNoOfColumn(noOfColumn);
            mActionPlanListAdapter.setOnItemClickListener(new ListViewsListeners());
        }
        else {
            mLayApList.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_CLOSE_AP) {
            mPageNo = 1;
            getActionPlans();
        }

        if (requestCode == RC_COMMENTS_AP) {
            mPageNo = 1;
            getActionPlans();
        }

        if (requestCode == ActionPlanIntent.RC_ADD_AP) {
            // After adding a plan, the page, search query and filters are all reset so the plan is
            // fetched with an unfiltered first page. The scroll to the top is requested right
            // after the fetch starts.
            initApListingComponent();
            clearFilters();
            getActionPlans();
            mRvAp.smoothScrollToPosition(0);
        }

        // Apply Filter Section
        if (requestCode == FilterIntent.RC_FILTER_RESULTS) {
            if (data != null && data.getExtras() != null) {
                mLocationIds = data.getExtras().getStringArray("extra_location_ids");
                mEmployeeIds = data.getExtras().getStringArray("extra_employee_ids");
                mResEmployeeIds = data.getExtras().getStringArray("extra_res_employee_ids");
                mFormIds = data.getExtras().getStringArray("extra_form_ids");
                mStatusIds = data.getExtras().getStringArray("extra_app_status_ids");
                mDateRange = (DateRangeDataType) data.getExtras().getSerializable("extra_date_range");
                
                mPageNo = 1;
                getActionPlans();
            } else {
                // A result without extras clears the filter fields without a new request, so the
                // list on screen stays as it is until the next load.
                clearFilters();
            }
        }
        
        // Show Action Plan Section
        if (resultCode == Activity.RESULT_OK && requestCode == RC_AP_DETAILS && data != null) {
            // When the detail screen returns the edited plan, the entry with the same id is
            // replaced in place with no network call. If no id matches, nothing changes. Without a
            // returned plan, page 1 is reloaded.
            if (data.getSerializableExtra(EXTRA_OBJECT)!=null){
                GetActionPlansResponse.PlanList planList = (GetActionPlansResponse.PlanList) data.getSerializableExtra(EXTRA_OBJECT);
                for (int index = 0; index < mActionPlans.size(); index++) {
                    if (mActionPlans.get(index).getId() == planList.getId()) {
                        mActionPlans.set(index, planList);
                        if (mActionPlanListAdapter != null) {
                            mActionPlanListAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }else {
                mPageNo = 1;
                getActionPlans();
            }
        }
    }

    /**
     * Only the filter fields are reset. The search query and page number are left unchanged.
     */
    private void clearFilters() {
        mLocationIds = null;
        mEmployeeIds = null;
        mResEmployeeIds = null;
        mFormIds = null;
        mStatusIds = null;
        mDateRange = null;
    }

    /**
     * One stateless class handles both the swipe refresh and the item actions. A new instance is
     * attached each time the grid is built.
     */
    private class ListViewsListeners implements SwipeRefreshLayout.OnRefreshListener, ActionPlanView.ActionPlanViewInterface {

        @Override
        public void onRefresh() {
            mPageNo = 1;
            getActionPlans();
        }

        @Override
        public void viewActionPlanSteps(@NonNull GetActionPlansResponse.PlanList planList) {
            Intent intent   = new Intent(getActivity(), ActionPlanDetailActivity.class);
            intent.putExtra("extra_action_plan_id", planList.getId());
            intent.putExtra("extra_show_action_plan_steps", true);
            startActivityForResult(intent,RC_AP_DETAILS);
        }

        @Override
        public void viewActionPlan(@NonNull GetActionPlansResponse.PlanList planList) {
            Intent intent   = new Intent(getActivity(), ActionPlanDetailActivity.class);
            intent.putExtra("extra_action_plan_id", planList.getId());
            startActivityForResult(intent,RC_AP_DETAILS);
        }

        @Override
        public void closeActionPlan(@NonNull GetActionPlansResponse.PlanList planList) {

        }

        @Override
        public void showComments(@NonNull GetActionPlansResponse.PlanList planList) {
        }
    }
    
    private class  ListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            ((ActionPlanFragment)getParentFragment()).onActionPlanListScrolling();

            int visibleItemCount = mGridLayoutManager.getChildCount();
            int totalItemCount   = mGridLayoutManager.getItemCount();
            int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is reached
            if (!isLoading && mActionPlansResponse.hasMoreData()) {
                // For example, with 20 items, the first visible at position 14 and 6 visible, 14 +
                // 6 >= 20, so the next page is requested. A first position of -1, meaning no items
                // are laid out, is excluded. Connectivity is checked before the page number is
                // raised, so going offline does not advance it.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount && firstVisibleItem >= 0
                        && new NetworkDetector().isConnectingToInternet()) {
                    mPageNo++;
                    getActionPlans();
                }
            }
        }
    }
}
