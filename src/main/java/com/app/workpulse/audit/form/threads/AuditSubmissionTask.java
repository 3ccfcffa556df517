/*
 * Submits a filled-in audit form to the server off the main thread while a progress dialog is
 * shown. The form type chosen by formTypeId builds the request body from the schedule, form,
 * category and audit details. ServerConnection then sends it with the first string passed to
 * execute. The background step returns null on success or a RequestValidator describing the
 * failure, and onPostExecute hands the result to the listener.
 */
package com.app.workpulse.audit.form.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.audit.action_plan.add.exceptions.ApDueDateExpireException;
import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.form.dto.ResponseDto;
import com.app.workpulse.audit.form.exceptions.OtherException;
import com.app.workpulse.audit.form.exceptions.ValidationException;
import com.app.workpulse.audit.form.interfaces.AuditSubmissionListener;
import com.app.workpulse.audit.form.interfaces.RequestValidator;
import com.app.workpulse.audit.form.values.FormType;
import com.app.workpulse.audit.model.Category;
import com.app.workpulse.audit.util.ServerConnection;

import java.util.ArrayList;

public class AuditSubmissionTask extends AsyncTask<String, Void, RequestValidator> {

    private Context context;
    private CustomProgress customProgress;
    private AuditRecord auditDetails;
    /**
     * Written in doInBackground and read in onPostExecute; it is set only when the request builder
     * and submitAuditData both finish without throwing.
     */
    private ResponseDto responseDto;
    private int formTypeId;
    String scheduleId;
    String trnFormId;
    ArrayList<Category> catList;
    String auditType;
    AuditSubmissionListener auditSubmissionListener;



    public AuditSubmissionTask(Context context, String auditType, AuditRecord auditDetails, String scheduleId, String trnFormId, ArrayList<Category> catList, int formTypeId, AuditSubmissionListener auditSubmissionListener) {
        this.context = context;
        this.auditDetails = auditDetails;
        this.formTypeId = formTypeId;
        this.scheduleId = scheduleId;
        this.trnFormId = trnFormId;
        this.catList = catList;
        this.auditType = auditType;
        this.auditSubmissionListener = auditSubmissionListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the dialog is already showing while the
        // request runs; onPostExecute dismisses it.
        customProgress = CustomProgress.show(context, "", false, false, null);
    }

    @Override
    protected RequestValidator doInBackground(String... auditRequest) {
        RequestValidator requestValidator;

        try {
            String submissionRequest = FormType.valueOf(formTypeId).getFormSubmissionRequest()
                    .getFormRequest(scheduleId, trnFormId, auditType, auditDetails, catList);
            // auditRequest[0] means execute must be given at least one string; it is passed
            // unchanged as the first argument to submitAuditData.
            responseDto = new ServerConnection(context).submitAuditData(auditRequest[0], submissionRequest);
            // Returning null is the success signal that onPostExecute checks before passing
            // responseDto to the listener.
            return null;

        } catch (ValidationException e) {
            requestValidator = e;

        } catch (ApDueDateExpireException e){
            requestValidator = e;
        } catch (Exception e) {
            // Any other failure, including an empty argument array, becomes a generic
            // OtherException, so the listener still gets a RequestValidator.
            requestValidator = new OtherException("Something went wrong, please try again.");
        }

        return requestValidator;
    }

    @Override
    protected void onPostExecute(RequestValidator requestValidator) {
        super.onPostExecute(requestValidator);
        if (customProgress != null) {
            customProgress.dismiss();
        }
        // The listener gets exactly one callback per run: clientException on failure, otherwise
        // apiResponse.
        if (requestValidator != null) {
            auditSubmissionListener.clientException(requestValidator);

        }else {
            auditSubmissionListener.apiResponse(responseDto);
        }

    }


}
