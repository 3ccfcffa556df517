// Stand-in for the StickyHeaders library's org.zakariya.stickyheaders.SectioningAdapter (not
// served), written from this app's caller (MultipleQuestionAdapter): a RecyclerView adapter that
// lays out sections, each an optional header followed by its items, as flat adapter positions.
// Positions are computed from the subclass's counts on every call, so notifyDataSetChanged() is
// enough after the data changes. Footers are not drawn: the caller has none.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    // A view type is the user type times two plus the row kind.
    private static final int KIND_HEADER = 0;
    private static final int KIND_ITEM = 1;

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    /**
     * Asked by no code here: subclasses override it, and footers are not drawn.
     */
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        return 0;
    }

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType);

    /**
     * Headers have the user type 0.
     */
    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType);

    private int getSectionRowCount(int sectionIndex) {
        return (doesSectionHaveHeader(sectionIndex) ? 1 : 0) + getNumberOfItemsInSection(sectionIndex);
    }

    public int getSectionForAdapterPosition(int adapterPosition) {
        int start = 0;
        for (int section = 0; section < getNumberOfSections(); section++) {
            start += getSectionRowCount(section);
            if (adapterPosition < start) {
                return section;
            }
        }
        throw new IndexOutOfBoundsException("No section at adapter position " + adapterPosition);
    }

    public int getAdapterPositionForSectionHeader(int sectionIndex) {
        int position = 0;
        for (int section = 0; section < sectionIndex; section++) {
            position += getSectionRowCount(section);
        }
        return position;
    }

    public int getAdapterPositionForSectionItem(int sectionIndex, int itemIndex) {
        return getAdapterPositionForSectionHeader(sectionIndex)
                + (doesSectionHaveHeader(sectionIndex) ? 1 : 0) + itemIndex;
    }

    /**
     * The item index within its section, or -1 for a header.
     */
    public int getPositionOfItemInSection(int sectionIndex, int adapterPosition) {
        return adapterPosition - getAdapterPositionForSectionItem(sectionIndex, 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getNumberOfSections(); section++) {
            count += getSectionRowCount(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForAdapterPosition(position);
        int itemIndex = getPositionOfItemInSection(section, position);
        if (itemIndex < 0) {
            return KIND_HEADER;
        }
        return getSectionItemUserType(section, itemIndex) * 2 + KIND_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int userType = Math.floorDiv(viewType, 2);
        if (Math.floorMod(viewType, 2) == KIND_HEADER) {
            return onCreateHeaderViewHolder(parent, userType);
        }
        return onCreateItemViewHolder(parent, userType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getSectionForAdapterPosition(position);
        int itemIndex = getPositionOfItemInSection(section, position);
        int userType = Math.floorDiv(holder.getItemViewType(), 2);
        if (itemIndex < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section, userType);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, itemIndex, userType);
        }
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
