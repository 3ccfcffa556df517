/*
 * Builds a help-link path by appending a section's id to a shared endpoint, choosing the section
 * by Constant's numeric section keys.
 */
package com.app.workpulse.audit.constant;

public enum HelpSectionId {

    AUDITS("3"),
    REPORTS("4"),
    ACTION_PLANS("5"),
    ACTION_STEPS("6");

    public static String endPoint = "knowledge/helplink/";
    private String id;

    HelpSectionId(String id) {
        this.id = id;
    }

    /**
     * Example: pos 1 (Constant.REPORTS) yields "knowledge/helplink/4"; any number other than 0, 1,
     * 3 or 5 returns null.
     */
    public static String getUrlEndPointWithId(int pos) {
        String url;
        switch (pos){

            case Constant.AUDITS:
                url = endPoint + AUDITS.id;
                break;

            case Constant.REPORTS:
                url = endPoint + REPORTS.id;
                break;

            case Constant.ACTION_PLAN:
                url = endPoint + ACTION_PLANS.id;
                break;

            case Constant.ACTION_STEP:
                url = endPoint + ACTION_STEPS.id;
                break;
            default:
                url = null;
        }
        return url;
    }

}
