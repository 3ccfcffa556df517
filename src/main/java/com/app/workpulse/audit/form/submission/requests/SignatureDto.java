package com.app.workpulse.audit.form.submission.requests;

import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.submission.SubmissionRequest;

import java.util.ArrayList;

/**
 * Always returns null, so a signature question answers only through its attachments.
 */
public class SignatureDto implements SubmissionRequest.AnswerSubmission {
    @Override
    public ArrayList<AnswerDto> getAnswerDto(QueRecord queRecord) {
        return null;
    }
}
