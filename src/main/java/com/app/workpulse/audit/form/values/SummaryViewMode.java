/*
 * Display modes that QuestionType passes to SummarySignatureViewModel for signature summaries.
 */
package com.app.workpulse.audit.form.values;

public enum SummaryViewMode {FULL_VIEW, READ_MORE_VIEW}
