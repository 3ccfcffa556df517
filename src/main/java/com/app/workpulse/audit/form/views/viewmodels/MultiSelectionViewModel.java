/*
 * Converts a multi-select question's answer between a list of answer DTOs and one stored string of
 * ids separated by "|". The static getAnswerIds joins the selections for storage. getAnswers
 * splits the record captured at construction back into DTOs with empty text. The class also
 * carries the layout orientation for the answer widgets.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import android.util.Log;

import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.views.values.WidgetOrientation;
import com.app.workpulse.audit.model.QuestionEntity;

import java.util.ArrayList;

public class MultiSelectionViewModel extends ViewGroupViewModel {
    private static final String TAG = MultiSelectionViewModel.class.getCanonicalName();
    private WidgetOrientation mAnsOrientation;
    private QueRecord mAnswer;

    /**
     * Returns null for a null or empty list and the bare id for a single item; for three ids a, b
     * and c it returns "a|b|c".
     */
    public static String getAnswerIds(ArrayList<AnswerDto> selectedAnswers) {
        if (selectedAnswers == null || selectedAnswers.size() == 0)
            return null;
        else if (selectedAnswers.size() == 1) {
            return selectedAnswers.get(0).getId();
        } else {
            StringBuilder builder = new StringBuilder();
            AnswerDto ans = null;
            for (int i = 0; i < selectedAnswers.size(); i++) {
                ans = selectedAnswers.get(i);
                if (i == 0) {
                    builder.append(ans.getId());
                } else {
                    builder.append("|" + ans.getId());
                }
            }
            return builder.toString();
        }
    }

    public MultiSelectionViewModel(String auditId, QuestionEntity queEty, WidgetOrientation orientation) {
        super(auditId, queEty);
        mAnsOrientation = orientation;
        // The record is captured once here, and getAnswers reads the answer id from this same
        // record object on each call.
        mAnswer = queEty.getQueRecord();
    }

    public WidgetOrientation getAnsOrientation() {
        return mAnsOrientation;
    }

    /**
     * Returns null when there is no record or no ids; each piece of the split becomes a DTO whose
     * answer text is empty.
     */
    public ArrayList<AnswerDto> getAnswers() {
        if (mAnswer == null)
            return null;
        ArrayList<AnswerDto> answers = null;
        String ansIds = mAnswer.getAnswerId();
        if (ansIds == null || ansIds.length() == 0) {
            return answers;
        }
        try {
            // split drops trailing empty strings, so "a|b|" yields a and b, while "|a" yields an
            // empty first id followed by a.
            String[] mAnsIds = (ansIds.split("\\|"));
            for (int i = 0; i < mAnsIds.length; i++) {

                if (answers == null)
                    answers = new ArrayList<>();
                answers.add(new AnswerDto(mAnsIds[i], ""));
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return answers;
    }

}
