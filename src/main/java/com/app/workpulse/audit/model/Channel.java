/*
 * Plain holder for a channel's name, sequence, colour code and note type id, all kept as
 * package-private String fields.
 */
package com.app.workpulse.audit.model;

public class Channel {
    String channelName;
    /**
     * sequence is a String, so any sort on it compares text rather than numbers; for example, "10"
     * comes before "9".
     */
    String sequence;
    String colorCode;
    String noteTypeId;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getNoteTypeId() {
        return noteTypeId;
    }

    public void setNoteTypeId(String noteTypeId) {
        this.noteTypeId = noteTypeId;
    }
}
