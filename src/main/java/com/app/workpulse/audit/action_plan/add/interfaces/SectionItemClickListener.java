/*
 * Callback contract for a list of ApRecord items: edit or remove one record, and report whether
 * the list is empty.
 */
package com.app.workpulse.audit.action_plan.add.interfaces;

import com.app.workpulse.audit.form.db.entities.ApRecord;

public interface SectionItemClickListener {

    void sectionItemEditEvent(ApRecord apRecord);

    void sectionItemRemoveEvent(ApRecord apRecord);

    void noItemAvailable(boolean empty);
}
