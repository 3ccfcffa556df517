/*
 * Turns a question record whose answer id holds several selected ids joined by pipes into one
 * AnswerDto per id, looking up each answer's name in the database.
 */
package com.app.workpulse.audit.form.submission.requests;

import android.util.Log;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.submission.SubmissionRequest;

import java.util.ArrayList;

public class MultipleAnswerDto implements SubmissionRequest.AnswerSubmission {

    private static final String TAG = MultipleAnswerDto.class.getCanonicalName();

    @Override
    public ArrayList<AnswerDto> getAnswerDto(QueRecord queRecord) {
        if(queRecord == null || (queRecord.getAnswerId() == null && queRecord.getAnswer() == null))  {
            return null;
        }
        String answerId = queRecord.getAnswerId();
        // Answer text alone is not enough here: a null or blank id returns null, and the form
        // builder treats that as unanswered.
        if(answerId == null || answerId.trim().length() == 0){
            return null;
        }
        ArrayList<AnswerDto> list = new ArrayList<>();
        try {
            // For "12|15" this gives ids "12" and "15"; String.split drops trailing empty pieces,
            // so "12|" gives one id. If a lookup throws, the ids added before it are still
            // returned.
            String[]IdArray = answerId.split("\\|");
            for (int i = 0; i < IdArray.length; i++) {
                list.add(new AnswerDto(IdArray[i], DatabaseManager.getInstance().getAnswerName(IdArray[i])));
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        return list;
    }
}
