/*
 * A callback pair for an audit submission: apiResponse receives a ResponseDto, and clientException
 * receives a RequestValidator describing a problem.
 */
package com.app.workpulse.audit.form.interfaces;

import com.app.workpulse.audit.form.dto.ResponseDto;

public interface AuditSubmissionListener {
    void apiResponse(ResponseDto responseDto);

    void clientException(RequestValidator requestValidator);


}
