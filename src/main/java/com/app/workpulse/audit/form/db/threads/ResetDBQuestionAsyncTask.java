/*
 * Resets a batch of audit questions in the background, calling DatabaseManager.resetQuestionRecord
 * once for each ResetQuestionDto, in list order.
 */
package com.app.workpulse.audit.form.db.threads;

import android.os.AsyncTask;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.dto.ResetQuestionDto;

import java.util.ArrayList;

public class ResetDBQuestionAsyncTask extends AsyncTask<ArrayList<ResetQuestionDto>, Void, Void> {
    @Override
    protected Void doInBackground(ArrayList<ResetQuestionDto>... strings) {
        ArrayList<ResetQuestionDto> arrayList = strings[0];
        // A null list does nothing, and each entry carries its own flag for also deleting
        // action-plan data.
        if (arrayList != null) {
            for (ResetQuestionDto r : arrayList)
                DatabaseManager.getInstance().resetQuestionRecord(r.getAuditId(), r.getQuestionId(), r.isDeleteActionPlanData());
        }
        return null;
    }
}
