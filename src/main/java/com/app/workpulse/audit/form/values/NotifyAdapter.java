/*
 * Names the refresh scopes QuestionType.getNotifyAdapter returns for a question action event.
 */
package com.app.workpulse.audit.form.values;

public enum NotifyAdapter {
    NONE,
    HEADER,
    CURRENT_ITEM_HEADER_WITH_PARENT,
    CURRENT_ITEM, CURRENT_ITEM_WITH_PARENT,
    CURRENT_SECTION, ALL_SECTIONS
}
