/*
 * Shows a searchable list of category names in a Material bottom sheet and reports the tapped item
 * to a listener supplied by the caller. The caller must call setDataAndListener before the view is
 * created, because onCreateView reads the header title and the list straight away. Text typed into
 * the SearchView goes through the adapter's ValueFilter. That filter always searches the full list
 * held in mFilteredCategories and swaps its result into mCategories, which is the list the adapter
 * draws. The sheet opens half expanded, expands fully when the search field gains focus, and
 * passes its dismissal on to an optional DismissListener.
 */
package com.app.workpulse.audit.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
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
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ListBottomDialogFragment extends BottomSheetDialogFragment {

  private final String LOG_TAG = ListBottomDialogFragment.class.getSimpleName();

  private GridLayoutManager mLinearLayoutManager;
  private RecyclerView mRvCategory;
  private SearchView mSvCategory;
  private FrameLayout mBottomSheet;
  private ImageButton mBtnCloseNav;
  private TextView mTvHeaderTitle;
  /**
   * Holds the full list as passed to setDataAndListener. The filter only reads from it and never
   * replaces it, so clearing the query brings back every item.
   */
  private List<? extends FilterSubCategories> mFilteredCategories;
  /**
   * Holds the list currently on screen. It starts as the same reference as mFilteredCategories and
   * is replaced by each filter result.
   */
  private List<? extends FilterSubCategories> mCategories;
  private ProductsListAdapter mProductsListAdapter;
  private ListItemClickListener mListItemClickListener;
  private String mHeaderTitle;
  /**
   * When false, rows are bound without a click listener, so tapping a row neither reports the item
   * nor closes the sheet.
   */
  private boolean mIsItemClickable = true;
  // DismissListener to handle the dismissing of Dialog
  private DismissListener mDismissListener;

  /**
   * Must run before onCreateView, because that method sets the title and binds the list; both list
   * fields start out as the same reference.
   */
  public void setDataAndListener(String headerTitle, List<? extends FilterSubCategories> categories,
      ListItemClickListener listItemClickListener) {
    this.mHeaderTitle = headerTitle;
    this.mCategories = categories;
    this.mFilteredCategories = categories;
    this.mListItemClickListener = listItemClickListener;
  }

  public void setItemClickable(boolean isItemClickable) {
    this.mIsItemClickable = isItemClickable;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_fragment_bottom_sheet, container, false);
    mTvHeaderTitle = (TextView) view.findViewById(R.id.tv_header_title);
    mBtnCloseNav = (ImageButton) view.findViewById(R.id.btn_close_nav);
    mSvCategory = (SearchView) view.findViewById(R.id.sv_category);
    mRvCategory = (RecyclerView) view.findViewById(R.id.rv_products);
    // Show and dismiss events of the dialog go through ViewsListener: show locates the sheet
    // container, and dismiss calls back into this fragment's onDismiss.
    getDialog().setOnShowListener(new ViewsListener());
    getDialog().setOnDismissListener(new ViewsListener());
    mBtnCloseNav.setOnClickListener(new ViewsListener());
    mSvCategory.setOnClickListener(new ViewsListener());
    // Focus on the search field expands the sheet, using the mBottomSheet reference that onShow
    // stores.
    mSvCategory.setOnQueryTextFocusChangeListener(new ViewsListener());
    mSvCategory.setOnQueryTextListener(new SearchProductListener());
    mTvHeaderTitle.setText(mHeaderTitle);
    setViewsListeners();
    setCategoryList();
    return view;
  }

  private void setViewsListeners() {
    // Any change in scroll state takes focus away from the search field while the user moves
    // through the list.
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

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    return super.onCreateDialog(savedInstanceState);
  }

  private void setCategoryList() {
    mProductsListAdapter = new ProductsListAdapter();
    // A grid with a single column, so rows lay out as a plain vertical list.
    mLinearLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
    mRvCategory.setLayoutManager(mLinearLayoutManager);
    mRvCategory.setItemAnimator(new DefaultItemAnimator());
    mRvCategory.setAdapter(mProductsListAdapter);
  }

  public interface ListItemClickListener {
    void onItemClick(int pos, FilterSubCategories category);
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialogInterface) {
    // The base dismissal runs first, then the optional listener is notified; nothing extra happens
    // when no listener is set.
    super.onDismiss(dialogInterface);
    if (this.mDismissListener != null) {
      mDismissListener.onDismiss();
    }
  }

  public DismissListener getmDismissListener() {
    return mDismissListener;
  }

  public void setmDismissListener(DismissListener mDismissListener) {
    this.mDismissListener = mDismissListener;
  }

  public interface DismissListener {
    void onDismiss();
  }

  public class ProductsListAdapter extends RecyclerView.Adapter<ViewHolder> implements Filterable {
    private ValueFilter valueFilter;
    private ViewHolder mViewHolder;

    @Override
    public Filter getFilter() {
      if (valueFilter == null) {
        valueFilter = new ValueFilter();
      }
      return valueFilter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_row_bottom_sheet, parent, false);
      mViewHolder = new ViewHolder(view);
      return mViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      // Positions index mCategories, so after filtering they refer to the filtered list rather
      // than the original one.
      holder.tvCategoryName.setText(mCategories.get(position).getCategoryName());
      if (mIsItemClickable) {
        holder.tvCategoryName.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Reports the tapped item with its position in the current, possibly filtered, list,
            // then closes the sheet.
            mListItemClickListener.onItemClick(position, mCategories.get(position));
            dismiss();
          }
        });
      }
    }

    @Override public int getItemCount() {
      // Returns zero rows when no data was set.
      return mCategories == null ? 0 : mCategories.size();
    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private final TextView tvCategoryName;
    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      tvCategoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
    }
  }

  private class SearchProductListener implements SearchView.OnQueryTextListener {
    @Override public boolean onQueryTextSubmit(String s) {
      return false;
    }

    @Override public boolean onQueryTextChange(String s) {
      if (mProductsListAdapter != null) {
        // Filter.filter runs performFiltering on a worker thread and publishResults on the UI
        // thread, once per text change; returning false leaves the SearchView's default handling
        // in place.
        mProductsListAdapter.getFilter().filter(s);
      }
      return false;
    }
  }

  private class ViewsListener implements View.OnClickListener,
      View.OnFocusChangeListener,
      DialogInterface.OnShowListener,
      DialogInterface.OnDismissListener {
    @Override public void onClick(View view) {
      // Only the close button reacts here; the same listener is also attached to the search view,
      // whose clicks fall through.
      if (view.getId() == R.id.btn_close_nav) {
        ListBottomDialogFragment.this.dismiss();
      }
    }

    @Override public void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
        BottomSheetBehavior.from(mBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
      }
    }

    @Override public void onShow(DialogInterface dialogInterface) {
      BottomSheetDialog dialog = (BottomSheetDialog)dialogInterface;
      // design_bottom_sheet is the Material container view for the sheet content, and
      // BottomSheetBehavior is attached to it.
      mBottomSheet = (FrameLayout)dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
      BottomSheetBehavior.from(mBottomSheet).setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
    }

    @Override public void onDismiss(DialogInterface dialogInterface) {
      ListBottomDialogFragment.this.onDismiss(dialogInterface);
    }
  }

  private class ValueFilter extends Filter {

    @Override protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults results = new FilterResults();
      //If there's nothing to filter on, return the original data for your list
      if(constraint != null && constraint.length() > 0) {
        ArrayList<FilterSubCategories> filterList = new ArrayList<>();
        // Matching is a case-insensitive substring test over the full list. For example, the query
        // "ap" matches both "Apple" and "Grape", because "APPLE" and "GRAPE" each contain "AP".
        for (int i = 0; i < mFilteredCategories.size(); i++) {
          if ((mFilteredCategories.get(i).getCategoryName().toUpperCase())
              .contains(constraint.toString().toUpperCase())) {
            filterList.add(mFilteredCategories.get(i));
          }
        }
        results.count = filterList.size();
        results.values = filterList;
      } else {
        // A null or empty query returns the full list itself, not a copy.
        results.count = mFilteredCategories.size();
        results.values = mFilteredCategories;
      }
      return results;
    }

    @Override protected void publishResults(CharSequence constraint, FilterResults results) {
      // Replaces the list on screen and redraws every row.
      mCategories = (ArrayList<FilterSubCategories>) results.values;
      mProductsListAdapter.notifyDataSetChanged();
    }
  }
}
