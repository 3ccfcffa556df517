/*
 * Opens the app's "workpulse.sqlite" database through SQLiteOpenHelper but creates and migrates no
 * schema, so it works only with a file that already holds the credential table. checkDataBase
 * looks for the file on disk, getCred reads every credential row into LoggedUser objects, and
 * deleteIndCred removes one user's rows. The two table methods each open a writable handle per
 * call and close it afterwards.
 */
package com.app.workpulse.audit.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.workpulse.audit.model.LoggedUser;

import java.io.File;
import java.util.ArrayList;

public class SharedDbManager extends SQLiteOpenHelper {
    private static final String TAG = SharedDbManager.class.getCanonicalName();
    /**
     * Kept so checkDataBase can resolve the database file path without opening the database.
     */
    private Context appContext;

    public SharedDbManager(Context context, int version) {
        super(context, "workpulse.sqlite", null, version);
        appContext = context;
    }

    /**
     * No tables are created here, so the queries below depend on the credential table already
     * existing in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Only checks that the file exists; unlike getWritableDatabase, this never creates the file.
     */
    public boolean checkDataBase() {
        boolean checkDB = false;

        File database = appContext.getDatabasePath("workpulse.sqlite");

        if (database.exists()) {
            Log.i("Database", "Found");
            checkDB = true;

        } else {
            Log.i("Database", "Not Found");
        }

        return checkDB;
    }

    /**
     * Returns all credential rows in cursor order; on any exception it logs and returns the rows
     * read so far, so the result is never null and may be empty.
     */
    public ArrayList<LoggedUser> getCred() {
        String selectQuery = "SELECT  * FROM " + DatabaseManager.TABLE_CREDENTIAL;
        ArrayList<LoggedUser> dataList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        LoggedUser object = new LoggedUser();

                        // Columns are found by name, so their order in the table does not matter.
                        object.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        object.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        object.setAccessId(cursor.getString(cursor.getColumnIndex("accessId")));
                        object.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                        object.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));

                        dataList.add(object);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception exception) {
            Log.e(TAG, "Exception :" + exception.getMessage());
        } finally {
            // Closing in finally releases the cursor and handle even when a read throws.
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }

        return dataList;
    }

    /**
     * Returns the number of rows deleted, 0 when no row has that userId; the value is bound as an
     * argument rather than spliced into SQL, and a null userId becomes the text "null".
     */
    public int deleteIndCred(String userId) {
        SQLiteDatabase db = this.getWritableDatabase();
        int status = db.delete(DatabaseManager.TABLE_CREDENTIAL, "userId=?", new String[]{"" + userId});
        db.close();

        return status;
    }
}
