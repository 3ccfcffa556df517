/*
 * Holds seven values describing one question for action-plan work: two booleans for whether a plan
 * was generated and a status, plus titles, a category id, a reset flag stored as a String, and a
 * manager id. The values are set only in the constructor and read through getters, with no
 * setters.
 */
package com.app.workpulse.audit.form.dto;

public class AddAPIntentDto {
    boolean actionPlanGenerated;
    boolean status;
    String questionTitle;
    String actionPlanTitle;
    String catId;
    String showReset;
    String lookForManagerId;

    /**
     * Argument order matters: the two booleans come first, then five Strings in the order question
     * title, plan title, category id, reset flag, manager id, and swapping two Strings still
     * compiles.
     */
    public AddAPIntentDto(boolean actionPlanGenerated, boolean status, String questionTitle, String actionPlanTitle, String catId, String showReset, String lookForManagerId) {
        this.actionPlanGenerated = actionPlanGenerated;
        this.status = status;
        this.questionTitle = questionTitle;
        this.actionPlanTitle = actionPlanTitle;
        this.catId = catId;
        this.showReset = showReset;
        this.lookForManagerId = lookForManagerId;
    }

    public boolean isActionPlanGenerated() {
        return actionPlanGenerated;
    }

    public boolean isStatus() {
        return status;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getActionPlanTitle() {
        return actionPlanTitle;
    }

    public String getCatId() {
        return catId;
    }

    public String getShowReset() {
        return showReset;
    }

    public String getLookForManagerId() {
        return lookForManagerId;
    }
}
