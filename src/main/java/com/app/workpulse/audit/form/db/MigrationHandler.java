/*
 * Supplies one Room migration from schema version 2 straight to 25. It creates the Summary table
 * and adds two NOT NULL flag columns to QueRecord.
 */
package com.app.workpulse.audit.form.db;

import android.util.Log;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class MigrationHandler {

  public static final String LOG_TAG = MigrationHandler.class.getCanonicalName();


  private final Migration MIGRATION_2_25 = new Migration(2, 25) {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
      Log.d(LOG_TAG,"migrating... ");
      // Each statement has its own try, so a failure, such as a column that already exists, is
      // only logged and the later statements still run.
      try{
        // This definition gives audit_id TEXT as key and summary_json TEXT NOT NULL, as
        // validateMigration expects for Summary.
        database.execSQL("CREATE TABLE iF NOT EXISTS Summary ( audit_id TEXT PRIMARY KEY NOT NULL, summary_json TEXT NOT NULL)");
      }catch (Exception e){
        Log.e(LOG_TAG,""+e.getMessage());
      }
      try{
        database.execSQL("ALTER TABLE QueRecord ADD COLUMN mark_as_na INTEGER DEFAULT 0 NOT NULL");
      }catch (Exception e){
        Log.e(LOG_TAG,""+e.getMessage());
      }
      try{
        database.execSQL("ALTER TABLE QueRecord ADD COLUMN record_by_device INTEGER DEFAULT 0 NOT NULL");
      }catch (Exception e){
        Log.e(LOG_TAG,""+e.getMessage());
      }

    }
  };

  public Migration[] getAllSupportedMigrations(){
    return new Migration[]{
      MIGRATION_2_25
    };
  }

}
