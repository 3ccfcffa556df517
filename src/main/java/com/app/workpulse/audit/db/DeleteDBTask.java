/*
 * Deletes the workpulse.sqlite database on a background thread, deleting question_data as well
 * only when isForceUpgradeRelease is true. It then rebuilds workpulse.sqlite from the bundled
 * asset and calls OnTableDelete on the main thread.
 */
package com.app.workpulse.audit.db;

import android.os.AsyncTask;

public class DeleteDBTask extends AsyncTask<String,Void,String> {


    OnTableDelete onTableDelete;

    public DeleteDBTask(OnTableDelete onTableDelete){
        this.onTableDelete = onTableDelete;
    }

    @Override
    protected String doInBackground(String... strings) {


        DatabaseService databaseService = new DatabaseService();
        try{

            databaseService.deleteDatabase("workpulse.sqlite");
            if(AppVersionHandler.isForceUpgradeRelease()) {
                databaseService.deleteDatabase("question_data");
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        try{
            // After a successful delete the file is gone, so the asset copy runs. If the context
            // is null, the existence check throws, the throw is caught, and no rebuild happens.
            if(!databaseService.dataBaseExist("workpulse.sqlite")){
                DatabaseManager.getInstance().createDataBase();
                databaseService.copyDataBase();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs even when either step failed.
        if(onTableDelete != null)
            onTableDelete.delete();
    }

    public interface OnTableDelete {
        void delete();
    }
}
