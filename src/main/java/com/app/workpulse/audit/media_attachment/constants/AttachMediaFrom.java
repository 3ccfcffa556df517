/*
 * Maps each attachment source, camera or gallery, to the label shown to the user, and builds the
 * label array for a picker.
 */
package com.app.workpulse.audit.media_attachment.constants;

public enum AttachMediaFrom {
    FROM_CAMERA, FROM_GALLERY;

    public String getOption() {
        String stringOptionValue;
        switch (this) {
            case FROM_CAMERA:
                stringOptionValue = "From Camera";
                break;
            case FROM_GALLERY:
                stringOptionValue = "From Gallery";
                break;
            default:
                stringOptionValue = "";
                break;
        }
        return stringOptionValue;
    }

    /**
     * The array follows declaration order, so position 0 is FROM_CAMERA and position 1 is
     * FROM_GALLERY, matching values().
     */
    public static String[] getMediaSelectorOption() {
        return new String[]{FROM_CAMERA.getOption(), FROM_GALLERY.getOption()};
    }

}
