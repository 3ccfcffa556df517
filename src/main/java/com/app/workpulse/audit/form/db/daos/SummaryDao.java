/*
 * Declares saving a summary, reading its text, and counting rows by id.
 */
package com.app.workpulse.audit.form.db.daos;

import com.app.workpulse.audit.form.db.entities.Summary;

public interface SummaryDao {
    Long insert(Summary summary);

    String getSummary(String id);

    int getCount(String id);
}
