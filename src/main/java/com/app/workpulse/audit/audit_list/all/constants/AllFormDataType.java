/*
 * Lists the two categories of the forms screen, with their display titles; fragments index the
 * constants by tab position, so declaration order matters.
 */
package com.app.workpulse.audit.audit_list.all.constants;

public enum AllFormDataType {
    NEW_FORMS, IN_PROGRESS_FORMS;

    public String getTitle() {
        // Each declared constant returns from the switch, so the empty string below only serves to
        // satisfy the compiler.
        switch (this) {
            case NEW_FORMS:
                return "New";
            case IN_PROGRESS_FORMS:
                return "In Progress";
        }
        return "";
    }
}
