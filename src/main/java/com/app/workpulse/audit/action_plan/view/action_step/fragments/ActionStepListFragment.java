/*
 * Loads action steps for the logged-in employee page by page from the search endpoint and shows
 * them in a grid with pull-to-refresh and an empty-state text. getActionSteps builds the URL from
 * mPageNo, PAGE_SIZE, the employee id and the optional mSearchQuery, runs GetDataHandler, and its
 * callback passes the body to showActionSteps. Page 1 replaces mActionSteps and later pages append
 * to it. The adapter is built once, on the first non-empty result, and notified afterwards.
 * Scrolling near the end requests the next page while the last response reports more data.
 * Returning from a detail screen patches the tapped step's status in place.
 */
package com.app.workpulse.audit.action_plan.view.action_step.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.action_step.activities.ActionStepDetailActivity;
import com.app.workpulse.audit.action_plan.view.action_step.adapters.ActionStepAdapter;
import com.app.workpulse.audit.action_plan.view.action_step.intents.ActionStepIntent;
import com.app.workpulse.audit.action_plan.view.action_step.models.responses.ActionStepResponse;
import com.app.workpulse.audit.action_plan.view.handlers.GetDataHandler;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.preference.UserPreference;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.util.NetworkDetector;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActionStepListFragment extends Fragment {

    private Context mContext;
    private RecyclerView mRvActionStep ;
    private SwipeRefreshLayout mSrlActionStep;
    private TextView mTvNoData;
    /**
     * This same list object is handed to the adapter, so changing it and calling
     * notifyDataSetChanged updates the grid without building a new adapter.
     */
    private List<ActionStepResponse.StepList> mActionSteps;
    /**
     * The latest parsed response; the scroll listener reads its hasMoreData flag to decide whether
     * another page exists.
     */
    private ActionStepResponse mActionStepResponse ;
    private ActionStepAdapter mActionStepAdapter;
    private GridLayoutManager mGridLayoutManager ;

    private String mEmpId;
    /**
     * One-based page index sent as pageNo, reset to 1 by search, refresh and pull-to-refresh.
     */
    private int mPageNo;
    private final int PAGE_SIZE = 50;
    private String mSearchQuery;

    /**
     * Set while a request is in flight, so the scroll listener does not start a second page load.
     */
    private boolean isLoading ;
    /**
     * Index of the step opened in the detail screen, or -1 when no result is pending.
     */
    private int mClickedItemPosition = -1;

    public ActionStepListFragment(){}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_as_list_child, container, false);

        mActionSteps  = new ArrayList<>();
        // A recreated view has a new RecyclerView, so the adapter is cleared and rebuilt on the
        // first non-empty result.
        mActionStepAdapter = null;

        initViews(view);
        setViewsListeners();

        initActionStepListingComponent();
        getActionSteps();

        return view;
    }

    /**
     * A new or cleared query starts again at page 1, so the results replace the previous list.
     */
    public void searchActionPlans(String aQuery) {
        mPageNo = 1;
        mSearchQuery = aQuery;
        getActionSteps();

    }

    private void initViews(View view){
        mSrlActionStep = view.findViewById(R.id.srl_action_step);
        mRvActionStep = view.findViewById(R.id.rv_action_step);
        mTvNoData = view.findViewById(R.id.tv_no_data);
    }

    private void setViewsListeners(){
        mSrlActionStep.setOnRefreshListener(new ListViewsListeners());
    }

    private void initActionStepListingComponent() {
        mPageNo = 1;
        mSearchQuery = null;
    }

    public void refreshActionSteps(){
        // Reloads from page 1, keeping the current query, so page 1 replaces the loaded results.
        mPageNo = 1;
        getActionSteps();
    }

    /**
     * When offline, only the refresh spinner is stopped and a dialog is shown; isLoading and
     * mPageNo stay unchanged.
     */
    private void getActionSteps() {
        NetworkDetector networkDetector = new NetworkDetector();
        if (networkDetector.isConnectingToInternet()) {
            isLoading = true;
            mSrlActionStep.setRefreshing(true);
            String[] request = getActionStepListRequest();
            GetDataHandler listAPIHander = new GetDataHandler(getActivity(), body -> {
                // isLoading is cleared before the body is handled, so pagination can resume
                // whatever the outcome.
                isLoading = false;
                mSrlActionStep.setRefreshing(false);
                showActionSteps(body);
            });
            // The handler gets the URL and the authorization token from getActionStepListRequest.
            listAPIHander.execute(new String[]{request[0], request[1]});
        } else {
            mSrlActionStep.setRefreshing(false);
            DailogService.showDailog(getActivity(), "Network Error!!", "Internet Connection not available.");
        }
    }

    private String[] getActionStepListRequest(){
        UserPreference userPreference = new UserPreference(mContext);
        // The header value is the token type and the login auth joined by a single space.
        String token = userPreference.getTokenType() + " " + userPreference.getLoginAuth();

        APIPreference pref = new APIPreference(mContext);
        String url = pref.getAPIUrl() + "api/actionStep/search?";
        String params =  getRequestParameters();
        url = url+params;
        String[] requestParam = new String[]{url, token};

        return requestParam;
    }

    private String getRequestParameters(){
        // The employee id is read from preferences once and then reused for every request.
        if(mEmpId==null) {
            UserPreference userPreference = new UserPreference(mContext);
            mEmpId = userPreference.getEmpId();
        }
        // For page 2 this gives "pageNo=2&pageSize=50&empId=" followed by the id.
        String params =  "pageNo=" + mPageNo +"&pageSize=" + PAGE_SIZE +"&empId="+mEmpId;
         if(mSearchQuery!=null){
             try {
                 // The query is URL-encoded as UTF-8, so "open items" is sent as
                 // "searchBy=open+items".
                 params = params +"&searchBy=" + URLEncoder.encode(mSearchQuery, "UTF-8");
             } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
             }
         }
        return params;
    }

    private void showActionSteps(String body) {
        // Success is judged by the shared Constant.STATUS_CODE, not by anything carried with the
        // body.
        if (Constant.STATUS_CODE == 200) {
            try {
                if (body != null) {
                    mActionStepResponse = new Gson().fromJson(body, ActionStepResponse.class);
                    // Only page 1 clears the list; later pages append after the rows already
                    // shown.
                    if(mPageNo ==1){
                        mActionSteps.clear();
                    }
                    mActionSteps.addAll(mActionStepResponse.getStepList());
                }
                refreshList();
            } catch (Exception e) {
                e.printStackTrace();
                refreshList();
                DailogService.showDailog(getActivity(), "Error!!", "Unable to load action steps.");
            }
        } else {
            // A failed page load steps the page back, so a request for page 3 that fails leaves
            // mPageNo at 2 and the next scroll asks for page 3 again.
            if (mPageNo > 1) {
                mPageNo--;
            }
            DailogService.errorDialog((Activity) mContext, body, Constant.STATUS_CODE);
        }
    }

    private void refreshList() {

        // A non-empty list shows the grid and an empty one shows the no-data text.
        if(mActionSteps!=null && mActionSteps.size()>0){
            mRvActionStep.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            if(mActionStepAdapter!=null) {
                mActionStepAdapter.notifyDataSetChanged();
            }
            else{
                // The first non-empty result builds the adapter; later results only notify it.
                setStepsList();
            }
        }else{
            mRvActionStep.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void setStepsList() {

        if(mActionSteps!=null && mActionSteps.size()>0){
            mRvActionStep.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);

            // The column count from DeviceUtil is given to both the grid layout and the adapter.
            int noOfColumn = DeviceUtil.getNoOfColumn(mContext);
            mActionStepAdapter = new ActionStepAdapter(mActionSteps, mContext);
            mGridLayoutManager = new GridLayoutManager(getActivity(), noOfColumn, GridLayoutManager.VERTICAL, false);

            mRvActionStep.setLayoutManager(mGridLayoutManager);
            mRvActionStep.setItemAnimator(new DefaultItemAnimator());
            mRvActionStep.setAdapter(mActionStepAdapter);
            mActionStepAdapter.setNoOfColumn(noOfColumn);
            // The scroll listener is added only here, so it is registered once per adapter
            // creation.
            mRvActionStep.addOnScrollListener(new ListScrollListener());
            mActionStepAdapter.setOnStepItemClickListener(new ListViewsListeners());
        }else{
            mRvActionStep.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the detail screen launched in onStepClick.
        if(resultCode==Activity.RESULT_OK){
            if(requestCode ==ActionStepIntent.RC_AS_DETAIL){
                // requireNonNull throws if a RESULT_OK result arrives without an intent.
                Bundle extras = Objects.requireNonNull(data).getExtras();
                if(extras!=null) {
                    if (mClickedItemPosition >= 0) {
                        int updatedStatusId = extras.getInt("extra_status_id");
                        String completedOn = extras.getString("extra_completed_date");
                        // The step is updated in place, with the name and color looked up from
                        // AppStatusManager by the new status id, instead of reloading the list.
                        mActionSteps.get(mClickedItemPosition).getStatus().setId(updatedStatusId);
                        mActionSteps.get(mClickedItemPosition).getStatus().setName(AppStatusManager.getInstance().getStatusName(updatedStatusId));
                        mActionSteps.get(mClickedItemPosition).getStatus().setColor(AppStatusManager.getInstance().getStatusColor(updatedStatusId));
                        mActionSteps.get(mClickedItemPosition).setCompletedOn(completedOn);
                        // The position is reset so a later result cannot patch the same row again.
                        mClickedItemPosition = -1;

                        if(mActionStepAdapter!=null) {
                            mActionStepAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private class ListViewsListeners implements SwipeRefreshLayout.OnRefreshListener, ActionStepAdapter.OnStepItemClickListener {

        @Override
        public void onRefresh() {
            // Pull-to-refresh keeps the current search query and reloads from page 1.
            mPageNo = 1;
            getActionSteps();
        }

        @Override
        public void onStepClick(ActionStepResponse.StepList aStep, int aPosition) {
            // The position is kept so onActivityResult knows which row to update.
            mClickedItemPosition = aPosition;
            ActionStepIntent intent = new ActionStepIntent(mContext, ActionStepDetailActivity.class);
            intent.putExtra("extra_step_id", aStep.getId());
            intent.putExtra("extra_step_detail_screen_title", getResources().getString(R.string.as_detail));
            startActivityForResult(intent, ActionStepIntent.RC_AS_DETAIL);
        }
    }

    private class ListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            ((ActionStepFragment)Objects.requireNonNull(getParentFragment())).onActionPlanListScrolling();

            int visibleItemCount = mGridLayoutManager.getChildCount();
            int totalItemCount = mGridLayoutManager.getItemCount();
            int firstVisibleItemPosition = mGridLayoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is visible
            if (!isLoading && mActionStepResponse.isHasMoreData()) {
                // With 50 rows loaded, first visible position 40 and 10 rows visible, 40 + 10 >=
                // 50 triggers the next page.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0
                        && new NetworkDetector().isConnectingToInternet()) {
                    // The page counter is raised before the request, and the failure path in
                    // showActionSteps lowers it again.
                    mPageNo++;
                    getActionSteps();
                }
            }
        }
    }
}
