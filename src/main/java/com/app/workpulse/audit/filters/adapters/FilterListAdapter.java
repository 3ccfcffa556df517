/*
 * Backs the RecyclerView listing the filter categories of the left panel. Each row shows a title
 * resolved from the item's filter type and module, plus its current category value. Tapping an
 * enabled row records its index as the selected one, tells the OptionSelectionListener, and
 * redraws so the highlight moves; that listener must be set before any row is tapped. Disabled
 * rows read "Not Applicable" and take no clicks.
 */
package com.app.workpulse.audit.filters.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.filters.models.FilterDetails;

import java.util.List;

/**
 * Adapter for list of all filters options of left panel.
 *
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ViewHolder> {

    private final static String LOG_TAG = FilterListAdapter.class.getSimpleName();
    private ViewHolder mViewHolder;
    private Context mContext;
    private OptionSelectionListener mOptionSelectionListener;
    private List<FilterDetails> mFilterList;
    /**
     * Index of the highlighted row. It defaults to 0, so the first row is highlighted until a row
     * is tapped or setSelectedItem is called.
     */
    private int mSelectedIndex;

    public FilterListAdapter(Context mContext, List<FilterDetails> filterDetails) {
        this.mContext = mContext;
        this.mFilterList = filterDetails;
    }

    public void setListViewsListener(OptionSelectionListener pOptionSelectionListener) {
        this.mOptionSelectionListener = pOptionSelectionListener;
    }

    public int getSelectedItemPosition() {
        return this.mSelectedIndex;
    }

    /**
     * Only stores the index. Rows show it the next time they are bound, so call
     * notifyDataSetChanged afterwards if they are already on screen.
     */
    public void setSelectedItem(int pSelectedIndex) {
        this.mSelectedIndex = pSelectedIndex;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_list_item, parent, false);
        mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getTitle yields a string resource id chosen by the item's module filter, and the context
        // turns that id into text.
        String moduleValue = mContext.getString(mFilterList.get(position).getFilterType()
                .getTitle(mFilterList.get(position).getModuleFilter()));

        holder.tvCatName.setText(moduleValue);
        holder.tvSubCatName.setText(mFilterList.get(position).getCategoryValue());

        // A disabled container does not deliver clicks, so no listener is attached. The text
        // replaces the category value set just above.
        if (!mFilterList.get(position).isEnabled()) {
            holder.tvSubCatName.setText("Not Applicable");
            holder.filterContainer.setEnabled(false);
        } else {
            holder.filterContainer.setEnabled(true);
            holder.filterContainer.setOnClickListener(new ListViewsListener(position));
        }

        // The highlight only shows when the isMobile boolean resource is false; otherwise no row
        // is drawn as selected, although the index is still tracked.
        holder.filterContainer.setSelected(!mContext.getResources().getBoolean(R.bool.isMobile) && (mSelectedIndex == position));

    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvCatName;
        private final TextView tvSubCatName;
        private final RelativeLayout filterContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCatName = itemView.findViewById(R.id.tv_cat_name);
            tvSubCatName = itemView.findViewById(R.id.tv_sub_cat_name);
            filterContainer = itemView.findViewById(R.id.filter_container);
        }
    }

    private class ListViewsListener implements View.OnClickListener {
        int position;

        ListViewsListener(int pPosition) {
            this.position = pPosition;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.filter_container:
                    // Stores the index before calling back, so getSelectedItemPosition already
                    // returns the new index inside onOptionSelected. It then redraws every row to
                    // move the highlight.
                    mSelectedIndex = position;
                    mOptionSelectionListener.onOptionSelected(mSelectedIndex);
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    public interface OptionSelectionListener {
        void onOptionSelected(int selectedOptionIndex);
    }
}
