/*
 * Holds one page of the logged-in employee's action steps, filled by Gson. StepList is also the
 * base of ActionStepDetailActivity.StepDetail, so the fields here are those read by the detail
 * screen as well.
 */
package com.app.workpulse.audit.action_plan.view.action_step.models.responses;

import java.util.List;

/**
 * One page of the logged-in employee's action steps, read by Gson.
 */
public class ActionStepResponse {
    private List<StepList> stepList;
    /**
     * False when the key is absent from the JSON.
     */
    private boolean hasMoreData;

    public List<StepList> getStepList() {
        return stepList;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public static class StepList {
        private int id;
        private String title;
        private String description;
        private String locationAbbr;
        private String dueDate;
        /**
         * A date string, passed by ActionStepDetailActivity to DateService.getFormattedDate with
         * DATE_FORMAT_YYYYMMDD; it is returned to the caller of that screen after the step
         * changes.
         */
        private String completedOn;
        /**
         * Must be present for ActionStepDetailActivity.showDetails, which reads it without a null
         * check.
         */
        private Status status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLocationAbbr() {
            return locationAbbr;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getCompletedOn() {
            return completedOn;
        }

        public void setCompletedOn(String completedOn) {
            this.completedOn = completedOn;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static class Status {
        /**
         * Compared with AppStatusManager's AS_CLOSED id to choose between the due-only and the
         * due-and-completed date text.
         */
        private int id;
        private String name;
        /**
         * A colour string for Color.parseColor; when it is null the detail screen falls back to a
         * fixed grey.
         */
        private String color;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
