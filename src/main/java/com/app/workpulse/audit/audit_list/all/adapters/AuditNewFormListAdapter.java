/*
 * Shows forms as rows with a name, a description and a start button, and can narrow them by a name
 * search. The constructor's list is kept as the source, while the displayed list is what binding,
 * counting and clicks read. The filter builds its result from the source list and swaps the
 * displayed list, then asks the RecyclerView to rebind every row. The column count set from
 * outside decides side margins for both the RecyclerView and each row.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.views.ImageButtonWithText;
import com.app.workpulse.audit.model.Form;

import java.util.ArrayList;
import java.util.List;

public class AuditNewFormListAdapter extends RecyclerView.Adapter<AuditNewFormListAdapter.ViewHolder> implements Filterable {
    /**
     * Rows currently shown; the filter replaces this reference, so positions always index into it.
     */
    private List<Form> mAudits;
    /**
     * Unfiltered source list that every search starts from; the adapter itself never changes its
     * contents.
     */
    private List<Form> mFilteredAudits;
    private RecyclerView mRecyclerView;
    private int mNoOfColumn;
    private Context mContext;
    private AuditNewFormListListeners mAuditNewFormListListeners;
    private ValueFilter mValueFilter;


    /**
     * Both fields start out pointing at the same list, so before any filtering every form is
     * shown.
     */
    public AuditNewFormListAdapter(Context mContext, List<Form> mAudits) {
        this.mAudits = mAudits;
        this.mFilteredAudits = mAudits;
        this.mContext = mContext;
    }

    public void setViewsListener(AuditNewFormListListeners mAuditNewFormListListeners) {
        this.mAuditNewFormListListeners = mAuditNewFormListListeners;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    /**
     * Only takes effect on the RecyclerView when the adapter is already attached; rows pick up the
     * value on their next bind either way. With 2 columns the RecyclerView gets 5dp left and right
     * margins, and with 1 it gets none.
     */
    public void setNoOfColumn(int mNoOfColumn) {
        this.mNoOfColumn = mNoOfColumn;
        if (mRecyclerView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(this.mNoOfColumn == 1 ? 0 : getDp(5), getDp(0), this.mNoOfColumn == 1 ? 0 : getDp(5), getDp(0));
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_new_audit_form_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Description falls back to an empty string so a reused row never keeps the text of a
        // previous form.
        holder.tvFormName.setText(mAudits.get(position).getFormName());
        holder.tvFormDesc.setText(mAudits.get(position).getFormDesc() != null ? mAudits.get(position).getFormDesc() : "");
        // A new listener records this row's position at bind time; the click later looks that
        // position up in the displayed list.
        holder.btnStartAudit.setOnClickListener(new ViewsListener(position));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each row gets a 10dp top margin, and 5dp side margins only when there is more than one
        // column.
        layoutParams.setMargins(mNoOfColumn <= 1 ? 0 : getDp(5), getDp(10), mNoOfColumn <= 1 ? 0 : getDp(5), getDp(0));
        holder.layParent.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mAudits.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default, so every row uses the same view type and layout.
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvFormName, tvFormDesc;
        private final ImageButtonWithText btnStartAudit;
        private final LinearLayout layParent;

        public ViewHolder(View view) {
            super(view);
            tvFormName = (TextView) view.findViewById(R.id.tv_form_name);
            tvFormDesc = (TextView) view.findViewById(R.id.tv_form_desc);
            btnStartAudit = (ImageButtonWithText) view.findViewById(R.id.btn_start_audit);
            layParent = (LinearLayout) view.findViewById(R.id.lay_parent);
        }
    }


    /**
     * Converts dp to pixels with the screen density, truncating the result; at density 2.0,
     * getDp(5) gives 10 px.
     */
    private int getDp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so repeated calls share one filter.
        if (mValueFilter == null) {
            mValueFilter = new ValueFilter();
        }
        return mValueFilter;
    }

    /**
     * Must be set through setViewsListener before a start button is clicked, since the click calls
     * it with no null check.
     */
    public interface AuditNewFormListListeners {
        void startAudit(Form auditDetails);
    }

    private class ViewsListener implements View.OnClickListener {
        int position;

        ViewsListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View typeView) {
            // The listener is only attached to the start button, and this id check keeps it
            // limited to that view.
            if (typeView.getId() == R.id.btn_start_audit) {
                mAuditNewFormListListeners.startAudit(mAudits.get(position));
            }
        }
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching ignores case by upper-casing both sides; the query "saf" matches "Safety
            // Walk". A null or empty query returns the whole source list.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Form> filterList = new ArrayList<>();
                // Always searches the full source list, not the current result, so removing
                // characters from the query can widen the results again.
                for (int i = 0; i < mFilteredAudits.size(); i++) {
                    if ((mFilteredAudits.get(i).getFormName().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {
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
            // The Filter class runs this on the main thread after performFiltering has run on its
            // worker thread, so swapping the list and notifying here is in step with the UI.
            mAudits = (ArrayList<Form>) results.values;
            notifyDataSetChanged();
        }

    }
}
