/*
 * Shows one action step's details. onCreateView sizes the fragment, requests the step from the
 * API, parses the JSON body with Gson into the step object, and fills the title, description, due
 * date, progress bar and the list of assigned users. The request uses the id of the step passed to
 * newInstance, so that argument must be present before the view is created. Tapping a user opens
 * ActionStepDetailActivity for a result. An OK result with extras marks the fragment for refresh
 * and fetches the step again, and the host reads that mark through shouldRefreshOnBack.
 */
package com.app.workpulse.audit.action_plan.view.action_step.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.view.action_step.activities.ActionStepDetailActivity;
import com.app.workpulse.audit.action_plan.view.action_step.adapters.AsUsersAdapter;
import com.app.workpulse.audit.action_plan.view.action_step.intents.ActionStepIntent;
import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;
import com.app.workpulse.audit.action_plan.view.models.responses.GetActionPlansResponse;
import com.app.workpulse.audit.handlers.GetApiDataTask;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.util.ProgressbarUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unused")
public class ApActionStepDetailFragment extends Fragment {

    /**
     * Bundle key for the column count. A value of 1 or less gives a single-column list, and
     * anything larger gives a grid.
     */
    public static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Bundle key for the serialized step whose id drives the detail request.
     */
    public static final String ARG_COLUMN_OB = "column-ob";
    private int mColumnCount = 1;
    private TextView mTvTitle;
    private TextView mTvDescription;
    private TextView mTvEndDate;
    private FrameLayout mLayPb;
    private ProgressBar mPb;
    private TextView mTvPercentage;
    private RecyclerView mRv;
    private TextView mTvNoData;
    private AsUsersAdapter mAsUserListAdapter;
    private Context mContext;
    /**
     * Starts as the step from the arguments and is replaced by the parsed API response after each
     * successful fetch.
     */
    private GetActionPlansResponse.Step mStepOb;
    /**
     * Handed to AsUsersAdapter, so it is cleared and refilled in place rather than reassigned.
     */
    private List<ActionStepEmployeeDetails> mUserList;
    private ActionPlanMode mActionPlanMode;
    /**
     * Callback the users adapter invokes with the tapped row's position and its employee details.
     * OnClickListener below is the implementation registered on the adapter.
     */
    public interface ViewClick {
        /**
         * Method which respond to the event on click of the custom view
         * @param pos The current position of the item in the list
         */
        void onClick(int pos, ActionStepEmployeeDetails actionStepEmployeeDetails);
    }
    /**
     * Set once a detail screen opened from here returns OK, and never cleared in this class.
     */
    private boolean mShouldRefreshDetails;
    public ApActionStepDetailFragment() {
    }
    /**
     * The action plan mode is stored under its class's canonical name, which is the same key used
     * when it is forwarded to ActionStepDetailActivity.
     */
    public static ApActionStepDetailFragment newInstance(int columnCount, GetActionPlansResponse.Step actionStep, ActionPlanMode actionPlanMode) {
        ApActionStepDetailFragment fragment = new ApActionStepDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putSerializable(ARG_COLUMN_OB, actionStep);
        args.putSerializable(ActionPlanMode.class.getCanonicalName(), actionPlanMode);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for view setup and dialogs. The casts to Activity elsewhere require the host
        // context to be an Activity.
        mContext = context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mStepOb = (GetActionPlansResponse.Step) getArguments().getSerializable(ARG_COLUMN_OB);
            mActionPlanMode = (ActionPlanMode) getArguments().getSerializable(ActionPlanMode.class.getCanonicalName());
        }
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the container width after a change such as rotation, because DeviceUtil sets
        // the fragment width rather than the layout alone.
        DeviceUtil.setFragmentWidth(mContext, ((Activity) mContext).findViewById(R.id.container));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ap_as_user_list, container, false);
        DeviceUtil.setFragmentWidth(mContext, ((Activity) mContext).findViewById(R.id.container));
        // Must exist before getStepDetail, because showStepDetails clears and refills this list
        // when the response arrives.
        mUserList = new ArrayList<>();
        initViews(view);
        getStepDetail();
        return view;
    }

    private void initViews(View view) {
        mTvTitle = view.findViewById(R.id.tv_step_title);
        mTvTitle.setTypeface(mTvTitle.getTypeface(), Typeface.BOLD );
        mTvDescription = view.findViewById(R.id.tv_description);
        mTvEndDate = view.findViewById(R.id.tv_end_date);
        mLayPb = view.findViewById(R.id.lay_pb);
        // The progress block is shown from the start and filled in once the step details load.
        mLayPb.setVisibility(View.VISIBLE);
        mPb = view.findViewById(R.id.pb);
        mTvPercentage = view.findViewById(R.id.tv_percentage);
        mRv = view.findViewById(R.id.rv);
        mTvNoData = view.findViewById(R.id.tv_no_data);
    }

    private void getStepDetail() {
        NetworkDetector networkDetector = new NetworkDetector();
        // Without a connection no request is made, and the views keep their layout defaults.
        if (networkDetector.isConnectingToInternet()) {
            String url = new APIPreference(getActivity()).getAPIUrl() + String.format("api/actionstep/%s/stepDetails", mStepOb.getId());
            new GetApiDataTask(getActivity(), url, response -> {
                // Only status 200 with a non-blank body is parsed. For example, a 200 whose body
                // is only spaces, or any 404, goes to the error dialog along with the body and
                // status code.
                if (response.getStatusCode() == 200 && response.getJsonString() != null && response.getJsonString().trim().length() > 0) {
                    setStepResponse(response.getJsonString());
                } else {
                    DailogService.errorDialog(getActivity(), response.getJsonString(), response.getStatusCode());
                }
            }).execute("");
        } else {
            DailogService.showDailog(getActivity(), "Network Error!!", "Internet Connection not available.");
        }
    }

    private void setStepResponse(String response) {
        if (response != null) {
            try {
                // A parse failure is caught below and leaves mStepOb and the views as they were.
                mStepOb = new Gson().fromJson(response, GetActionPlansResponse.Step.class);
                showStepDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showStepDetails() {
        try {
            mTvTitle.setText(mStepOb.getTitle());
            mTvDescription.setText(mStepOb.getDescription());
            // The due date is formatted with DATE_FORMAT_YYYYMMDD and inserted into the due_on
            // string resource.
            mTvEndDate.setText(mContext.getResources().getString(R.string.due_on, DateService.getFormattedDate(DateService.DATE_FORMAT_YYYYMMDD, mStepOb.getDueDate())));
            // Rounds half up, so a progress of 67.5 shows as 68%, and that value drives both the
            // bar and its colour.
            int progress = (int) Math.round(mStepOb.getProgress()); //Because round return long
            mTvPercentage.setText(progress + "%");
            mTvPercentage.setTextColor(ProgressbarUtil.getProgressColor(mContext, progress));
            mPb.setProgress(progress);
            mPb.setProgressTintList(ColorStateList.valueOf(ProgressbarUtil.getProgressColor(mContext, progress)));
            // If getUsers() returns null, the user list is left empty and only the no-data text
            // is shown.
            List<ActionStepEmployeeDetails> empDetailsList = mStepOb.getUsers();
            mUserList.clear();
            for (int i = 0; empDetailsList != null && i < empDetailsList.size(); i++) {
                mUserList.add(empDetailsList.get(i));
            }
            // Called even when the list is empty, so after a refresh the no-data text replaces any
            // earlier adapter.
            initAsUserAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAsUserAdapter() {
        // Builds a new adapter on each call. For example, a column count of 3 gives a three-column
        // grid, and 0 or 1 gives a vertical list.
        if (mUserList != null && mUserList.size() > 0) {
            mTvNoData.setVisibility(View.GONE);
            mAsUserListAdapter = new AsUsersAdapter(mContext, mUserList);
            if (mColumnCount <= 1) {
                mRv.setLayoutManager(new LinearLayoutManager(mContext));
            } else {
                mRv.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
            }
            mRv.setItemAnimator(new DefaultItemAnimator());
            mRv.setAdapter(mAsUserListAdapter);
            // Nested scrolling is off so the list scrolls with its parent layout.
            mRv.setNestedScrollingEnabled(false);
            mAsUserListAdapter.setOnActionStepItemClickListener(new OnClickListener());
        } else {
            mRv.setAdapter(null);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    public class OnClickListener implements ApActionStepDetailFragment.ViewClick{
        @Override
        public void onClick(int pos, ActionStepEmployeeDetails actionStepEmployeeDetails) {
            Intent intent = new Intent(mContext,  ActionStepDetailActivity.class);
            // The transaction id must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise.
            intent.putExtra("extra_step_id", Integer.parseInt(actionStepEmployeeDetails.getTrnId()));
            intent.putExtra("extra_step_show_ap_detail", false);
            intent.putExtra("extra_step_detail_screen_title", actionStepEmployeeDetails.getEmpName());
            intent.putExtra(ActionPlanMode.class.getCanonicalName(), mActionPlanMode);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, ActionStepIntent.RC_AS_DETAIL);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh needs RESULT_OK, the step detail request code and an Intent that carries
        // extras. A null Intent with RESULT_OK throws through requireNonNull.
        if (resultCode == Activity.RESULT_OK && requestCode == ActionStepIntent.RC_AS_DETAIL && Objects.requireNonNull(data).getExtras() != null) {
            mShouldRefreshDetails = true;
            getStepDetail();
        }
    }

    /**
     * Lets the host decide on back navigation whether the parent screen should reload, because a
     * child detail screen reported a change.
     */
    public boolean shouldRefreshOnBack() {
        return mShouldRefreshDetails;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
