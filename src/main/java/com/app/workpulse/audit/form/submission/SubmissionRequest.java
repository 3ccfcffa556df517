/*
 * Holds the two contracts the submission code is built on. FormSubmission turns an audit record
 * and its categories into a request string and may reject it with a validation or due-date
 * exception. AnswerSubmission turns one question record into the answer list sent for that
 * question.
 */
package com.app.workpulse.audit.form.submission;

import com.app.workpulse.audit.action_plan.add.exceptions.ApDueDateExpireException;
import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.exceptions.ValidationException;
import com.app.workpulse.audit.model.Category;

import java.util.ArrayList;

public class SubmissionRequest {

    public interface FormSubmission {
        String getFormRequest(String formId,  String trnFormId, String auditType, AuditRecord auditRecord,
                              ArrayList<Category> categories) throws ApDueDateExpireException, ValidationException;

    }

    public interface AnswerSubmission {

        ArrayList<AnswerDto> getAnswerDto(QueRecord queRecord);

    }
}
