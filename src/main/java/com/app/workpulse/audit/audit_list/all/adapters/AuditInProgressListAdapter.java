/*
 * Shows in-progress audits in a RecyclerView, one card per AuditDetails with name, location,
 * expiry text from the start time and a "modified on" line from the updated time. Resume and
 * delete taps are reported to an AuditInProgressListListeners. Two references are kept: mAudits is
 * what is displayed, and mFilteredAudits is the full list from the constructor that every search
 * runs against. getFilter matches the query, ignoring case, against name or location and swaps
 * mAudits for the matches; an empty query brings back the full list. setNoOfColumn sets side
 * margins on the RecyclerView and on each card, so multi-column grids get 5 dp gutters.
 */
package com.app.workpulse.audit.audit_list.all.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.views.ImageButtonWithText;
import com.app.workpulse.audit.model.AuditDetails;
import com.app.workpulse.audit.util.DateService;

import java.util.ArrayList;
import java.util.List;

public class AuditInProgressListAdapter extends RecyclerView.Adapter<AuditInProgressListAdapter.ViewHolder> implements Filterable {

    private List<AuditDetails> mAudits;
    private List<AuditDetails> mFilteredAudits;
    private Context mContext;
    private ValueFilter mValueFilter;
    private AuditInProgressListAdapter.AuditInProgressListListeners mAuditInProgressListListeners;
    private int mNoOfColumn;
    private RecyclerView mRecyclerView;

    public AuditInProgressListAdapter(Context context, List<AuditDetails> mAudits) {
        this.mAudits = mAudits;
        // Both fields start as the same list. Only mAudits is replaced by filtering, so
        // mFilteredAudits keeps every audit.
        this.mFilteredAudits = mAudits;
        this.mContext = context;
    }

    public void setViewsListener(AuditInProgressListAdapter.AuditInProgressListListeners auditInProgressListListeners) {
        this.mAuditInProgressListListeners = auditInProgressListListeners;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so setNoOfColumn can change the RecyclerView's own margins.
        mRecyclerView = recyclerView;
    }

    public void setNoOfColumn(int noOfColumn) {
        this.mNoOfColumn = noOfColumn;
        // Before attachment only the count is stored; it still affects cards when they bind.
        if (mRecyclerView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // One column gets no side margins; any other count gets 5 dp on each side. On a
            // density 2.0 screen that is 10 px.
            layoutParams.setMargins((mNoOfColumn == 1 ? 0 : getDp(5)), (getDp(0)), (mNoOfColumn == 1 ? 0 : getDp(5)), (getDp(0)));
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public AuditInProgressListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_audit_cell, parent, false);
        return new AuditInProgressListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AuditInProgressListAdapter.ViewHolder holder, int position) {
        // Binds from mAudits, so positions refer to the current filtered list, not the full one.
        holder.auditName.setText(mAudits.get(position).getAuditName());
        holder.tvAuditLocation.setText(mAudits.get(position).getLocationName());
        // Expiry text is derived from the start time, while the modified line below uses the
        // updated time formatted with the yyyyMMddHHmmss pattern constant.
        holder.expiryTitle.setText(DateService.getAuditExpiryTime(mAudits.get(position).getStartTime()));
        holder.modifiedDate.setText(mContext.getString(R.string.txt_modified_on, DateService.getFormattedDateTime(DateService.DATE_FORMAT_YYYYMMDDHHmmss, mAudits.get(position).getUpdatedTime())));
        // One listener class serves both buttons and tells them apart by view id in onClick.
        holder.resume.setOnClickListener(new AuditInProgressListAdapter.ViewsListener(position));
        holder.delete.setOnClickListener(new AuditInProgressListAdapter.ViewsListener(position));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A count of 0 or 1, including the unset default 0, gives no side margins. The 10 dp top
        // margin spaces the cards vertically.
        layoutParams.setMargins((mNoOfColumn <= 1 ? 0 : getDp(5)), (getDp(10)), (mNoOfColumn <= 1 ? 0 : getDp(5)), (getDp(0)));
        // Params are rebuilt on every bind, so recycled cards pick up a column change made since
        // they were created.
        holder.layParent.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // Follows mAudits, so the count shrinks while a filter is active.
        return mAudits.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    private int getDp(int dp) {
        // Converts dp to pixels with the screen's display metrics. The cast truncates, e.g. 5 dp
        // at density 2.625 is 13.125, which becomes 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every getFilter call returns the same filter
        // instance.
        if (mValueFilter == null) {
            mValueFilter = new AuditInProgressListAdapter.ValueFilter();
        }
        return mValueFilter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView auditName;
        private final TextView tvAuditLocation;
        private final TextView modifiedDate;
        private final ImageButtonWithText resume;
        private final ImageButtonWithText delete;
        private final TextView expiryTitle;
        private final LinearLayout layParent;

        public ViewHolder(View view) {
            super(view);
            auditName = view.findViewById(R.id.auditName);
            tvAuditLocation = view.findViewById(R.id.tv_audit_location);
            modifiedDate = view.findViewById(R.id.modifiedDate);
            resume = view.findViewById(R.id.resume);
            delete = view.findViewById(R.id.delete);
            expiryTitle = view.findViewById(R.id.expiryTitle);
            layParent = view.findViewById(R.id.layout_form_details);
        }
    }

    public interface AuditInProgressListListeners {

        void resumeAudit(AuditDetails mAuditDetails);

        void deleteAudit(AuditDetails mAuditDetails);
    }

    private class ViewsListener implements View.OnClickListener {
        int position;

        ViewsListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.resume:
                    // position was captured at bind time and indexes mAudits as it is now. The
                    // listener must be set before a tap, since it is called without a null check.
                    mAuditInProgressListListeners.resumeAudit(mAudits.get(position));
                    break;
                case R.id.delete:
                    mAuditInProgressListListeners.deleteAudit(mAudits.get(position));
                    break;
            }
        }
    }


    private class ValueFilter extends Filter {

        /**
         * Filter runs this on a worker thread and publishResults on the main thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the full list.
            if (constraint != null && constraint.length() > 0) {
                List<AuditDetails> filterList = new ArrayList<AuditDetails>();
                // Always scans the full list rather than the last result, so both typing more
                // characters and deleting some work from scratch.
                for (int i = 0; i < mFilteredAudits.size(); i++) {
                    // Both sides are upper-cased, so "north" matches a location "North Wing". Name
                    // and location must be non-null for every audit.
                    if ((mFilteredAudits.get(i).getAuditName().toUpperCase()).contains(constraint.toString().toUpperCase()) || (mFilteredAudits.get(i).getLocationName().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        filterList.add(mFilteredAudits.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mFilteredAudits.size();
                results.values = mFilteredAudits;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With an empty query this is the constructor's own list, so it must be an ArrayList
            // for this cast to succeed.
            mAudits = (ArrayList<AuditDetails>) results.values;
            notifyDataSetChanged();

        }

    }
}
