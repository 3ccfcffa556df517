/*
 * Declares the lookups, inserts, one upload-id update and deletes for media attachment rows.
 * Queries are keyed by audit id together with a question id or an action plan id. The batch insert
 * returns a list of longs, and the single insert returns one long.
 */
package com.app.workpulse.audit.form.db.daos;

import com.app.workpulse.audit.form.db.entities.MediaAttachment;

import java.util.List;

public interface MediaAttachmentDao {
    List<MediaAttachment> getMediaAttachments(String auditId, String questionId);

    List<MediaAttachment> getPendingMediaAttachments(String auditId);

    List<MediaAttachment> getUploadedApMediaAttachments(String actionPlanId);

    List<MediaAttachment> getActionPlanMedia(String auditId, String actionPlanId);

    List<MediaAttachment> getActionPlanUploadedMedia(String auditId, String actionPlanId);

    long insertMediaRecord(MediaAttachment mediaAttachment);

    List<Long> insertMediaRecords(List<MediaAttachment> mediaAttachments);

    /**
     * Sets the upload id of the row with this image id. Returns the count of rows changed.
     */
    int updateMediaRecord(int uploadId, String imageId);

    int deleteQuestionMedia(String auditId, String questionId);

    int deleteActionPlanMedia(String auditId, String actionPlanId);

    int deleteAuditMedia(String auditId);
}
