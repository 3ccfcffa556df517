/*
 * Holds one comment, filled by Gson from JSON by field name; there are no setters, so an instance
 * is not changed after parsing. Any key missing from the JSON leaves its field null, including
 * attachments, which is then null rather than an empty list.
 */
package com.app.workpulse.audit.action_plan.view.action_step.models;

import java.util.List;

/**
 * One comment of a plan or step, read by Gson from the comments array.
 */
public class CommentInfo {
    private Employee employee;
    private String date;
    private String comment;
    private List<Attachment> attachments;

    public Employee getEmployee() {
        return employee;
    }

    public String getDate() {
        return date;
    }

    public String getComment() {
        return comment;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public static class Employee {
        /**
         * Name, title and image URL are plain strings taken straight from the JSON.
         */
        private String name;
        private String title;
        private String imageUrl;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class Attachment {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
