/*
 * Names one question of one audit to reset, and whether its action-plan data should be deleted as
 * well. ResetDBQuestionAsyncTask reads these three values for each reset call.
 */
package com.app.workpulse.audit.form.dto;

public class ResetQuestionDto {
    public ResetQuestionDto(String auditId, String questionId, boolean deleteActionPlanData) {
        this.auditId = auditId;
        this.questionId = questionId;
        this.deleteActionPlanData = deleteActionPlanData;
    }

    String auditId;
    String questionId;
    boolean deleteActionPlanData;

    public String getAuditId() {
        return auditId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public boolean isDeleteActionPlanData() {
        return deleteActionPlanData;
    }
}
