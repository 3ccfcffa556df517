/*
 * Finds or creates the app's storage folders under a hidden ".WA-Storage" directory in the app's
 * external files area: a root folder, Reports, Temp, and one folder per audit with a subfolder per
 * question. Each getter creates its folder if it is missing. If anything throws, it returns the
 * root folder instead, and the root getter itself returns null on failure. The delete helpers
 * remove a folder tree depth-first, including the folder itself.
 */
package com.app.workpulse.audit.util;

import android.util.Log;

import com.app.workpulse.audit.managers.AuditAppManager;

import java.io.File;

public class FolderUtil {
    private static String TAG = FolderUtil.class.getCanonicalName();

    /*
     * Get Root Folder of Appplication
     */
    public static File getAppFolder() {
        File file = null;

        try {
            // A null argument asks for the app's general external files directory. java.io.File
            // appends the child path to it, so the leading slash does not make the path absolute.
            file = new File(AuditAppManager.getInstance().getExternalFilesDir(null), "/.WA-Storage");

            if (file.exists() == false) {
                file.mkdirs();
            }
        } catch (Exception ex) {
            Log.i(TAG, "" + ex.getMessage());
            file = null;
        }
        return file;
    }

    /**
     * Get Reports Folder of Appplication
     *
     **/
    public static File getAppReportFolder() {

        File file = null;

        try {
            // The doubled slash between ".WA-Storage/" and "/Reports" is collapsed by
            // java.io.File's path normalisation.
            file = new File(AuditAppManager.getInstance().getExternalFilesDir(null), "/.WA-Storage/" + "/Reports");

            if (file.exists() == false) {
                file.mkdirs();
            }
        } catch (Exception ex) {
            Log.i(TAG, "" + ex.getMessage());
            // When creation fails, callers get the root folder, which may itself be null.
            file = getAppFolder();
        }

        return file;
    }

    /*
     * Get  Temp Audit Folder of Application
     */
    public static File getAppTempFolder() {
        File file = null;

        try {
            file = new File(AuditAppManager.getInstance().getExternalFilesDir(null), "/.WA-Storage/" + "/Temp");

            if (file.exists() == false) {
                file.mkdirs();
            }
        } catch (Exception ex) {
            Log.i(TAG, "" + ex.getMessage());
            file = getAppFolder();
        }

        return file;
    }

    /**
     * Get App - Audit - Question Folder
     **/
    public static File getAppAuditQuestionFolder(final String auditId, final String questionId) {
        File file = null;
        try {
            // Nested as .WA-Storage/<auditId>/<questionId>, so deleting an audit folder also
            // removes every question folder under it.
            file = new File(AuditAppManager.getInstance().getExternalFilesDir(null), "/.WA-Storage/" + auditId + "/" + questionId);

            if (file.exists() == false) {
                file.mkdirs();
            }
        } catch (Exception ex) {
            Log.i(TAG, "" + ex.getMessage());
            file = getAppFolder();
        }

        return file;
    }

    /**
     * Get App - Audit - Folder
     **/
    public static File getAppAuditFolder(final String auditId) {
        File file = null;
        try {
            file = new File(AuditAppManager.getInstance().getExternalFilesDir(null), "/.WA-Storage/" + auditId);
            if (file.exists() == false) {
                file.mkdirs();
            }
        } catch (Exception ex) {
            Log.i(TAG, "" + ex.getMessage());
            file = getAppFolder();
        }
        return file;
    }

    /**
     * Delete Files
     **/
    public static void deleteFiles(String filePath) {
        try {
            File file = new File(filePath);
            // Children are deleted first because File.delete cannot remove a directory that still
            // has contents. If listFiles returns null, the loop throws and the catch only logs it,
            // so that directory is left in place.
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                for (File currentFile : listFiles) {
                    deleteFiles(currentFile.toString());
                }
            }
            file.delete();
        } catch (Exception ex) {
            Log.i(TAG, "" + ex.getMessage());
        }
    }


    /**
     * Delete Temp Folder
     **/
    public static void deleteTempFiles() {
        try {
            // Fetching the folder creates it if missing, and deleteFiles then removes the Temp
            // folder itself as well as its contents. If the getter fell back to the root folder,
            // everything under the root is removed.
            File file = getAppTempFolder();
            if (file.exists()) {
                deleteFiles(file.getPath());
            }
        } catch (Exception ex) {
            Log.i(TAG, "" + ex.getMessage());
        }
    }

    /**
     * Delete Reports Folder
     **/
    public static void deleteReportPdfFiles() {
        try {
            // As with the Temp folder, the Reports folder itself is deleted. The next
            // getAppReportFolder call creates it again.
            File file = getAppReportFolder();
            if (file.exists()) {
                deleteFiles(file.getPath());
            }
        } catch (Exception ex) {
            Log.i(TAG, "" + ex.getMessage());
        }
    }

}
