package com.app.workpulse.audit.audit_list.all.fragments;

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
import com.app.workpulse.audit.SurveyActivity;
import com.app.workpulse.audit.audit_list.all.adapters.AuditNewFormListAdapter;
import com.app.workpulse.audit.audit_list.all.handlers.GetRegularNewAuditsFromDB;
import com.app.workpulse.audit.model.Form;
import com.app.workpulse.audit.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists forms for new audits. Tapping one starts a survey, and the result refreshes the parent's
 * audit count.
 */
public class AuditListFragment extends Fragment {

    private final int RC_AUDIT = 101;

    private TextView mTvNoData;
    private RecyclerView mRvAudits;
    private SwipeRefreshLayout mSrlAuditList;
    private AuditNewFormListAdapter mAuditNewFormListAdapter;
    private List<Form> mNewRegularAudits;
    private String mSearchQuery;

    public AuditListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regular_new_audit_list, container, false);
        mNewRegularAudits = new ArrayList<>();
        // With no arguments the query stays null, so searchAudit skips filtering. With arguments
        // but no key, an empty filter is applied.
        mSearchQuery = getArguments() != null ? getArguments().getString("SEARCH_QUERY", "") : null;
        initViews(view);
        setViewsListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getAuditsFromDb();
    }

    /**
     * This method initializes all view elements of this fragment
     */
    private void initViews(View view) {
        mSrlAuditList = view.findViewById(R.id.srl_audit_list);
        mRvAudits = view.findViewById(R.id.rv_audits);
        mTvNoData = view.findViewById(R.id.tv_hint);
    }

    /**
     * This method register all listeners of views
     */
    private void setViewsListeners() {
        mSrlAuditList.setOnRefreshListener(() -> getAuditsFromDb());
    }

    /**
     * This method triggers a new background thread to get audit list from local DB
     */
    private void getAuditsFromDb() {
        mSrlAuditList.setRefreshing(true);
        new GetRegularNewAuditsFromDB(getActivity(),  auditList -> {
            mSrlAuditList.setRefreshing(false);
            mNewRegularAudits.clear();
            mNewRegularAudits.addAll(auditList);
            // The list is refilled before this check, so new data is kept even when the view
            // update is skipped.
            if (getActivity() != null && !getActivity().isDestroyed()) {
                refreshList();
            }
        }).execute();
    }

    /**
     * This method refresh the list with the new values
     */
    private void refreshList() {
        // With data present and an adapter already on this view, the change is only notified. The stored
        // search is not applied again here, so only the first build filters the list.
        if ((mNewRegularAudits != null) && (mNewRegularAudits.size() > 0)) {
            mRvAudits.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            if (mAuditNewFormListAdapter != null && mRvAudits.getAdapter() == mAuditNewFormListAdapter) {
                mAuditNewFormListAdapter.notifyDataSetChanged();
            } else {
                setAuditList();
            }
        } else {
            mRvAudits.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
            mTvNoData.setText(R.string.msg_no_audits_available);
        }
    }

    /**
     * This method creates the adapter and grid layout of the audit list
     */
    private void setAuditList() {
        int noOfColumn = DeviceUtil.getNoOfColumn(getContext());
        mAuditNewFormListAdapter = new AuditNewFormListAdapter(getActivity(), mNewRegularAudits);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), noOfColumn,
                GridLayoutManager.VERTICAL, false);
        mRvAudits.setLayoutManager(layoutManager);
        mRvAudits.setItemAnimator(new DefaultItemAnimator());
        mRvAudits.setAdapter(mAuditNewFormListAdapter);
        // Separate listener instances handle scrolling and item clicks. Both are reached only
        // through the parent fragment and the outer fragment's methods.
        mRvAudits.addOnScrollListener(new ListViewsListeners());
        mAuditNewFormListAdapter.setViewsListener(new ListViewsListeners());
        mAuditNewFormListAdapter.setNoOfColumn(noOfColumn);
        searchAudit(mSearchQuery);
    }

    /**
     * This method search audit in this audit list
     *
     * @param searchQuery Input string to be search
     */
    void searchAudit(String searchQuery) {
        // The query is not stored here, so a search made before the adapter exists is lost. The
        // list is then built using the query from the arguments instead.
        if (mAuditNewFormListAdapter != null && searchQuery != null) {
            mAuditNewFormListAdapter.getFilter().filter(searchQuery);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The count refreshes whatever the result code, so a cancelled survey also triggers a
        // refresh.
        if (requestCode == RC_AUDIT) {
            if (getParentFragment() != null) {
                ((AllFormsFragment) getParentFragment()).refreshAuditCount();
            }
        }
    }

    /**
     * Custom class which extends {@link RecyclerView.OnScrollListener} to set listener of
     * scrolling the audit list and clicking audit in the list
     */
    private class ListViewsListeners extends RecyclerView.OnScrollListener implements
            AuditNewFormListAdapter.AuditNewFormListListeners {

        @Override
        public void startAudit(Form form) {
            Intent startAuditIntent = new Intent(getActivity(), SurveyActivity.class);
            startAuditIntent.putExtra("extra_form_name", form.getFormName());
            startAuditIntent.putExtra("extra_form_id", form.getiId());
            // RC_AUDIT makes the result come back through onActivityResult, which then refreshes
            // the parent's count.
            startActivityForResult(startAuditIntent, RC_AUDIT);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Clear the search focus on scroll
            if (getParentFragment() != null){
                ((AllFormsFragment)getParentFragment()).clearSearchFocus();
            }
        }
    }
}
