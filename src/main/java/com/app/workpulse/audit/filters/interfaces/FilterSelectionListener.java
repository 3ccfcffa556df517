/*
 * Contract through which filter views report selections and ask a host for the current option, the
 * module filter, the checked items, and the clear and apply actions. In the generic item methods
 * the caller chooses T, so type agreement rests on the implementation.
 */
package com.app.workpulse.audit.filters.interfaces;

import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.defined_data_types.ModuleFilter;

import java.util.List;

public interface FilterSelectionListener {
    <T> void onItemSelected(T obj);
    void onOptionSelected(FilterOptionDataType optionDataType);
    FilterOptionDataType getSelectedOption();
    ModuleFilter getModuleFilter();
    <T> T getSelectedItem(FilterOptionDataType optionDataType);
    void removeAllDetailsFragment();
    List<? extends FilterSubCategories> getCheckedFilterList(List<? extends FilterSubCategories> filterList);
    void onBackButtonPressed();
    void clearFilter(FilterOptionDataType option);
    void clearSubCategoryForAll();
    void applyFilter();
    void clearAllFilter();
}
