/*
 * Callback taking the clicked ImageView together with its associated scheduled audit.
 */
package com.app.workpulse.audit.audit_list.scheduled.interfaces;

import android.widget.ImageView;

public interface OnActionMenuClickListener {
    void onClick(ImageView imageView,ScheduleAuditInterface auditData);
}
