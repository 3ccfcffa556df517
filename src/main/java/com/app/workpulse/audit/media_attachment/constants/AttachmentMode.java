/*
 * Two modes: one where attachments can be added or edited, and one where they are only viewed.
 */
package com.app.workpulse.audit.media_attachment.constants;

public enum AttachmentMode {
    ADD_EDIT, VIEW;
}
