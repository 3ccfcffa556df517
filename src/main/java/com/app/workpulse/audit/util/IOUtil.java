package com.app.workpulse.audit.util;

import android.os.Environment;

public class IOUtil {

    /**
     * True when the shared external storage is mounted for reading and writing.
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
