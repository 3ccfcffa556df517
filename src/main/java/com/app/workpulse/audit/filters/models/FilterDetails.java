/*
 * Plain mutable record linking a module filter, a filter option type, a category value and an
 * enabled flag. Unlike the completion-time and duration details, it is not Serializable. Each
 * field stays null or false until its setter is called.
 */
package com.app.workpulse.audit.filters.models;

import com.app.workpulse.audit.filters.defined_data_types.FilterOptionDataType;
import com.app.workpulse.audit.filters.defined_data_types.ModuleFilter;

public class FilterDetails {
    private ModuleFilter moduleFilter;
    private FilterOptionDataType filterType;
    /**
     * Free-form text; this class enforces no format on it.
     */
    private String categoryValue;
    private boolean isEnabled;

    public FilterDetails() {
    }

    public ModuleFilter getModuleFilter() {
        return moduleFilter;
    }

    public void setModuleFilter(ModuleFilter moduleFilter) {
        this.moduleFilter = moduleFilter;
    }

    public String getCategoryValue() {
        return categoryValue;
    }

    public void setCategoryValue(String categoryValue) {
        this.categoryValue = categoryValue;
    }

    public FilterOptionDataType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterOptionDataType filterType) {
        this.filterType = filterType;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * Includes every field and quotes categoryValue, so empty or space-padded values stay visible
     * in logs.
     */
    @Override
    public String toString() {
        return "FilterDetails{" +
                "moduleFilter=" + moduleFilter +
                ", filterType=" + filterType +
                ", categoryValue='" + categoryValue + '\'' +
                ", isEnabled=" + isEnabled +
                '}';
    }
}
