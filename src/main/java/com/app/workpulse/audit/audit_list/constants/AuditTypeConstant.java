/*
 * Defines the two audit types as filter subcategories. Each type has a numeric id, a display title
 * and a checked flag used by filtering.
 */
package com.app.workpulse.audit.audit_list.constants;

import com.app.workpulse.audit.filters.interfaces.FilterSubCategories;

public enum AuditTypeConstant implements FilterSubCategories {

    AD_HOC, SCHEDULED;

    /**
     * The checked state lives on the enum constant, so it is shared by every filter that uses
     * these types.
     */
    private boolean isChecked;

    /**
     * AD_HOC maps to 2 and SCHEDULED to 1. The final return of 0 is reached only if a new constant
     * is added without a case.
     */
    public int getId() {
        switch (this) {
            case AD_HOC:
                return 2;
            case SCHEDULED:
                return 1;
        }
        return 0;
    }

    public String getTitle() {
        switch (this) {
            case AD_HOC:
                return "Ad Hoc";
            case SCHEDULED:
                return "Scheduled";
        }
        return "";
    }

    /**
     * Reverse lookup by id: 1 gives "Scheduled" and 2 gives "Ad Hoc". Any other id, such as 0,
     * returns null, so callers must handle null.
     */
    public static String getTitle(int id) {
        if (id == AD_HOC.getId()) {
            return AD_HOC.getTitle();
        } else if (id == SCHEDULED.getId()) {
            return SCHEDULED.getTitle();
        }
        return null;
    }

    @Override
    public String getCategoryId() {
        // The numeric id is exposed as a string, for example "2" for AD_HOC.
        return String.valueOf(getId());
    }

    @Override
    public String getCategoryName() {
        return getTitle();
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }
}
