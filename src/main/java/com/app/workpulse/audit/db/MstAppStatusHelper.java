/*
 * Static helpers for the app status table, reached as DatabaseManager.TABLE_MST_APP_STATUS, that
 * map rows to and from MstAppStatus with MicroOrm. Callers pass an open SQLiteDatabase; none of
 * the methods opens it, closes it or wraps work in a transaction. Writes replace on conflict.
 * Reads log and swallow errors, but they differ on empty results: the full list returns null, the
 * type filter returns an empty list, and the id lookup returns null.
 */
package com.app.workpulse.audit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.workpulse.audit.model.MstAppStatus;

import java.util.ArrayList;
import java.util.List;

import org.chalup.microorm.MicroOrm;

public class MstAppStatusHelper {

    private static final String LOG_TAG = MstAppStatusHelper.class.getSimpleName();

    /**
     * -- mst_app_status table --
     COL_ID - "id",
     COL_NAME - "name",
     COL_SEQUENCE - "sequence",
     COL_COLOR - "color",
     COL_APP_ID - "appId"
     **/

    public static final String COL_ID = "id";
    /**
     * Column names used in the hand-written selections below; COL_STATUS_TYPE_ID is the filter
     * column for getMstAppStatusByTypeId.
     */
    public static final String COL_NAME = "name";
    public static final String COL_SEQUENCE = "sequence";
    public static final String COL_COLOR = "color";
    public static final String COL_APP_ID = "appId";
    public static final String COL_STATUS_TYPE_ID = "statusTypeId";


    /**
     * MicroOrm builds the values from the object's mapped fields. CONFLICT_REPLACE deletes any row
     * that clashes on a unique or primary key and then inserts the new one. Returns the new row
     * id, or -1 if the insert fails. A null appStatus throws in the log call before any write.
     */
    protected static long insertOrUpdateAppStatus(SQLiteDatabase db, MstAppStatus appStatus) {

        Log.d(LOG_TAG, "APP_STATUS" + appStatus.toString());

        MicroOrm orm = new MicroOrm();

        ContentValues values = orm.toContentValues(appStatus);

        return db.insertWithOnConflict(DatabaseManager.TABLE_MST_APP_STATUS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    protected static long deleteMstAppStatus(SQLiteDatabase db) {
        // A null where clause deletes every row; the result is the number of rows removed.
        return db.delete(DatabaseManager.TABLE_MST_APP_STATUS, null, null);
    }

    /**
     * Returns null, not an empty list, when the table is empty or the query fails, so callers must
     * check for null.
     */
    protected static List<MstAppStatus> getMstAppStatusList(SQLiteDatabase db) {
        List<MstAppStatus> mstAppStatusList = null;
        try {
            Cursor cursor = db.query(DatabaseManager.TABLE_MST_APP_STATUS,
                    null,
                    null,
                    null,
                    null, null, null);
            if (cursor.getCount() != 0) {
                MicroOrm orm = new MicroOrm();
                mstAppStatusList = orm.listFromCursor(cursor, MstAppStatus.class);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(LOG_TAG, " " + e.getMessage());
        }
        return mstAppStatusList;
    }

    /**
     * The type id is quoted into the selection; for example, typeId 3 gives statusTypeId='3'.
     * Returns an empty list when nothing matches or an error occurs.
     */
    protected static List<MstAppStatus> getMstAppStatusByTypeId(SQLiteDatabase db, int typeId) {
        List<MstAppStatus> mstAppStatusList = new ArrayList<>();
        try {
            Cursor cursor = db.query(DatabaseManager.TABLE_MST_APP_STATUS,
                    null,
                    COL_STATUS_TYPE_ID + "='" + typeId + "'",
                    null,
                    null, null, null);
            if (cursor.getCount() != 0) {
                MicroOrm orm = new MicroOrm();
                mstAppStatusList = orm.listFromCursor(cursor, MstAppStatus.class);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return mstAppStatusList;
    }

    /**
     * Reads only the first matching row; returns null if there is none or the query fails.
     */
    protected static MstAppStatus getMstAppStatusById(SQLiteDatabase db, int id) {
        MstAppStatus mstAppStatus = null;
        try {
            Cursor cursor = db.query(DatabaseManager.TABLE_MST_APP_STATUS,
                    null,
                    COL_ID + "='" + id + "'",
                    null,
                    null, null, null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                MicroOrm orm = new MicroOrm();
                mstAppStatus = orm.fromCursor(cursor, MstAppStatus.class);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return mstAppStatus;
    }
}
