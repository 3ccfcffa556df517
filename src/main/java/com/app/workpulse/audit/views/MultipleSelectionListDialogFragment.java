/*
 * Shows a bottom sheet with a searchable list of checkable items and hands the checked items to a
 * listener when the done label is tapped. The caller supplies the title, list and listener through
 * setDataAndListener before the view is built, and the adapter sorts that same list in place.
 * Search text runs through a Filter that scans the full list and swaps the displayed list. Taps
 * toggle each item's checked flag directly on the shared item objects. Item, search and scroll
 * listeners are attached once the dialog is shown, which also forces the sheet fully expanded.
 */
package com.app.workpulse.audit.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.models.ActionStepEmployeeDetails;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultipleSelectionListDialogFragment extends BottomSheetDialogFragment {

    private final String LOG_TAG = MultipleSelectionListDialogFragment.class.getName();
    private ListItemClickListener mListItemClickListener;
    private TextView mTvHeaderTitle, mTvClear, mTvNoData;
    private SearchView mSvCategories;
    private ImageButton mBtnHeaderBack;
    private RecyclerView mRvCategories;
    private GridLayoutManager mLinearLayoutManager;
    /**
     * mCategories is the list the adapter displays and indexes by position, while
     * mFilteredCategories keeps the full list that searches and the selection count scan. Both
     * start as the same list object, and only a search replaces mCategories.
     */
    private List<? extends FilterSubCategories> mCategories, mFilteredCategories;
    private CategoryListAdapter mCategoriesListAdapter;
    private String mHeaderTitle;
    private FrameLayout mBottomSheet;

    public MultipleSelectionListDialogFragment() {
    }

    /**
     * Must be called before the view is created, since onCreateView reads these fields. No copy is
     * made, so sorting and checking change the caller's list and items.
     */
    public void setDataAndListener(String headerTitle, List<? extends FilterSubCategories> categoryNames, ListItemClickListener filterItem) {
        this.mCategories = categoryNames;
        mFilteredCategories = categoryNames;
        this.mListItemClickListener = filterItem;
        this.mHeaderTitle = headerTitle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_multiple_selection_list, container, false);
        initViews(view);
        // Both listeners go on the dialog itself. The dismiss listener replaces the one the
        // fragment would set, so ViewsListener.onDismiss forwards back to the fragment.
        getDialog().setOnShowListener(new ViewsListener());
        getDialog().setOnDismissListener(new ViewsListener());
        mTvHeaderTitle.setText(mHeaderTitle);
        mSvCategories.setQueryHint(getResources().getString(R.string.txt_search_hint, ""));
        refreshList();
        return view;
    }

    // Init views
    private void initViews(View parentView) {
        mBtnHeaderBack = (ImageButton) parentView.findViewById(R.id.btn_close_nav);
        mTvHeaderTitle = (TextView) parentView.findViewById(R.id.tv_header_title);
        mTvClear = (TextView) parentView.findViewById(R.id.tv_clear_selection);
        // toggleSelectionText replaces this unfilled text with the checked count once a non-empty
        // list is bound.
        mTvClear.setText(getResources().getString(R.string.txt_done_with_count));
        mSvCategories = (SearchView) parentView.findViewById(R.id.sv_category);
        mRvCategories = (RecyclerView) parentView.findViewById(R.id.rv_category);
        mTvNoData = (TextView) parentView.findViewById(R.id.tv_no_data);
        mTvClear.setVisibility(TextView.VISIBLE);
    }

    private void setViewsListeners() {
        mBtnHeaderBack.setOnClickListener(new ViewsListener());
        mTvClear.setOnClickListener(new ViewsListener());
        mSvCategories.setOnQueryTextFocusChangeListener(new ViewsListener());
        mSvCategories.setOnQueryTextListener(new SearchFilterItemListener());
        mRvCategories.addOnScrollListener(new ViewsListener());
    }

    private void refreshList() {
        setCategoryList();
    }

    private void setCategoryList() {
        // A null or empty list shows the no-data label and creates no adapter. Later search and
        // done taps then find mCategoriesListAdapter null and skip their work.
        if (mCategories == null || mCategories.size() <= 0) {
            mRvCategories.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        } else {
            mRvCategories.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
            mCategoriesListAdapter = new CategoryListAdapter();
            // A vertical grid with one span lays the rows out as a single column.
            mLinearLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
            mRvCategories.setLayoutManager(mLinearLayoutManager);
            mRvCategories.setAdapter(mCategoriesListAdapter);
            mRvCategories.setHasFixedSize(true);
            // Runs after the adapter constructor has sorted, so items that arrive already checked
            // are counted from the start.
            mCategoriesListAdapter.toggleSelectionText();
        }
    }

    public interface ListItemClickListener {
        void onItemSelected(List<? extends FilterSubCategories> selectedItems);
    }

    public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> implements Filterable {
        private ViewHolder mViewHolder;
        private ValueFilter mValueFilter;

        public CategoryListAdapter() {
            doSorting();
        }

        // Sorts by name, then checked items first, then by employee status (highest first)
        private void doSorting() {
            // Collections.sort is stable, so the last pass is the primary key: items end up
            // ordered by employee status highest first, ties by checked before unchecked, then by
            // upper-cased name. For example A (status 1, unchecked), B (status 2, unchecked) and C
            // (status 1, checked) end as B, C, A.
            Collections.sort(mCategories, (lhs, rhs) -> lhs.getCategoryName().toUpperCase().compareTo(rhs.getCategoryName().toUpperCase()));
            // The comparator receives its arguments as (rhs, lhs) and compares them in reverse,
            // which makes this pass and the next one descending.
            Collections.sort(mCategories, (rhs, lhs) -> Boolean.compare(lhs.isChecked(), rhs.isChecked()));
            // The casts require every item to be an ActionStepEmployeeDetails.
            Collections.sort(mCategories, (rhs, lhs) -> Integer.compare(((ActionStepEmployeeDetails) lhs).getEmployeeStatus(), ((ActionStepEmployeeDetails) rhs).getEmployeeStatus()));
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @NonNull
        @Override
        public CategoryListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_multiple_selection_list_item, parent, false);
            mViewHolder = new ViewHolder(listItem);
            return mViewHolder;
        }


        @Override
        public void onBindViewHolder(@NonNull CategoryListAdapter.ViewHolder holder, int position) {
            // A null name shows as empty text.
            holder.cbItemFilter.setText(mCategories.get(position).getCategoryName() != null ? mCategories.get(position).getCategoryName() : "");
            holder.cbItemFilter.setChecked(mCategories.get(position).isChecked());
            // The listener captures this bound position and indexes mCategories with it on click.
            holder.cbItemFilter.setOnClickListener(new ListViewsListener(position));
            try {
                // Reading the status casts to ActionStepEmployeeDetails. Any exception in this
                // block is printed, and the row keeps the text and check state set above.
                if (((ActionStepEmployeeDetails) mCategories.get(position)).getEmployeeStatus() == AppStatusManager.AppStatusConstant.AS_CLOSED.getId()) {
                    // Closed
                    holder.cbItemFilter.setAlpha(0.3f);
                    // Must come after setOnClickListener, because setting a click listener makes
                    // the view clickable again.
                    holder.cbItemFilter.setClickable(false);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // Four spaces are appended carrying an ImageSpan, so the closed-status icon is
                    // drawn in their place after the name.
                    ssb.append(holder.cbItemFilter.getText())
                            .append("    ", new ImageSpan(getActivity(), R.drawable.ic_status_closed), 0);
                    holder.cbItemFilter.setText(ssb);
                } else {
                    // A recycled holder may come from a closed row, so alpha and clickability are
                    // reset here.
                    holder.cbItemFilter.setAlpha(1.0f);
                    holder.cbItemFilter.setClickable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the displayed list, which after a search is the filtered one.
            return mCategories.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public Filter getFilter() {
            // One filter is created lazily and reused for every query.
            if (mValueFilter == null) {
                mValueFilter = new MultipleSelectionListDialogFragment.CategoryListAdapter.ValueFilter();
            }
            return mValueFilter;
        }

        public List<? extends FilterSubCategories> getSelectedItems() {
            List<FilterSubCategories> mSelectedValue = new ArrayList<>();
            // Scans the full list, so checked items hidden by the current search are still
            // returned.
            for (int i = 0; i < mFilteredCategories.size(); i++) {
                if (mFilteredCategories.get(i).isChecked()) {
                    mSelectedValue.add(mFilteredCategories.get(i));
                }
            }
            return mSelectedValue;
        }

        public void toggleSelectionText() {
            // Fills the format with the checked count: three checked items give 3. Called after
            // sorting and after each checkbox tap.
            mTvClear.setText(getResources().getString(R.string.txt_done_with_count, getSelectedItems().size()));
        }

        private class ValueFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Matching is a case-insensitive substring test against the full list: the query
                // "an" keeps "Anna" and "Dan" but not "Bob". A null or empty query returns the
                // full list object itself.
                if (constraint != null && constraint.length() > 0) {
                    List<FilterSubCategories> filterList = new ArrayList<>();
                    for (int i = 0; i < mFilteredCategories.size(); i++) {
                        if ((mFilteredCategories.get(i).getCategoryName().toUpperCase())
                                .contains(constraint.toString().toUpperCase())) {
                            filterList.add((mFilteredCategories.get(i)));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = mFilteredCategories.size();
                    results.values = mFilteredCategories;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping mCategories changes what getItemCount and onBindViewHolder read.
                // notifyDataSetChanged rebinds every row, which also refreshes the positions
                // captured by the click listeners.
                mCategories = (ArrayList<FilterSubCategories>) results.values;
                notifyDataSetChanged();
            }
        }

        // Initializing the Views
        public class ViewHolder extends RecyclerView.ViewHolder {

            private CheckBox cbItemFilter;

            public ViewHolder(View itemView) {
                super(itemView);
                cbItemFilter = (CheckBox) itemView.findViewById(R.id.cb_item_filter);
            }
        }

        /* Content list click Listener */
        private class ListViewsListener implements View.OnClickListener {
            int position;

            ListViewsListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                int id = v.getId();

                if (id == R.id.cb_item_filter) {
                    // Flips the flag on the shared item itself, so the change survives later
                    // searches and shows up in getSelectedItems.
                    mCategories.get(position).setChecked(!mCategories.get(position).isChecked());
                    toggleSelectionText();
                }

            }
        }
    }

    /* Category search listener */
    private class SearchFilterItemListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Each keystroke re-filters. Returning false leaves the SearchView's default handling
            // in place.
            if (mCategoriesListAdapter != null)
                mCategoriesListAdapter.getFilter().filter(newText);
            return false;
        }
    }

    /* Listener for the dialog's views, list scrolling and bottom sheet state */
    private class ViewsListener extends RecyclerView.OnScrollListener implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener, View.OnFocusChangeListener {

        @Override
        public void onClick(View v) {

            int id = v.getId();

            // The close button dismisses without notifying. The done label first passes the
            // checked items from the full list to the listener.
            if (id == R.id.btn_close_nav) {
                dismiss();
            } else if (id == R.id.tv_clear_selection) {
                if (mCategoriesListAdapter != null)
                    mListItemClickListener.onItemSelected(mCategoriesListAdapter.getSelectedItems());
                dismiss();
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any scroll state change takes focus away from the search field.
            if (mSvCategories != null)
                mSvCategories.clearFocus();
        }

        @Override
        public void onShow(DialogInterface dialog) {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            // Finds the Material sheet container by its library id so its behavior can be driven
            // directly.
            mBottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(mBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            // View listeners are attached here rather than in onCreateView, so they are in place
            // only once the dialog has been shown.
            setViewsListeners();
            if (mSvCategories != null)
                mSvCategories.clearFocus();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Hands dismissal back to the fragment, whose own dialog listener this one replaced.
            MultipleSelectionListDialogFragment.this.onDismiss(dialog);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing the search field re-expands the sheet. mBottomSheet is already set, because
            // onShow assigns it before it attaches this focus listener.
            if (hasFocus)
                BottomSheetBehavior.from(mBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
