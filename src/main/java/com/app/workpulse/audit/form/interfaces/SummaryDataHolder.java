/*
 * Exposes, through getters only, what a summary needs about one question, using
 * GetAuditDetailsResponse types, including nested child questions. Extending Serializable requires
 * every implementation to be serializable.
 */
package com.app.workpulse.audit.form.interfaces;

import com.app.workpulse.audit.model.response.GetAuditDetailsResponse;

import java.io.Serializable;
import java.util.ArrayList;

public interface SummaryDataHolder extends Serializable {
    ArrayList<GetAuditDetailsResponse.Answer> getAnswerList();

    boolean isNA();

    String getComment();

    ArrayList<GetAuditDetailsResponse.FormDetails> getChildQuestions();

    GetAuditDetailsResponse.TrnPlan getTrnPlan();

    String getQuestionId();

    ArrayList<GetAuditDetailsResponse.Attachments> getAttachments();

}
