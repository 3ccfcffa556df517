/*
 * Reads and stores a signature image for one question of an audit through the database manager,
 * keyed by the audit id and the question id captured at construction.
 */
package com.app.workpulse.audit.form.views.viewmodels;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.model.QuestionEntity;

import java.util.List;

public class SignatureViewModel extends ViewGroupViewModel {
    QuestionEntity questionEntity;
    String questionId;
    String auditId;

    public SignatureViewModel(String auditId, QuestionEntity queEty) {
        super(auditId, queEty);
        this.questionEntity = queEty;
        questionId = queEty.getQuestionId();
        this.auditId = auditId;
    }

    @Override
    public String getQuestionId() {
        return questionId;
    }

    public MediaAttachment getSignatureImage() {
        List<MediaAttachment> attachments =
                DatabaseManager.getInstance().getMediaAttachment(auditId, questionId);
        // Only the first attachment counts, and null is returned when there are none.
        return (attachments != null && attachments.size() > 0) ? (attachments.get(0)) : null;
    }

    public void setSignatureRecord(String name, String filePath) {
        // A null or blank name falls back to the question id before the signature is stored.
        name = (name == null || name.trim().length() <= 0) ? questionId : name;
        DatabaseManager.getInstance().insertSign(auditId, questionId, name, filePath);
    }
}
