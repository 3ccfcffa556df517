/*
 * Question action events that QuestionType.getNotifyAdapter maps to a refresh scope.
 */
package com.app.workpulse.audit.form.values;

public enum QueActionEvent {
    COMMENT, IMAGES, ACTION_PLAN, RESET, ANSWER, NA
}
