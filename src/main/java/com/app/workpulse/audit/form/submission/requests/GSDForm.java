/*
 * Implements FormSubmission by returning null for every input, so it builds no request and throws
 * neither declared exception.
 */
package com.app.workpulse.audit.form.submission.requests;

import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.form.submission.SubmissionRequest;
import com.app.workpulse.audit.model.Category;

import java.util.ArrayList;

public class GSDForm implements SubmissionRequest.FormSubmission {

    public String getFormRequest(String formId,  String trnFormId, String auditType, AuditRecord auditRecord,
                                  ArrayList<Category> categories) {
        return null;
    }
}
