/*
 * Clears local data on a background thread: first it deletes the files under the app folder, then
 * it empties the tables of each of the two databases whose file exists, and finally it calls
 * OnTableDelete on the main thread. The two steps sit in separate try blocks, so a failure
 * clearing files still lets the tables be cleared, and the callback fires either way.
 */
package com.app.workpulse.audit.db;

import android.os.AsyncTask;
import android.util.Log;

import com.app.workpulse.audit.util.FolderUtil;

import java.io.File;

public class DeleteDBTableTask extends AsyncTask<String,Void,String> {
    private static final String TAG = DeleteDBTableTask.class.getCanonicalName();

    OnTableDelete onTableDelete;

    public DeleteDBTableTask(OnTableDelete onTableDelete){
        this.onTableDelete = onTableDelete;
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            File auditFile = FolderUtil.getAppFolder();

            if(auditFile.exists())
                FolderUtil.deleteFiles(auditFile.getPath());
        }catch (Exception ex){
            Log.e(TAG,""+ex.getMessage());
        }

        try {

            DatabaseService databaseService = new DatabaseService();
            // Tables are cleared only for a database whose file is already present, so no database
            // is created just to be emptied.
            if(databaseService.dataBaseExist("workpulse.sqlite")){
                DatabaseManager.getInstance().deletePrimaryDBTables();
            }

            if(databaseService.dataBaseExist("question_data")){
                DatabaseManager.getInstance().deleteRoomTables();
            }

        }catch (Exception ex){
            Log.e(TAG,""+ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null callback is allowed; completion is then silent.
        if(onTableDelete != null)
            onTableDelete.delete();
    }

    public interface OnTableDelete {
        void delete();
    }
}
