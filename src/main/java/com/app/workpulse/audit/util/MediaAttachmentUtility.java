package com.app.workpulse.audit.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.app.workpulse.audit.media_attachment.constants.MediaAttachmentType;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;

public class MediaAttachmentUtility {

    /**
     * Builds a unique file for the media type inside the given folder
     * @param dir
     * @param type
     * @return
     * @throws IllegalArgumentException
     */
    public static File getFileName(File dir, MediaAttachmentType type) throws IllegalArgumentException {
        switch (type) {
            case TYPE_IMAGE:
                // The name comes from the epoch millisecond, so two calls in the same millisecond
                // return the same file.
                return new File(dir,new Date().getTime()+".jpeg");
            case TYPE_VIDEO :
                return new File(dir,new Date().getTime()+".mp4");
        }
        // Reached only for a type other than image or video. A null type instead throws
        // NullPointerException at the switch.
        throw new IllegalArgumentException("Not a valid media type.");
    }

    /**
     * returns file size
     * @param size
     * @return
     */
    public static String getFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // Example: 1536 gives digitGroups 1, so 1536/1024 = 1.5, shown as "1.5 KB". Sizes of
        // 1024^5 or more would index past "TB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Reads a picked item's file path from the given DATA column; the cursor is closed even when
     * the read throws.
     */
    public static String getFilePath(Context context, Uri uri, String column) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(column));
        } finally {
            cursor.close();
        }
    }

    /**
     * returns  mime type from file path
     * @param filePath
     * @return
     */
    public static String getMediaMimeType(String filePath) {
        String type = null;
        String url = filePath;
        // The extension is taken the way a URL is parsed; if characters that are not URL-safe
        // yield an empty extension, the text after the last dot in the file name is used instead.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null && extension.isEmpty() && url != null) {
            int dot = url.lastIndexOf('.');
            if (dot > url.lastIndexOf(File.separatorChar)) {
                extension = url.substring(dot + 1);
            }
        }
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
