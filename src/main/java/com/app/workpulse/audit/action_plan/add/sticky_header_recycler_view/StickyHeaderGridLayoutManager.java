package com.app.workpulse.audit.action_plan.add.sticky_header_recycler_view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical grid for a StickyHeaderGridAdapter: each section header takes a whole row and the
 * section's items fill the columns below it, so every section starts in the first column.
 * Headers scroll with the list; they are not pinned to the top.
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private StickyHeaderGridAdapter mAdapter;

    public StickyHeaderGridLayoutManager(int spanCount) {
        // GridLayoutManager does not use the context
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getItemViewType(position) == StickyHeaderGridAdapter.TYPE_HEADER ? getSpanCount() : 1;
            }
        });
    }

    /**
     * How far a pinned header would overlap the items under it. Headers here are not pinned, so
     * the value has no effect.
     */
    public void setHeaderBottomOverlapMargin(int margin) {
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mAdapter = (StickyHeaderGridAdapter) view.getAdapter();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        mAdapter = (StickyHeaderGridAdapter) newAdapter;
    }
}
