/*
 * Works on the app's database files: deleting one by name, checking whether a file exists at its
 * database path, and copying the bundled workpulse.sqlite asset into the database directory. The
 * context is captured once at construction from AuditAppManager's activity instance, so every
 * method acts through whatever activity was current then.
 */
package com.app.workpulse.audit.db;

import android.content.Context;
import android.util.Log;

import com.app.workpulse.audit.managers.AuditAppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseService {

    private static final String TAG = DatabaseService.class.getCanonicalName();

    private Context mContext;

    public DatabaseService(){

        // May be null; deleteDatabase checks for this, but dataBaseExist dereferences it directly
        // and throws to its caller, and copyDataBase's catch logs the failure.
        mContext = AuditAppManager.getActivityInstance();
    }

    public void deleteDatabase(String dbName){

        try {

            if(mContext != null){

                // Returns false when no such database exists; the result is only logged.
                boolean deleted = mContext.deleteDatabase(dbName);

                Log.i(TAG,"Database Deleted "+deleted);
            }

        }catch (Exception ex){
            Log.i(TAG,"Unable to delete database "+ex.getMessage());

        }
    }

    public boolean dataBaseExist(String dbName){
        boolean dbFound = false;

        // Checks that the file is present, not its contents.
        File dbFile = mContext.getDatabasePath(dbName);

        if(dbFile.exists()) {
            dbFound = true;
            Log.i(TAG,"Found "+dbName);
        }
        else {
            Log.i(TAG,"Not Found "+dbName);
        }

        return dbFound;
    }

    public void copyDataBase(){

        try {

            InputStream myInput = mContext.getAssets().open("workpulse.sqlite");
            String outFileName = mContext.getDatabasePath("workpulse.sqlite").getPath();
            // Overwrites any existing file of the same name.
            OutputStream myOutput = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;

            try {
                // Copies in 1024-byte chunks until read signals end of stream.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                //Close the streams
                myOutput.close();
                myInput.close();
            }

        }catch (Exception ex){
            Log.e(TAG,"Unable to write database "+ex.getMessage());
        }

    }
}
