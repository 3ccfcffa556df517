/*
 * Feeds a sectioned sticky-header grid from a list of SubMenu lists. Each inner list is one
 * section: its header text comes from the first entry's titleMain and is hidden when that equals
 * the blank menu string, and its rows show each entry's icon, title and item count. A single
 * selection is kept as a (section, index) pair, set by setSelectedItem or by a tap. It is
 * highlighted only when the isMobile resource is false. A tap records the pair, reports it with
 * the tapped SubMenu to the listener from setOnItemClickListener, then rebinds all rows so the old
 * highlight clears.
 */
package com.app.workpulse.audit.audit_list.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.sticky_header_recycler_view.StickyHeaderGridAdapter;
import com.app.workpulse.audit.audit_list.constants.AuditMenuListConstant;

import java.util.List;

public class AuditTypeListingSectionAdapter extends StickyHeaderGridAdapter {
    /**
     * Outer list holds the sections. Every inner list must be non-empty, since header binding
     * reads its index 0.
     */
    private List<List<AuditMenuListConstant.SubMenu>> mAuditTypeList;
    private Context mContext;
    /**
     * Both selection ints start at 0, so before any selection the first row of the first section
     * counts as selected on non-mobile layouts.
     */
    private int mSelectedSection;
    private int mSelectedIndex;
    private AuditTypeListingSectionAdapter.AuditTypeSelectionListener mAuditTypeSelectionListener;

    public AuditTypeListingSectionAdapter(Context context, List<List<AuditMenuListConstant.SubMenu>> mAuditTypeList) {
        // The list is stored by reference; changes the caller makes to it show up on the next
        // rebind.
        this.mAuditTypeList = mAuditTypeList;
        mContext = context;
    }

    /**
     * Must be set before any row is tapped, because onClick calls the listener without a null
     * check.
     */
    public void setOnItemClickListener(AuditTypeListingSectionAdapter.AuditTypeSelectionListener auditTypeSelectionListener) {
        mAuditTypeSelectionListener = auditTypeSelectionListener;
    }

    public void setSelectedItem(AuditMenuListConstant.SubMenu auditMenuType) {
        // Section and index are looked up separately. For [[A,B],[C,D]], selecting D gives section
        // 1 and index 1.
        mSelectedSection = getSectionByAuditType(auditMenuType);
        mSelectedIndex = getIndexByAuditType(auditMenuType);
        notifyDataSetChanged();
    }

    private int getSectionByAuditType(AuditMenuListConstant.SubMenu auditMenuType) {
        for (int i = 0; i < mAuditTypeList.size(); i++) {
            // contains compares with equals and returns the first section holding the type. An
            // unknown type falls through to section 0.
            if (mAuditTypeList.get(i).contains(auditMenuType)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the position inside the first section where the type is found, compared by
     * reference. An unknown type gives 0, so together with the section lookup it selects the first
     * row of the first section.
     */
    private int getIndexByAuditType(AuditMenuListConstant.SubMenu auditMenuType) {
        for (int i = 0; i < mAuditTypeList.size(); i++) {
            for (int j = 0; j < mAuditTypeList.get(i).size(); j++) {
                if (mAuditTypeList.get(i).get(j) == auditMenuType) {
                    return j;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionCount() {
        return mAuditTypeList.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // section must be a valid index into the outer list.
        return mAuditTypeList.get(section).size();
    }

    @Override
    public AuditTypeListingSectionAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_section_header_audit_type_list, parent, false);
        return new MyHeaderViewHolder(view);
    }

    @Override
    public AuditTypeListingSectionAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_audit_type_list_item, parent, false);
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        final AuditTypeListingSectionAdapter.MyHeaderViewHolder view = (AuditTypeListingSectionAdapter.MyHeaderViewHolder) viewHolder;
        // The whole section's header is decided by its first entry alone; a menu_blank resource id
        // means the section has no header.
        if (mAuditTypeList.get(section).get(0).titleMain() == R.string.menu_blank) {
            view.tvSectionedHeader.setVisibility(View.GONE);
        } else {
            view.tvSectionedHeader.setVisibility(View.VISIBLE);
            // setText with an int resolves it as a string resource id.
            view.tvSectionedHeader.setText((mAuditTypeList.get(section).get(0).titleMain()));
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int position) {
        final AuditTypeListingSectionAdapter.MyItemViewHolder view = (AuditTypeListingSectionAdapter.MyItemViewHolder) viewHolder;
        // Entry icon on the left and a fixed arrow on the right; 0 for top and bottom means no
        // drawable there.
        view.tvAuditType.setCompoundDrawablesWithIntrinsicBounds(mAuditTypeList.get(section).get(position).icon(), 0,R.drawable.ic_menu_arrow, 0);
        // The submenu_counts format string receives the resolved title text and the entry's item
        // count.
        view.tvAuditType.setText(mContext.getString(R.string.submenu_counts,mContext.getString(mAuditTypeList.get(section).get(position).title()), mAuditTypeList.get(section).get(position).getItemCount()));
        // On mobile layouts no row is highlighted, although the selection pair is still kept.
        if (mSelectedSection == section && mSelectedIndex == position && !mContext.getResources().getBoolean(R.bool.isMobile)) {
            view.containerAuditType.setSelected(true);
            view.tvAuditType.setCompoundDrawableTintList(ColorStateList.valueOf(mContext.getColor(R.color.colorPrimary)));
            view.tvAuditType.setTextColor(mContext.getColor(R.color.colorPrimary));
        } else {
            view.containerAuditType.setSelected(false);
            view.tvAuditType.setCompoundDrawableTintList(ColorStateList.valueOf(mContext.getColor(R.color.colorIconGray)));
            view.tvAuditType.setTextColor(mContext.getColor(R.color.less_black));
        }
        // A new listener per bind captures this row's section and position for the tap.
        view.containerAuditType.setOnClickListener(new AuditTypeListingSectionAdapter.ListViewsListener(section, position));
    }

    public interface AuditTypeSelectionListener {
        void onOptionSelected(int section, int position, AuditMenuListConstant.SubMenu mAuditType);
    }

    private class ListViewsListener implements View.OnClickListener {
        int section;
        int position;

        ListViewsListener(int section, int position) {
            this.position = position;
            this.section = section;
        }

        @Override
        public void onClick(View view) {
            // Only taps on the row container are handled; any other view id does nothing.
            switch (view.getId()) {
                case R.id.container_audit_type:
                    mSelectedSection = section;
                    mSelectedIndex = position;
                    // The listener is told before the rebind, so it sees the new selection already
                    // stored.
                    mAuditTypeSelectionListener.onOptionSelected(section, position, mAuditTypeList.get(section).get(position));
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    private class MyItemViewHolder extends ItemViewHolder {
        private final TextView tvAuditType;
        private final RelativeLayout containerAuditType;

        MyItemViewHolder(View view) {
            super(view);
            containerAuditType = view.findViewById(R.id.container_audit_type);
            tvAuditType = view.findViewById(R.id.tv_audit_type);
        }
    }

    /**
     * Static, so it keeps no reference to the adapter.
     */
    public static class MyHeaderViewHolder extends HeaderViewHolder {
        private final TextView tvSectionedHeader;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            tvSectionedHeader = itemView.findViewById(R.id.tv_header_title);
        }
    }
}
