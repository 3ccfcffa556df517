/*
 * Contract for a checkable filter entry with an id and a display name.
 */
package com.app.workpulse.audit.filters.interfaces;

public interface FilterSubCategories {
    String getCategoryId();
    String getCategoryName();
    boolean isChecked();
    void setChecked(boolean checked);
}
