/*
 * Shows a bottom sheet that lists an action step's employees under a header title, with a search
 * box that filters the list as the user types. The caller must call setDataAndListener before the
 * view is created, because onCreateView reads the title, list and callback that it stores. Picking
 * an employee passes the position and model to the caller's callback and closes the sheet. When
 * shown, the sheet opens half-expanded, and focusing the search box expands it fully, using the
 * sheet container that the show listener finds.
 */
package com.app.workpulse.audit.action_plan.add.dialog_fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.action_step.adapters.AsUsersAdapter;
import com.app.workpulse.audit.action_plan.view.action_step.fragments.ApActionStepDetailFragment;
import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class AssignedEmpBottomDialogFragment extends BottomSheetDialogFragment {
    private final String LOG_TAG = AssignedEmpBottomDialogFragment.class.getSimpleName();

    // Click callback received from caller
    private ApActionStepDetailFragment.ViewClick mViewClick;

    // The layout manager for RecyclerView and the employee list adapter
    private GridLayoutManager mLinearLayoutManager;
    /**
     * Built in setCategoryList and null until then, which the search listener checks for.
     */
    private AsUsersAdapter mAsUsersAdapter;

    // Employee details to display
    private List<? extends ActionStepEmployeeDetails> mCategories;
    // Header title of the bottom sheet dialog
    private String mHeaderTitle;

    // View controls
    private FrameLayout mBottomSheet;

    private TextView mTvHeaderTitle;
    // Close the bottom sheet dialog
    private ImageButton mBtnCloseNav;

    // Search view for the list
    private SearchView mSvCategory;

    // Recycler view for the list
    private RecyclerView mRvCategory;

    /**
     * Only stores references; nothing is shown until onCreateView reads them, so this must run
     * before the fragment's view is created.
     */
    public void setDataAndListener(String headerTitle, List<? extends ActionStepEmployeeDetails> categories, ApActionStepDetailFragment.ViewClick viewClick) {
        mHeaderTitle = headerTitle;
        mCategories = categories;
        mViewClick = viewClick;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_assigned_emp_bottom_sheet, container, false);
        mTvHeaderTitle = view.findViewById(R.id.tv_header_title);
        mBtnCloseNav = view.findViewById(R.id.btn_close_nav);
        mSvCategory = view.findViewById(R.id.sv_category);
        mRvCategory = view.findViewById(R.id.rv_products);

        // Set views listeners
        getDialog().setOnShowListener(new ViewsListener());
        // Dismissal is handled by the fragment itself.
        getDialog().setOnDismissListener(this);
        mBtnCloseNav.setOnClickListener(new ViewsListener());
        // Clicks on the search view reach ViewsListener.onClick, which has no case for it, so only
        // the focus listener below has an effect there.
        mSvCategory.setOnClickListener(new ViewsListener());
        mSvCategory.setOnQueryTextFocusChangeListener(new ViewsListener());
        mSvCategory.setOnQueryTextListener(new SearchProductListener());

        mTvHeaderTitle.setText(mHeaderTitle);

        // Set views listeners
        setViewsListeners();
        // Set list into adapter to display
        setCategoryList();
        return view;
    }

    // Clear the focus of the search view whenever the list scroll state changes
    private void setViewsListeners() {
        mRvCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mSvCategory != null) {
                    mSvCategory.clearFocus();
                }
            }
        });
    }

    /**
     * Delegating keeps the default dialog of a BottomSheetDialogFragment, a BottomSheetDialog,
     * which the show listener casts to.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    /**
     * Set employee list into adapter to display
     */
    private void setCategoryList() {
        mAsUsersAdapter = new AsUsersAdapter(getActivity(), mCategories);
        // A vertical grid with one span, so employees are laid out one per row.
        mLinearLayoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        mRvCategory.setLayoutManager(mLinearLayoutManager);
        mRvCategory.setItemAnimator(new DefaultItemAnimator());
        mRvCategory.setAdapter(mAsUsersAdapter);

        mAsUsersAdapter.setOnItemClickListener(new AsUsersAdapter.OnClickListener() {
            @Override
            public void onClick(int position, ActionStepEmployeeDetails model) {
                // The sheet closes only when a callback was supplied; with none, taps on employees
                // do nothing.
                if(mViewClick != null) {
                    mViewClick.onClick(position, model);
                    dismiss();
                }
            }
        });
    }

    /**
     * <p>Query text listener for SearchView that filters the displayed list.</p>
     */
    private class SearchProductListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView; filtering already happens
            // on every text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Each change runs the adapter's Filter on the new text; the adapter is null only
            // before setCategoryList has run.
            if (mAsUsersAdapter != null)
                mAsUsersAdapter.getFilter().filter(newText);
            return false;
        }
    }

    /**
     * <p>Listeners class for event on click for bottom sheet dialog metadata view controls</p>
     */
    private class ViewsListener implements View.OnClickListener, View.OnFocusChangeListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close_nav: {
                    dismiss();
                    break;
                }
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // mBottomSheet is assigned in onShow, so this expansion depends on the dialog
                // having been shown first.
                BottomSheetBehavior.from(mBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            // design_bottom_sheet is the Material library's sheet container, the view
            // BottomSheetBehavior is taken from.
            mBottomSheet = d.findViewById(R.id.design_bottom_sheet);
            // Starts half-expanded so the list is partly visible; focusing the search box later
            // expands it fully.
            BottomSheetBehavior.from(mBottomSheet).setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }
}
