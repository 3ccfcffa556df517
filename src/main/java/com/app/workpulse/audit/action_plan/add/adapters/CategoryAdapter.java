/*
 * Shows filter sub-categories in a list that can be narrowed by a case-insensitive name search.
 * Both lists start as the same list; filtering replaces only the filtered list, which binding and
 * the item count read, so the source list stays intact. Clicks report the category id and name to
 * a CategoryListItemListener, which also learns whether a search left anything to show, so it must
 * be set before clicks or filtering happen.
 */
package com.app.workpulse.audit.action_plan.add.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> implements Filterable {

    /**
     * mCategoriesList is the unchanging source that every search scans; mCategoriesListFiltered is
     * what the list currently shows.
     */
    private List<FilterSubCategories> mCategoriesList, mCategoriesListFiltered;
    private CategoryListItemListener mCategoryListItemListener;

    public CategoryAdapter(List<FilterSubCategories> categoriesList) {
        this.mCategoriesList = categoriesList;
        this.mCategoriesListFiltered = categoriesList;
    }

    public void setOnItemClickListener(CategoryListItemListener CategoryListItemListener) {
        mCategoryListItemListener = CategoryListItemListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvCategoryName;
        private final RelativeLayout rlCategoryName;

        MyViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            rlCategoryName = itemView.findViewById(R.id.rl_category_name);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_categories_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FilterSubCategories categories = mCategoriesListFiltered.get(position);
        // A null entry shows empty text, and clicking it throws from requireNonNull.
        holder.tvCategoryName.setText(categories != null ? categories.getCategoryName() : "");
        holder.rlCategoryName.setOnClickListener(view -> mCategoryListItemListener.onItemClickListener(Objects.requireNonNull(categories).getCategoryId(), categories.getCategoryName()));
    }

    @Override
    public int getItemCount() {
        return mCategoriesListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a lowercase substring test, so "saf" matches both "Safety" and
                // "Unsafe".
                String name = charSequence.toString();
                List<FilterSubCategories> result;
                if (name.isEmpty()) {
                    // The full list is handed on; publishResults assigns it to the field on the
                    // UI thread.
                    result = mCategoriesList;
                } else {
                    List<FilterSubCategories> filteredList = new ArrayList<>();
                    for (FilterSubCategories row : mCategoriesList) {
                        if (row.getCategoryName().toLowerCase().contains(name.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty query returns the source list itself, so that list must be an ArrayList
                // for this cast to succeed.
                mCategoriesListFiltered = (ArrayList<FilterSubCategories>) filterResults.values;
                // An empty result is only reported to the listener; a non-empty one is reported
                // and the list is also refreshed.
                if (mCategoriesListFiltered.isEmpty()) {
                    mCategoryListItemListener.noItemsVisible(true);
                } else {
                    mCategoryListItemListener.noItemsVisible(false);
                    notifyDataSetChanged();
                }
            }
        };
    }
    /**
     * onItemClickListener receives the chosen category's id and name; noItemsVisible receives true
     * when a search matched nothing.
     */
    public interface CategoryListItemListener {
        void onItemClickListener(String catId, String catName);
        void noItemsVisible(boolean isVisible);
    }

}
