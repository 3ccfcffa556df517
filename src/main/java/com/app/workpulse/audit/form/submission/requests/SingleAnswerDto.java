package com.app.workpulse.audit.form.submission.requests;

import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.submission.SubmissionRequest;

import java.util.ArrayList;

public class SingleAnswerDto implements SubmissionRequest.AnswerSubmission {

    @Override
    public ArrayList<AnswerDto> getAnswerDto(QueRecord queRecord) {
        // Returns a single entry whenever either the id or the answer is present; the missing one
        // is passed as null.
        if(queRecord == null || (queRecord.getAnswerId() == null && queRecord.getAnswer() == null)){
            return null;
        }
        ArrayList<AnswerDto> list  = new ArrayList<>();
        list.add(new AnswerDto(queRecord.getAnswerId(), queRecord.getAnswer()));
        return list;
    }
}
