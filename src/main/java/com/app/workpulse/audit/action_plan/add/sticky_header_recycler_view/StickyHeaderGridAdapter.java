package com.app.workpulse.audit.action_plan.add.sticky_header_recycler_view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter for a list made of sections, each a header followed by its items. Subclasses give the
 * section sizes and the header/item holders; this class lays them out as one run of adapter
 * positions: header 0, items of section 0, header 1, and so on.
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<StickyHeaderGridAdapter.ViewHolder> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    /**
     * Adapter position of each section's header, plus the total count as a last entry; null
     * until asked for after a data change.
     */
    private int[] mSectionStarts;

    public StickyHeaderGridAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mSectionStarts = null;
            }
        });
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    /**
     * position is the index of the item inside its section.
     */
    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int position);

    public void notifySectionItemChanged(int section, int position) {
        notifyItemChanged(getSectionStarts()[section] + 1 + position);
    }

    /**
     * For changes to the number of sections or of items in them.
     */
    public void notifyAllSectionsDataSetChanged() {
        mSectionStarts = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int[] sectionStarts = getSectionStarts();
        return sectionStarts[sectionStarts.length - 1];
    }

    @Override
    public int getItemViewType(int position) {
        return getSectionItemPosition(position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, 0);
        }
        return onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, getSectionItemPosition(position));
        }
    }

    /**
     * The section the adapter position belongs to.
     */
    int getAdapterPositionSection(int position) {
        int[] sectionStarts = getSectionStarts();
        int section = 0;
        while (section < sectionStarts.length - 2 && sectionStarts[section + 1] <= position) {
            section++;
        }
        return section;
    }

    /**
     * The index of the item inside its section, or -1 for a section header.
     */
    int getSectionItemPosition(int position) {
        return position - getSectionStarts()[getAdapterPositionSection(position)] - 1;
    }

    private int[] getSectionStarts() {
        if (mSectionStarts == null) {
            int sectionCount = getSectionCount();
            int[] sectionStarts = new int[sectionCount + 1];
            int position = 0;
            for (int section = 0; section < sectionCount; section++) {
                sectionStarts[section] = position;
                position += 1 + getSectionItemCount(section);
            }
            sectionStarts[sectionCount] = position;
            mSectionStarts = sectionStarts;
        }
        return mSectionStarts;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
