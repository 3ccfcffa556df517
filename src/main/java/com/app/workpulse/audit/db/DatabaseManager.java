/*
 * Holds one SQLiteOpenHelper and a shared static SQLiteDatabase handle. Through that handle,
 * master data such as forms, categories, questions, answers, locations, employees, permissions and
 * organization options is read with raw SQL into model objects. The class also fronts a Room
 * database for audit, question, action plan, action step and media records. getInstance must run
 * first, because nearly every SQLite method uses the handle it opens. Downloaded audits enter
 * through insertAuditRecord, which clears the old audit with deleteAuditData and then stores each
 * question, linked child question, media item and action plan. Most reads catch and log
 * exceptions, returning an empty list, a default object, null or zero instead.
 */
package com.app.workpulse.audit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

import com.app.workpulse.audit.audit_list.scheduled.models.response.ScheduledAuditsResponse;
import com.app.workpulse.audit.form.db.AuditRoomDatabase;
import com.app.workpulse.audit.form.db.daos.MediaAttachmentDao;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.form.db.entities.AsEmployee;
import com.app.workpulse.audit.form.db.entities.AsRecord;
import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.db.threads.DeleteAuditAsyncTask;
import com.app.workpulse.audit.form.dto.AnswerDto;
import com.app.workpulse.audit.form.recordtemp.enums.UnitType;
import com.app.workpulse.audit.form.recordtemp.model.BleDevice;
import com.app.workpulse.audit.form.values.FormType;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.media_attachment.constants.MediaAttachmentType;
import com.app.workpulse.audit.model.Answer;
import com.app.workpulse.audit.model.AppPermissions;
import com.app.workpulse.audit.model.AuditDetails;
import com.app.workpulse.audit.model.CDFormat;
import com.app.workpulse.audit.model.Category;
import com.app.workpulse.audit.model.Employee;
import com.app.workpulse.audit.model.Form;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.model.Location;
import com.app.workpulse.audit.model.LoggedUser;
import com.app.workpulse.audit.model.MstAppStatus;
import com.app.workpulse.audit.model.QuestionEntity;
import com.app.workpulse.audit.model.QuestionInfo;
import com.app.workpulse.audit.model.response.GetAuditDetailsResponse;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.FolderUtil;
import com.app.workpulse.audit.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Construction goes only through getInstance, so the process has a single helper, and its
 * callbacks run against one database file. onCreate and onUpgrade only log, so the tables queried
 * below are not created or migrated by this class.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "workpulse.sqlite";
    /**
     * Passed to SQLiteOpenHelper. A file stamped with a lower version triggers onUpgrade, which
     * only logs, and a file with a higher version triggers onDowngrade.
     */
    private static final int DATABASE_VERSION = 25;
    /**
     * Shared by nearly every instance method that queries SQLite. It is null until getInstance or
     * getsSqLiteDatabase opens it, and resetInstance and createDataBase set it back to null.
     * Callers must reopen it through getInstance before using the query methods again.
     */
    private static SQLiteDatabase sSqLiteDatabase;

    private static DatabaseManager sInstance;

    private String TAG = DatabaseManager.class.getCanonicalName();
    /**
     * Table names are concatenated straight into SQL text rather than bound, so each must name a
     * table already present in the database file.
     */
    public static String TABLE_MST_ORGANIZATION = "MstOrganization";
    public static String TABLE_MST_EMPLOYEE = "MstEmployee";
    public static String TABLE_MST_CHANNEL = "MstChannel";
    public static String TABLE_MST_LOCATION = "MstLocation";
    public static String TABLE_MST_REGION = "MstRegion";
    public static String TABLE_MST_REGION_LOCATION = "MstRegionLocation";
    public static String TABLE_MST_SUB_REGION = "MstSubRegion";
    public static String TABLE_MST_SUB_REGION_LOCATION = "MstSubRegionLocation";
    public static String TABLE_MST_FORM = "MstForm";
    public static String TABLE_MST_CATEGORY = "MstCategory";
    public static String TABLE_MST_SUB_CATEGORY = "MstSubCategory";
    public static String TABLE_MST_FORM_CAT_DETAIL = "MstFormCatDetail";
    public static String TABLE_MST_FORM_DETAIL = "MstFormDetail";
    public static String TABLE_MST_QUESTION = "MstQuestion";
    public static String TABLE_MST_ANSWER = "MstAnswer";
    public static String TABLE_MST_QUE_ANS_DETAIL = "MstQueAnsDetail";
    public static String TABLE_MST_LINKED_QUESTION = "MstLinkedQuestion";
    public static String TABLE_MST_LINKED_QUESTION_RULE = "MstLinkedQuestionRule";
    public static String TABLE_MST_EMPLOYEE_ACCESS = "MstEmpLocationAccess";
    public static String TABLE_MST_LOCATION_FORMS = "MstLocationForms";
    public static String TABLE_MST_PERMISSION = "MstPermission";
    public static String TABLE_MST_PERMISSION_GROUP = "MstPermissionGroup";
    public static String TABLE_MST_PERMISSION_GROUP_DETAIL = "MstPermissionGroupDetail";
    /**
     * Read by getLastSyncRowNumber and emptied by deletePrimaryDBTables, after which that getter
     * returns 0.0.
     */
    public static String TABLE_LastSyncRecNumber = "LastSyncRecNumber";
    /**
     * Written with replace-on-conflict by insertCred and matched ignoring case by getUserCred.
     * deletePrimaryDBTables leaves it untouched, so credential rows outlive a master data wipe.
     */
    public static String TABLE_CREDENTIAL = "Credential_table";
    public static String TABLE_MST_NOTIFICATION_TYPE = "MstNotificationType";
    public static String TABLE_MST_EMP_NOTIFICATION = "MstEmpNotification";
    public static String TABLE_TRN_SCHEDULED_AUDIT_DETAILS = "TrnScheduledAudit";
    public static String TABLE_TRN_EMPLOYEE = "TrnEmployee";

    public static String TABLE_MST_APP_STATUS = "MstAppStatus";
    public static String TABLE_MST_ACTION_PLAN = "MstActionPlan";
    public static String TABLE_MST_ACTION_PLAN_QUESTION = "MstActionPlanQuestion";
    public static String TABLE_MST_ACTION_STEP_TYPE = "MstActionStepType";
    public static String TABLE_MST_ACTION_STEP = "MstActionStep";
    public static String TABLE_MST_ACTION_PLAN_STEP = "MstActionPlanStep";
    public static String TABLE_MST_FORM_EMP_TITLES = "MstFormEmpTitles";
    /**
     * Read by getKnownDevices. insertDevice takes the table name as a parameter instead of using
     * this constant.
     */
    public static String TABLE_KNOWN_DEVICE = "bluetooth_known_device";
    /**
     * insertOrUpdatePermissions empties this table before inserting, so after it succeeds the
     * table has one row, which getAppPermissions reads back. deletePrimaryDBTables does not clear
     * it.
     */
    public static String TABLE_APP_PERMISSIONS = "AppPermissions";

    // private constructor to ensure only one instance
    private DatabaseManager() {
        // The context is AuditAppManager.getInstance() and the cursor factory is null, so default
        // cursors are used. No file is opened until getWritableDatabase is called.
        super(AuditAppManager.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * single turn on the DatabaseManager instance
     */
    public synchronized static DatabaseManager getInstance() {
        // The two null checks are independent. After createDataBase closes and nulls only the
        // handle, the existing helper is reused and just the database is reopened; after
        // resetInstance both are rebuilt. Synchronizing on the class keeps two threads from each
        // creating a helper.
        if (sInstance == null) {
            sInstance = new DatabaseManager();
        }
        if (sSqLiteDatabase == null) {
            sSqLiteDatabase = sInstance.getWritableDatabase();
        }
        return sInstance;
    }


    /**
     * Closes the helper and the shared handle and nulls both, so the next getInstance builds a new
     * helper and reopens the file. It expects the handle to be open whenever the helper exists,
     * which is how getInstance leaves them.
     */
    public synchronized static void resetInstance() {
        if (sInstance != null) {
            sInstance.close();
            sInstance = null;
            sSqLiteDatabase.close();
            sSqLiteDatabase = null;
        }
    }

    /**
     * Reopens the shared handle through the current helper when it was closed. getInstance must
     * have run once, because this reads sInstance without creating it.
     */
    public SQLiteDatabase getsSqLiteDatabase() {
        if (sSqLiteDatabase == null) {
            sSqLiteDatabase = sInstance.getWritableDatabase();
        }
        return sSqLiteDatabase;
    }


    /**
     * Closes the shared handle, then opens and closes a writable database, so SQLiteOpenHelper
     * creates or opens the file and runs its onCreate, onUpgrade or onOpen callbacks. The shared
     * handle stays null afterwards, so getInstance or getsSqLiteDatabase must be called before any
     * query method here.
     */
    public void createDataBase() {
        sSqLiteDatabase.close();
        sSqLiteDatabase = null;
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        } catch (Exception e) {
            // A failure to open the file is only logged; the caller gets no signal that the
            // database could not be created.
            Log.i(TAG, "Unable to create database " + e.getMessage());
        }
    }

    /**
     * Runs only when the file has no version yet. It creates no tables, so every table the queries
     * name must already exist in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate..");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Log.d(TAG, "onOpen..");
    }

    /**
     * Only logs, so raising DATABASE_VERSION changes the stored version without altering any
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade - Old Version : " + oldVersion + ", New Version : " + newVersion);
    }

    /**
     * The base SQLiteOpenHelper implementation throws an SQLiteException for a downgrade, so
     * opening a file with a higher stored version fails instead of continuing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
        Log.d(TAG, "onDowngrade - Old Version : " + oldVersion + ", New Version : " + newVersion);
    }

    /**
     * Empties, without dropping, the master tables plus LastSyncRecNumber, TrnScheduledAudit and
     * TrnEmployee. The credential, AppPermissions and Bluetooth device tables keep their rows. The
     * deletes share one try block and no transaction, so a failing delete stops the ones after it
     * while earlier ones stay committed, and the error is only logged.
     */
    public void deletePrimaryDBTables() {
        try {
            sSqLiteDatabase.delete(TABLE_MST_ANSWER, null, null);
            sSqLiteDatabase.delete(TABLE_MST_CATEGORY, null, null);
            sSqLiteDatabase.delete(TABLE_MST_CHANNEL, null, null);
            sSqLiteDatabase.delete(TABLE_MST_EMPLOYEE_ACCESS, null, null);
            sSqLiteDatabase.delete(TABLE_MST_EMPLOYEE, null, null);
            sSqLiteDatabase.delete(TABLE_MST_FORM, null, null);
            sSqLiteDatabase.delete(TABLE_MST_FORM_CAT_DETAIL, null, null);
            sSqLiteDatabase.delete(TABLE_MST_FORM_DETAIL, null, null);
            sSqLiteDatabase.delete(TABLE_MST_LINKED_QUESTION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_LOCATION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_LOCATION_FORMS, null, null);
            sSqLiteDatabase.delete(TABLE_MST_PERMISSION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_PERMISSION_GROUP, null, null);
            sSqLiteDatabase.delete(TABLE_MST_PERMISSION_GROUP_DETAIL, null, null);
            sSqLiteDatabase.delete(TABLE_MST_QUE_ANS_DETAIL, null, null);
            sSqLiteDatabase.delete(TABLE_MST_QUESTION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_SUB_CATEGORY, null, null);
            sSqLiteDatabase.delete(TABLE_LastSyncRecNumber, null, null);
            sSqLiteDatabase.delete(TABLE_MST_ORGANIZATION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_NOTIFICATION_TYPE, null, null);
            sSqLiteDatabase.delete(TABLE_MST_EMP_NOTIFICATION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_REGION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_REGION_LOCATION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_SUB_REGION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_SUB_REGION_LOCATION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_LINKED_QUESTION_RULE, null, null);
            sSqLiteDatabase.delete(TABLE_MST_ACTION_STEP_TYPE, null, null);
            sSqLiteDatabase.delete(TABLE_MST_ACTION_PLAN, null, null);
            sSqLiteDatabase.delete(TABLE_MST_ACTION_PLAN_QUESTION, null, null);
            sSqLiteDatabase.delete(TABLE_MST_ACTION_STEP, null, null);
            sSqLiteDatabase.delete(TABLE_MST_ACTION_PLAN_STEP, null, null);
            sSqLiteDatabase.delete(TABLE_MST_APP_STATUS, null, null);
            sSqLiteDatabase.delete(TABLE_MST_FORM_EMP_TITLES, null, null);
            sSqLiteDatabase.delete(TABLE_TRN_SCHEDULED_AUDIT_DETAILS, null, null);
            sSqLiteDatabase.delete(TABLE_TRN_EMPLOYEE, null, null);
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    /**
     * The nullColumnHack is null, so an empty ContentValues produces an insert that SQLite
     * rejects, which appears as the -1 result.
     */
    public Long insertData(ContentValues values, String table_name) {
        //the return value is the row ID of the newly inserted row,
        // or -1 if an error occurred
        return sSqLiteDatabase.insert(table_name, null, values);
    }

    /**
     * @param table_name  name of the table to edit record in
     * @param values      Content values representing new data record
     * @param columnName  where clause selecting the rows to update
     * @param columnValue argument bound into the where clause
     * @return the number of rows affected
     */
    public Long updateData(String table_name, ContentValues values, String columnName, String columnValue) {
        // columnName serves as the whole where clause and exactly one value is bound, so it must
        // hold one placeholder, for example "iId = ?" with "42". The "" + prefix turns a null
        // columnValue into the text "null", bound as a string rather than SQL NULL.
        return Long.valueOf(sSqLiteDatabase.update(table_name, values, columnName, new String[]{"" + columnValue}));
    }


    public Long deleteData(String table_name, String columnName, String columnValue) {
        // Same where-clause rule as updateData: one placeholder and one bound value. The int count
        // from delete is widened to a Long.
        return Long.valueOf((long) sSqLiteDatabase.delete(table_name, columnName, new String[]{"" + columnValue}));
    }

    public int deleteData(String table_name) {
        // A null where clause removes every row of the table.
        return sSqLiteDatabase.delete(table_name, null, null);
    }

    /**
     * Replaces the whole permission row: the table is emptied, then one row of 1/0 flags is
     * inserted, which getAppPermissions reads back with a greater-than-zero test. The two steps
     * are not in a transaction, so if the insert fails the table stays empty and getAppPermissions
     * returns a default AppPermissions.
     */
    public void insertOrUpdatePermissions(AppPermissions appPermissions) {

        try {

            deleteData(TABLE_APP_PERMISSIONS);
            ContentValues contentValues = new ContentValues();

            contentValues.put("myAudit", appPermissions.isMyAudit() ? 1 : 0);
            contentValues.put("adhocAudit", appPermissions.isAdhocAudit() ? 1 : 0);
            contentValues.put("teamAudit", appPermissions.isTeamAudit() ? 1 : 0);
            contentValues.put("validationAudit", appPermissions.isValidationAudit() ? 1 : 0);
            contentValues.put("actionPlan", appPermissions.isActionPlan() ? 1 : 0);
            contentValues.put("reports", appPermissions.isReports() ? 1 : 0);
            contentValues.put("manageUsers", appPermissions.isManageUsers() ? 1 : 0);
            contentValues.put("geoFencePermission", appPermissions.isGeoFencePermission() ? 1 : 0);
            contentValues.put("ioTPermission", appPermissions.isIoTPermission() ? 1 : 0);

            insertData(contentValues, TABLE_APP_PERMISSIONS);
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    /**
     * Walks every row and keeps the value of the last one, so rows holding 150.0 then 200.0 give
     * 200.0. With no rows, or on an exception, it returns 0.0.
     */
    public double getLastSyncRowNumber() {
        double recNumber = 0.0;
        // There is no ORDER BY, so "last" means last in the order SQLite happens to return the
        // rows.
        String selectQuery = "SELECT * FROM" + " " + TABLE_LastSyncRecNumber;
        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        recNumber = cursor.getDouble(cursor.getColumnIndex("last_sync_record"));

                    } while (cursor.moveToNext());

                }

            }
        } catch (Exception e) {

            Log.e(TAG, " " + e.getMessage());
        }
        return recNumber;

    }

    /**
     * Returns "" when no form matches or the query fails. It returns null when the matching row's
     * formName is NULL, because getString yields null for a NULL column.
     */
    public String getFormName(String formId) {
        String formName = "";
        String selectQuery = "SELECT formName" + " FROM " + TABLE_MST_FORM + " WHERE iId"
                + " = ?";

        Cursor cursor = null;
        try {
            // String.valueOf on a null String gives the text "null", so a null id is bound as that
            // string and normally matches no row; the same holds for every String.valueOf argument
            // in this class.
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(formId)});

            if (cursor != null && cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {
                    formName = cursor.getString(cursor.getColumnIndex("formName"));
                }
            }
        } catch (Exception e) {

            Log.e(TAG, " " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return formName;

    }

    /**
     * close the cursor if its not null
     *
     * @param cursor
     */
    private void closeCursor(Cursor cursor) {
        // The null check lets finally blocks call this even when rawQuery threw before the cursor
        // was assigned.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns only forms whose status is greater than zero, sorted by name; iId and accessId are
     * stored exactly as read.
     */
    public ArrayList<Form> getFormList() {

        final ArrayList<Form> allForms = new ArrayList<Form>();
        String selectQuery = "SELECT * " + "FROM" + " " + TABLE_MST_FORM + " " + "Where" + " "
                + "status > 0";
        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to
                // list
                if (cursor.moveToFirst()) {
                    do {
                        Form form = new Form();
                        form.setiId(cursor.getString(cursor.getColumnIndex("iId")));
                        form.setAccessId(cursor.getString(cursor.getColumnIndex("accessId")));

                        String formDesc = cursor.getString(cursor.getColumnIndex("formDesc"));
                        // Each text column read as NULL becomes "", so the name sort below never
                        // meets a null name.
                        if (formDesc == null)
                            formDesc = "";
                        form.setFormDesc(formDesc);

                        String formName = cursor.getString(cursor.getColumnIndex("formName"));
                        if (formName == null)
                            formName = "";
                        form.setFormName(formName);

                        String formVersion = cursor.getString(cursor.getColumnIndex("formVersion"));
                        if (formVersion == null)
                            formVersion = "";
                        form.setFormVersion(formVersion);

                        form.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                        String help = cursor.getString(cursor.getColumnIndex("help"));
                        if (help == null)
                            help = "";
                        form.setHelp(help);

                        String reportType = cursor.getString(cursor.getColumnIndex("reportType"));
                        if (reportType == null)
                            reportType = "";
                        form.setReportType(reportType);

                        String fillableType = cursor.getString(cursor.getColumnIndex("fillableType"));
                        if (fillableType == null)
                            fillableType = "";
                        form.setFillableType(fillableType);

                        String appAccess = cursor.getString(cursor.getColumnIndex("appAccess"));
                        if (appAccess == null)
                            appAccess = "";
                        form.setAppAccess(appAccess);

                        allForms.add(form);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        } finally {
            closeCursor(cursor);
        }

        if (allForms.size() > 0) {
            // compareTo is case-sensitive, so uppercase letters sort before lowercase: "Zone"
            // comes before "audit".
            Collections.sort(allForms, (o1, o2) -> o1.getFormName().compareTo(o2.getFormName()));
        }
        return allForms;
    }

    /**
     * A form is returned when it has no rows in MstFormEmpTitles, or when one of its rows matches
     * the employee's titleId; both halves need status greater than zero. Example: form A with no
     * title rows, form B mapped to title 7 and form C mapped to title 9 give A and B for an
     * employee whose titleId is 7. UNION drops rows present in both halves.
     */
    public ArrayList<Form> getAvailableFormsForUserTitle(String empId) {
        final ArrayList<Form> allForms = new ArrayList<Form>();
        // An unknown employee makes the titleId subquery yield NULL, and "== NULL" is never true,
        // so only unrestricted forms come back. A NULL formId inside MstFormEmpTitles makes NOT IN
        // evaluate to NULL for every form, so the first half then returns nothing.
        String selectQuery = "SELECT * FROM " + TABLE_MST_FORM + " WHERE iId NOT IN " +
                "(SELECT formId FROM " + TABLE_MST_FORM_EMP_TITLES + ") AND status > 0\n" +
                "UNION\n" +
                "SELECT * FROM " + TABLE_MST_FORM + " WHERE iId IN " +
                "(SELECT formId FROM " + TABLE_MST_FORM_EMP_TITLES + " WHERE empTitleId" +
                " == (SELECT titleId FROM " +
                TABLE_MST_EMPLOYEE + " WHERE iId = ?)) AND status > 0";

        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(empId)});

            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to
                // list
                if (cursor.moveToFirst()) {
                    do {
                        Form form = new Form();
                        // This mapping repeats getFormList's, including the "" defaults, so a new
                        // MstForm column must be read in both places.
                        form.setiId(cursor.getString(cursor.getColumnIndex("iId")));
                        form.setAccessId(cursor.getString(cursor.getColumnIndex("accessId")));

                        String formDesc = cursor.getString(cursor.getColumnIndex("formDesc"));
                        if (formDesc == null)
                            formDesc = "";
                        form.setFormDesc(formDesc);

                        String formName = cursor.getString(cursor.getColumnIndex("formName"));
                        if (formName == null)
                            formName = "";
                        form.setFormName(formName);

                        String formVersion = cursor.getString(cursor.getColumnIndex("formVersion"));
                        if (formVersion == null)
                            formVersion = "";
                        form.setFormVersion(formVersion);

                        form.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                        String help = cursor.getString(cursor.getColumnIndex("help"));
                        if (help == null)
                            help = "";
                        form.setHelp(help);

                        String reportType = cursor.getString(cursor.getColumnIndex("reportType"));
                        if (reportType == null)
                            reportType = "";
                        form.setReportType(reportType);

                        String fillableType = cursor.getString(cursor.getColumnIndex("fillableType"));
                        if (fillableType == null)
                            fillableType = "";
                        form.setFillableType(fillableType);

                        String appAccess = cursor.getString(cursor.getColumnIndex("appAccess"));
                        if (appAccess == null)
                            appAccess = "";
                        form.setAppAccess(appAccess);

                        allForms.add(form);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        } finally {
            closeCursor(cursor);
        }

        if (allForms.size() > 0) {
            Collections.sort(allForms, (o1, o2) -> o1.getFormName().compareTo(o2.getFormName()));
        }
        return allForms;
    }


    /**
     * Runs the same UNION as getAvailableFormsForUserTitle and only counts the rows. The two
     * queries must change together for getAdHocAuditCount to agree with the list. Returns 0 on
     * error.
     */
    public int getAvailableFormsCountForUserTitle(String empId) {

        int count = 0;
        String selectQuery = "SELECT * FROM " + TABLE_MST_FORM + " WHERE iId NOT IN " +
                "(SELECT formId FROM " + TABLE_MST_FORM_EMP_TITLES + ") AND status > 0\n" +
                "UNION\n" +
                "SELECT * FROM " + TABLE_MST_FORM + " WHERE iId IN " +
                "(SELECT formId FROM " + TABLE_MST_FORM_EMP_TITLES + " WHERE empTitleId" +
                " == (SELECT titleId FROM " +
                TABLE_MST_EMPLOYEE + " WHERE iId = ?)) AND status > 0";

        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(empId)});
            count = cursor.getCount();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Location common for audit and report
     *
     * @param Id
     * @return
     */

    public Location getLocationDetail(String Id) {
        // Returns a new, empty Location rather than null when no row matches. The where clause
        // spells the column iID; SQLite compares identifiers without regard to case, so it matches
        // iId.
        Location location = new Location();
        String selectQuery = "SELECT * FROM " + TABLE_MST_LOCATION + " WHERE iID"
                + " = ?";

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(Id)});

            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    // The same Location object is overwritten on each pass, so if several rows
                    // matched, the last one's values would remain.
                    do {
                        String iId = cursor.getString(cursor.getColumnIndex("iId"));
                        String name = cursor.getString(cursor.getColumnIndex("locationName"));
                        String abbr = cursor.getString(cursor.getColumnIndex("locationAbbr"));
                        String des = cursor.getString(cursor.getColumnIndex("locationDesc"));
                        int seq = cursor.getInt(cursor.getColumnIndex("sequence"));
                        double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        String pcNo = cursor.getString(cursor.getColumnIndex("pcNumber"));
                        int geoEnable = cursor.getInt(cursor.getColumnIndex("geoEnable"));
                        int geoRadius = cursor.getInt(cursor.getColumnIndex("geoRadius"));


                        location.setId(iId);
                        location.setName(name);
                        // A missing abbreviation falls back to the name. This gives the
                        // abbreviation sorts in getFormsLocations and getLocations a value to
                        // compare whenever the name is set.
                        if (abbr != null) {
                            location.setLocationAbbr(abbr);
                        } else {
                            location.setLocationAbbr(name);
                        }
                        location.setLocationDes(des);
                        location.setSequence(seq);
                        location.setLat(lat);
                        location.setLng(lng);
                        location.setPcNumber(pcNo);
                        location.setGeoEnable(geoEnable);
                        location.setGeoRadius(geoRadius);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {

            Log.e(TAG, " " + e.getMessage());
        }
        return location;
    }

    /**
     * Getting the list of the active locations which are tagged with
     * the specific form and accessible by the employee
     *
     * @param formId
     * @param empId
     * @return
     */
    public ArrayList<Location> getFormsLocations(String formId, String empId) {
        // The outer query keeps locations linked to the form, and the subquery limits them to
        // active locations the employee has an access row for. Filtering on t2 columns in the
        // where clause drops the NULL-padded rows a LEFT OUTER JOIN would add, so both joins act
        // as inner joins. The subquery's t1 and t2 aliases are scoped to it and do not clash with
        // the outer ones.
        final ArrayList<Location> locations = new ArrayList<>();

        String selectQuery = "SELECT * " + "FROM" + " " + TABLE_MST_LOCATION + " t1 LEFT OUTER JOIN " + TABLE_MST_LOCATION_FORMS
                + " t2 ON t1.iId  = t2.locationId "
                + "WHERE t2.formId = ? "
                + "AND t2.locationId IN" + " (SELECT t1.iId"
                + " FROM " + TABLE_MST_LOCATION + " t1 LEFT OUTER JOIN " + TABLE_MST_EMPLOYEE_ACCESS

                + " t2 ON t1.iId  = t2.locationId"
                + " WHERE t1.status = 1 AND" + " t2."
                + "empId = ?)";

        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery,
                    new String[]{String.valueOf(formId), String.valueOf(empId)});

            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to
                // list
                if (cursor.moveToFirst()) {
                    do {
                        Location location = new Location();

                        // locationId comes from the link table; the join condition makes it equal
                        // to the location's iId.
                        String id = cursor.getString(cursor.getColumnIndex("locationId"));
                        String name = cursor.getString(cursor.getColumnIndex("locationName"));
                        String abbr = cursor.getString(cursor.getColumnIndex("locationAbbr"));
                        String des = cursor.getString(cursor.getColumnIndex("locationDesc"));
                        int seq = cursor.getInt(cursor.getColumnIndex("sequence"));
                        double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        String pcNo = cursor.getString(cursor.getColumnIndex("pcNumber"));
                        int geoEnable = cursor.getInt(cursor.getColumnIndex("geoEnable"));
                        int geoRadius = cursor.getInt(cursor.getColumnIndex("geoRadius"));

                        location.setId(id);
                        location.setName(name);
                        if (abbr != null) {
                            location.setLocationAbbr(abbr);
                        } else {
                            location.setLocationAbbr(name);
                        }
                        location.setLocationDes(des);
                        location.setSequence(seq);
                        location.setLat(lat);
                        location.setLng(lng);
                        location.setPcNumber(pcNo);
                        location.setGeoEnable(geoEnable);
                        location.setGeoRadius(geoRadius);
                        locations.add(location);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        } finally {
            closeCursor(cursor);
        }
        if (locations.size() > 0) {
            // Sorted case-sensitively by the abbreviation, which the mapping above fills with the
            // name when it is absent.
            Collections.sort(locations, (locationOne, locationTwo) -> locationOne.getLocationAbbr()
                    .compareTo(locationTwo.getLocationAbbr()));
        }
        return locations;
    }

    /**
     * Active locations the employee has access to, sorted by abbreviation
     *
     * @param empId holds the Id of the user which is logged in
     * @return
     */
    public ArrayList<Location> getLocations(String empId) {

        // Returns active locations the employee has access rows for. An employee with two access
        // rows for the same location gets that location twice, because the query has no DISTINCT.
        final ArrayList<Location> locations = new ArrayList<>();

        String selectQuery = "SELECT * " + "FROM" + " " + TABLE_MST_LOCATION + " t1 LEFT OUTER JOIN " +
                TABLE_MST_EMPLOYEE_ACCESS + " t2 ON t1.iId " +
                " = t2.locationId"
                + " WHERE t1.status =" + " 1"
                + " AND" + " t2.empId = ?";
        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(empId)});

            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to
                // list
                if (cursor.moveToFirst()) {
                    do {
                        Location location = new Location();
                        String id = cursor.getString(cursor.getColumnIndex("locationId"));
                        String name = cursor.getString(cursor.getColumnIndex("locationName"));
                        String abbr = cursor.getString(cursor.getColumnIndex("locationAbbr"));
                        String des = cursor.getString(cursor.getColumnIndex("locationDesc"));
                        int seq = cursor.getInt(cursor.getColumnIndex("sequence"));
                        double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        String pcNo = cursor.getString(cursor.getColumnIndex("pcNumber"));
                        int geoEnable = cursor.getInt(cursor.getColumnIndex("geoEnable"));
                        int geoRadius = cursor.getInt(cursor.getColumnIndex("geoRadius"));

                        location.setId(id);
                        location.setName(name);
                        if (abbr != null) {
                            location.setLocationAbbr(abbr);
                        } else {
                            location.setLocationAbbr(name);
                        }
                        location.setLocationDes(des);
                        location.setSequence(seq);
                        location.setLat(lat);
                        location.setLng(lng);
                        location.setPcNumber(pcNo);
                        location.setGeoEnable(geoEnable);
                        location.setGeoRadius(geoRadius);
                        locations.add(location);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }

        if (locations.size() > 0) {
            Collections.sort(locations, (locationOne, locationTwo) -> locationOne.getLocationAbbr()
                    .compareTo(locationTwo.getLocationAbbr()));
        }

        return locations;
    }

    public ArrayList<Location> getAllLocations(String empId) {
        // The inner join on the access table limits rows to the employee's locations. Region and
        // sub-region joins are LEFT, so a location with no region still appears with null region
        // fields, and a location in two regions appears once per region. Rows keep the SQL order
        // by region name, where SQLite puts NULL first. geoEnable and geoRadius are not read here,
        // and no abbreviation sort is applied.
        ArrayList<Location> locations = new ArrayList<>();
        String selectQuery = "select l.*, r.RegionId, re.RegionName, s.SubRegionId, su.SubRegionName, e.EmpId from " + TABLE_MST_LOCATION +
                " l inner join " + TABLE_MST_EMPLOYEE_ACCESS + " e on l.iId = e.LocationId " +
                "Left join " + TABLE_MST_REGION_LOCATION + " r on l.iId = r.LocationId " +
                "left join " + TABLE_MST_REGION + " re on  re.Id = r.RegionId " +
                "Left join " + TABLE_MST_SUB_REGION_LOCATION + " s on l.iId = s.LocationId " +
                "Left join " + TABLE_MST_SUB_REGION + " su on su.Id = s.SubRegionId " +
                "where e.EmpId = ? And l.status=1 order by re.RegionName";
        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(empId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex("iId"));
                        String name = cursor.getString(cursor.getColumnIndex("locationName"));
                        String abbr = cursor.getString(cursor.getColumnIndex("locationAbbr"));
                        String des = cursor.getString(cursor.getColumnIndex("locationDesc"));
                        int seq = cursor.getInt(cursor.getColumnIndex("sequence"));
                        double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        String pcNo = cursor.getString(cursor.getColumnIndex("pcNumber"));

                        String regionId = cursor.getString(cursor.getColumnIndex("regionId"));
                        String subRegionId = cursor.getString(cursor.getColumnIndex("subRegionId"));
                        String regionName = cursor.getString(cursor.getColumnIndex("regionName"));
                        String subRegionName = cursor.getString(cursor.getColumnIndex("subRegionName"));

                        Location location = new Location();
                        location.setId(id);
                        location.setName(name);
                        if (abbr != null) {
                            location.setLocationAbbr(abbr);
                        } else {
                            location.setLocationAbbr(name);
                        }
                        location.setLocationDes(des);
                        location.setSequence(seq);
                        location.setLat(lat);
                        location.setLng(lng);
                        location.setPcNumber(pcNo);

                        location.setRegionId(regionId);
                        location.setSubRegionId(subRegionId);
                        location.setRegionName(regionName);
                        location.setSubRegionName(subRegionName);

                        locations.add(location);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return locations;
    }


    /**
     * Returns null when no location matches, unlike getFormName, which defaults to "".
     */
    public String getLocationAbbr(String Id) {
        String selectQuery = "SELECT locationAbbr"
                + " " + "FROM" + " " + TABLE_MST_LOCATION + " "
                + "WHERE iId  = ?";
        String locationAbbr = null;
        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(Id)});

            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        locationAbbr = cursor.getString(cursor.getColumnIndex("locationAbbr"));
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        } finally {
            closeCursor(cursor);
        }
        return locationAbbr;
    }

    /**
     * Get next level derived answer id and answer text from answer id of the displayed question
     *
     * @param formId           holds the form id
     * @param parentQuestionId holds the parent question id for which answer will be rendered
     * @param currentAnswerId  answer ids used in the IN clause of the rule lookup
     * @return the rule with the lowest priority, or null if there is none
     */
    public AnswerDto getDerivedAnswer(String formId, String parentQuestionId, String currentAnswerId) {
        // The comma-separated ids are split, trimmed and stripped of one pair of surrounding
        // single quotes. Each id becomes its own bound parameter after the parent question and
        // form ids. Example: "'12', 15" gives arguments [parentQuestionId, formId, "12", "15"] and
        // the clause answerId IN(?,?). A null input returns null before any query.
        String selectQuery;
        AnswerDto derivedAnswerDto = null;
        if (currentAnswerId == null) {
            return null;
        }

        String[] answerIds = currentAnswerId.split(",");
        String[] selectionArgs = new String[answerIds.length + 2];
        selectionArgs[0] = String.valueOf(parentQuestionId);
        selectionArgs[1] = String.valueOf(formId);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < answerIds.length; i++) {
            String answerId = answerIds[i].trim();
            // The length check keeps a lone quote character from reaching substring(1, 0), which
            // would throw.
            if (answerId.length() > 1 && answerId.startsWith("'") && answerId.endsWith("'")) {
                answerId = answerId.substring(1, answerId.length() - 1);
            }
            placeholders.append(i == 0 ? "?" : ",?");
            selectionArgs[i + 2] = answerId;
        }

        // SELECT * with MIN(priority) and no GROUP BY always returns exactly one row. SQLite fills
        // the bare columns from the row that holds the lowest priority, so answerId and answer
        // come from the top-ranked rule.
        selectQuery = "SELECT *,MIN(priority) " + "FROM" + " " + TABLE_MST_LINKED_QUESTION_RULE + " " + "WHERE "
                + "parentQuestionId  = ? AND "
                + "formId = ? AND "
                + "answerId IN(" + placeholders + ")";

        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, selectionArgs);
            if (cursor != null && cursor.getCount() != 0) {
                // When no rule matches, the single aggregate row has NULL in every bare column.
                // The isNull test is what separates "no rule" from a match; the row-count check
                // alone would pass either way.
                if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex("answerId"))) {
                    derivedAnswerDto = new AnswerDto(cursor.getString(cursor.getColumnIndex("answerId")),
                            cursor.getString(cursor.getColumnIndex("answer")));
                }
            }
        } catch (Exception e) {

            Log.e(TAG, " " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }

        return derivedAnswerDto;
    }

    /**
     * @param answerId holds the value of the answer which should be fetched.
     * @return answer string name
     */
    public String getAnswerName(String answerId) {
        // Returns "" when the answer is missing, its name is NULL or the query fails, so callers
        // never receive null.
        String selectQuery = "SELECT answerName"
                + " " + "FROM" + " " + TABLE_MST_ANSWER + " " + "WHERE "
                + "iId = ?";

        String answer = "";

        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(answerId)});

            if (cursor != null && cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {
                    answer = cursor.getString(cursor.getColumnIndex("answerName"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        if (answer == null) {
            answer = "";
        }
        return answer;
    }


    /**
     * Loads the form's shown questions, its linked child questions and all its answers up front,
     * then builds each category in memory. A question joins a category when its categoryId matches
     * ignoring case; it takes the answers with its questionId and the child questions with it as
     * parentQuestionId. Categories left without questions are dropped, and questions whose
     * category is not linked to the form never appear. The grouping costs categories × questions ×
     * answers comparisons rather than extra queries.
     */
    public ArrayList<Category> getMstQueAnswers(String auditId, String formId) {
        final ArrayList<QuestionEntity> allQuestionEntities = getMstQuestionList(formId, auditId);
        final ArrayList<QuestionEntity> allLinkedQuestionEntities = getMstLinkedQuestionList(formId, auditId);
        final ArrayList<Answer> allAnswers = getMstAnswerList(formId);

        final ArrayList<Category> allCategories = new ArrayList<Category>();

        // Category rows come from MstFormCatDetail for this form, so sequence, allowNA and
        // totalPoint are the form-specific values.
        String selectQuery = "SELECT t1.categoryName,t2.allowNA,"
                + "t2.formId,t2.sequence,"

                + "t2.categoryId,t2.totalPoint "

                + "FROM" + " " + TABLE_MST_CATEGORY + " t1 LEFT OUTER JOIN " + TABLE_MST_FORM_CAT_DETAIL + " "

                + "t2 ON t1.iId  = t2.categoryId "
                + "WHERE t2.formId = ?";

        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(formId)});

            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        Category category = new Category();

                        String formIdVal = cursor.getString(cursor.getColumnIndex("formId"));
                        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
                        String catId = cursor.getString(cursor.getColumnIndex("categoryId"));
                        String totalPoint = cursor.getString(cursor.getColumnIndex("totalPoint"));
                        String CategoryName = cursor.getString(cursor.getColumnIndex("categoryName"));

                        category.setName(CategoryName);
                        category.setCategoryId(catId);
                        category.setFormId(formIdVal);
                        category.setTotalPoint(totalPoint);
                        category.setSequence(sequence);
                        category.setAllowNA(cursor.getInt(cursor.getColumnIndex("allowNA")) > 0);

                        final LinkedList<QuestionEntity> categoryQuestions = new LinkedList<QuestionEntity>();

                        for (QuestionEntity questionEntity : allQuestionEntities) {
                            if (catId.equalsIgnoreCase(questionEntity.getCategoryId())) {
                                ArrayList<Answer> quesAnswers = new ArrayList<Answer>();
                                for (Answer answer_temp : allAnswers) {
                                    if (questionEntity.getQuestionId().equalsIgnoreCase(answer_temp.getQuestionId())) {
                                        quesAnswers.add(answer_temp);
                                    }
                                }

                                // Ascending by sequence through subtraction: sequences 3, 1, 2 end
                                // up as 1, 2, 3.
                                Collections.sort(quesAnswers, (o1, o2) -> o1.getSequence() - (o2.getSequence()));

                                questionEntity.setMstAnswers(quesAnswers);

                                // attach the linked child questions of this parent question
                                ArrayList<QuestionEntity> linkedQuestionEntities = new ArrayList<>();
                                for (QuestionEntity linkedQuestionEntity : allLinkedQuestionEntities) {
                                    if (StringUtils.compare(questionEntity.getQuestionId(), linkedQuestionEntity.getParentQuestionId())) {
                                        linkedQuestionEntities.add(linkedQuestionEntity);
                                    }
                                }
                                // Uses QuestionEntity's own ordering, as does the per-category
                                // sort below.
                                Collections.sort(linkedQuestionEntities);
                                questionEntity.setAllChildQuestions(linkedQuestionEntities);

                                categoryQuestions.add(questionEntity);

                            }
                        }
                        Collections.sort(categoryQuestions);
                        category.setQuestionEntities(categoryQuestions);
                        // A category whose questions are all hidden or absent is left out,
                        // matching getFormCategoryList's question-count filter.
                        if (categoryQuestions.size() > 0) {
                            allCategories.add(category);
                        }
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }

        // Clearing only empties these two outer lists; the question objects and the per-question
        // answer lists built above stay attached to the categories.
        allQuestionEntities.clear();
        allAnswers.clear();

        // Category's natural ordering decides the final order of the returned list.
        Collections.sort(allCategories);

        return allCategories;

    }

    /**
     * Returns "" when nothing matches, otherwise the stored value, which may be null.
     */
    public String getCategoryName(String catId) {
        String categoryName = "";
        String selectQuery = "SELECT categoryName"
                + " " + "FROM" + " " + TABLE_MST_CATEGORY + " "
                + "WHERE iId = ?";

        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(catId)});

            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        } finally {
            closeCursor(cursor);
        }
        return categoryName;
    }

    /**
     * Returns null when the category is not linked to the form. The condition on t2.formId turns
     * the LEFT OUTER JOIN into an inner join. Only name, id, sequence and allowNA are set;
     * totalPoint and formId stay unset, unlike in getFormCategoryList.
     */
    public Category getCategoryInfo(String categoryId, String formId) {

        String selectQuery = "SELECT * " + "FROM" + " " + TABLE_MST_CATEGORY + " t1 LEFT OUTER JOIN " +
                TABLE_MST_FORM_CAT_DETAIL + " t2 ON t1.iId = t2.categoryId " +
                "WHERE t1.iId = ? AND t2.formId = ?";
        Category category = null;
        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery,
                    new String[]{String.valueOf(categoryId), String.valueOf(formId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {

                        category = new Category();

                        String catName = cursor.getString(cursor.getColumnIndex("categoryName"));
                        String catId = cursor.getString(cursor.getColumnIndex("categoryId"));

                        int seq = cursor.getInt(cursor.getColumnIndex("sequence"));
                        category.setName(catName);
                        category.setCategoryId(catId);
                        category.setSequence(seq);
                        category.setAllowNA(cursor.getInt(cursor.getColumnIndex("allowNA")) > 0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return category;
    }

    /**
     * Lists a form's categories without loading their questions. Each row triggers
     * getQuestionCount, one extra query per category, and categories with no shown questions are
     * left out. The result is sorted by Category's natural order.
     */
    public ArrayList<Category> getFormCategoryList(String formId) {
        final ArrayList<Category> allCategories = new ArrayList<Category>();

        String selectQuery = "SELECT * "

                + "FROM" + " " + TABLE_MST_CATEGORY + " t1 LEFT OUTER JOIN " + TABLE_MST_FORM_CAT_DETAIL + " "

                + "t2 ON t1.iId  = t2.categoryId "
                + "WHERE t2.formId = ?";

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(formId)});

            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        Category category = new Category();

                        String formId_temp = cursor.getString(cursor.getColumnIndex("formId"));
                        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
                        String catId = cursor.getString(cursor.getColumnIndex("categoryId"));
                        String totalPoint = cursor.getString(cursor.getColumnIndex("totalPoint"));
                        String CategoryName = cursor.getString(cursor.getColumnIndex("categoryName"));

                        category.setName(CategoryName);
                        category.setCategoryId(catId);
                        category.setFormId(formId_temp);
                        category.setTotalPoint(totalPoint);
                        category.setSequence(sequence);
                        category.setAllowNA(cursor.getInt(cursor.getColumnIndex("allowNA")) > 0);
                        if (getQuestionCount(formId_temp, catId) > 0) {
                            allCategories.add(category);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        Collections.sort(allCategories);
        return allCategories;
    }


    /**
     * Lists each category that has at least one MstFormDetail row with generateActionPlan greater
     * than zero on any form; DISTINCT collapses categories used by several forms. The comparator
     * orders by name case-sensitively and treats a pair containing a null Category as equal.
     */
    public ArrayList<Category> getCategoryList() {

        final ArrayList<Category> allCategories = new ArrayList<Category>();

        String selectQuery =
                "SELECT DISTINCT " +
                        "t1.iId, " +
                        "t1.categoryName " +
                        "FROM" + " " + TABLE_MST_CATEGORY + " t1 LEFT JOIN " +
                        TABLE_MST_FORM_DETAIL + " t2 ON t1.iId = t2.categoryId "
                        + "WHERE t2.generateActionPlan > 0";

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        Category category = new Category();

                        String catId = cursor.getString(cursor.getColumnIndex("iId"));
                        String CategoryName = cursor.getString(cursor.getColumnIndex("categoryName"));

                        category.setName(CategoryName);
                        category.setCategoryId(catId);
                        allCategories.add(category);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        Collections.sort(allCategories, new Comparator<Category>() {
            @Override
            public int compare(Category lhs, Category rhs) {
                if (lhs != null && rhs != null) {
                    return lhs.getName().compareTo(rhs.getName());
                }
                return 0;

            }
        });
        return allCategories;

    }


    /**
     * Counts MstFormDetail rows with showQuestion greater than zero for the form and category, or
     * returns 0 on error. getFormCategoryList uses this count to drop empty categories.
     */
    public int getQuestionCount(String formId, String categoryId) {
        String selectQuery;
        int rowCount = 0;

        selectQuery = "SELECT * FROM " + TABLE_MST_FORM_DETAIL + " "
                + "WHERE formId = ? AND categoryId = ? "
                + "AND showQuestion >0";
        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery,
                    new String[]{String.valueOf(formId), String.valueOf(categoryId)});
            rowCount = cursor.getCount();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        } finally {
            closeCursor(cursor);
        }
        return rowCount;
    }

    /**
     * Returns null when the question is not on the form. The id is read from the form detail's
     * questionId, which the join makes equal to t1.iId.
     */
    public QuestionInfo getQuestionInfo(String questionId, String formId) {
        String selectQuery = "SELECT * " + "FROM" + " " + TABLE_MST_QUESTION + " t1 LEFT OUTER JOIN " + TABLE_MST_FORM_DETAIL + " "
                + "t2 ON t1.iId = t2.questionId "
                + "WHERE t1.iId = ? AND t2.formId = ?";
        QuestionInfo questionInfo = null;
        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery,
                    new String[]{String.valueOf(questionId), String.valueOf(formId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        questionInfo = new QuestionInfo();


                        String qId = cursor.getString(cursor.getColumnIndex("questionId"));
                        String qname = cursor.getString(cursor.getColumnIndex("questionName"));
                        int qseq = cursor.getInt(cursor.getColumnIndex("sequence"));

                        questionInfo.setId(qId);
                        questionInfo.setQuestionName(qname);
                        questionInfo.setSequence(qseq);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return questionInfo;
    }

    /**
     * Returns the form's shown questions, with display flags turned from integers greater than
     * zero into booleans. Each entity gets a new QueRecord built from only the question and audit
     * ids, not a stored answer record. The list is not sorted here; getMstQueAnswers sorts
     * questions per category.
     */
    public ArrayList<QuestionEntity> getMstQuestionList(String formId, String auditId) {
        final ArrayList<QuestionEntity> allQuestionEntities = new ArrayList<>();

        // Only questionName, questionTypeId, help, minRange, maxRange and unit come from
        // MstQuestion. Every other column read below, including sequence, categoryId and the show
        // flags, comes from MstFormDetail through t2.*.
        String selectQuery = "SELECT t1.questionName,"
                + "t1.questionTypeId,t1.help,"
                + "t1.minRange,t1.maxRange,t1.unit,"

                + " t2.* " + "FROM" + " " + TABLE_MST_QUESTION + " t1 LEFT OUTER JOIN " + TABLE_MST_FORM_DETAIL + " "
                + "t2 ON t1.iId  = t2.questionId "
                + "WHERE t2.formId = ?"
                + " AND t2.showQuestion >0";

        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(formId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        QuestionEntity questionEntity = new QuestionEntity();

                        String qId = cursor.getString(cursor.getColumnIndex("questionId"));
                        String qname = cursor.getString(cursor.getColumnIndex("questionName"));
                        int qType = cursor.getInt(cursor.getColumnIndex("questionTypeId"));
                        String help = cursor.getString(cursor.getColumnIndex("help"));
                        String qCatId = cursor.getString(cursor.getColumnIndex("categoryId"));
                        String qFormId = cursor.getString(cursor.getColumnIndex("formId"));
                        int minRange = cursor.getInt(cursor.getColumnIndex("minRange"));
                        int maxRange = cursor.getInt(cursor.getColumnIndex("maxRange"));
                        int showComments = cursor.getInt(cursor.getColumnIndex("showComments"));
                        int showQuestion = cursor.getInt(cursor.getColumnIndex("showQuestion"));
                        int generateActionPlan = cursor.getInt(cursor.getColumnIndex("generateActionPlan"));
                        int showHelp = cursor.getInt(cursor.getColumnIndex("showHelp"));
                        int showCamera = cursor.getInt(cursor.getColumnIndex("showCamera"));
                        int showDiagnostic = cursor.getInt(cursor.getColumnIndex("showDiagnostic"));
                        int isRequired = cursor.getInt(cursor.getColumnIndex("isRequired"));
                        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
                        String qUnit = cursor.getString(cursor.getColumnIndex("unit"));

                        int answerImageRequired = cursor.getInt(cursor.getColumnIndex("answerImageRequired"));
                        int allowNA = cursor.getInt(cursor.getColumnIndex("allowNA"));
                        String answerIdForImage = cursor.getString(cursor.getColumnIndex("answerIdForImage"));

                        String answerIdForAP = cursor.getString(cursor.getColumnIndex("answerIdForAP"));

                        QueRecord record = new QueRecord(qId, auditId);

                        questionEntity.setQueRecord(record);

                        questionEntity.setQuestionTypeId(qType);
                        questionEntity.setHelp(help);
                        questionEntity.setQuestionId(qId);
                        questionEntity.setFormId(qFormId);
                        questionEntity.setMinRange(minRange);
                        questionEntity.setMaxRange(maxRange);

                        questionEntity.setUnitType(UnitType.getUnitType(qUnit));

                        questionEntity.setShowComments((showComments > 0));
                        questionEntity.setShowQuestion((showQuestion > 0));
                        questionEntity.setGenerateActionPlan((generateActionPlan > 0));
                        questionEntity.setShowHelp((showHelp > 0));
                        questionEntity.setShowDiagnostic((showDiagnostic > 0));
                        questionEntity.setShowCamera((showCamera > 0));
                        questionEntity.setSequence(sequence);
                        questionEntity.setRequired(isRequired > 0);

                        questionEntity.setQuestionName(qname);
                        questionEntity.setCategoryId(qCatId);

                        questionEntity.setImageRequired((answerImageRequired > 0));

                        questionEntity.setAllowNA((allowNA > 0));

                        questionEntity.setAnswerIdForImage(answerIdForImage);
                        questionEntity.setAnswerIdForAP(answerIdForAP);


                        allQuestionEntities.add(questionEntity);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return allQuestionEntities;
    }

    /**
     * Child Questions of parent question which has special answers
     */
    public ArrayList<QuestionEntity> getMstLinkedQuestionList(String formId, String auditId) {
        // Returns the form's shown linked child questions, each marked as a child. Each carries
        // parentQuestionId and parentAnswerId so getMstQueAnswers can attach it under its parent.
        // Answers are loaded per child through getAnswers, one query each. categoryId and
        // generateActionPlan are not set.
        final ArrayList<QuestionEntity> allQuestionEntities = new ArrayList<QuestionEntity>();

        String selectQuery = "SELECT * " + "FROM " + TABLE_MST_QUESTION + " t1 LEFT OUTER JOIN " + TABLE_MST_LINKED_QUESTION + " "
                + "t2 ON t1.iId  = t2.questionId "
                + "WHERE t2.formId = ?"
                + " AND t2.showQuestion >0 ";

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(formId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        QuestionEntity questionEntity = new QuestionEntity();

                        String qname = cursor.getString(cursor.getColumnIndex("questionName"));
                        int qType = cursor.getInt(cursor.getColumnIndex("questionTypeId"));
                        String help = cursor.getString(cursor.getColumnIndex("help"));
                        String qFormId = cursor.getString(cursor.getColumnIndex("formId"));

                        String qId = cursor.getString(cursor.getColumnIndex("questionId"));
                        String parentQuestionId = cursor.getString(cursor.getColumnIndex("parentQuestionId"));
                        String parentAnswerId = cursor.getString(cursor.getColumnIndex("parentAnswerId"));
                        int minRange = cursor.getInt(cursor.getColumnIndex("minRange"));
                        int maxRange = cursor.getInt(cursor.getColumnIndex("maxRange"));
                        String qUnit = cursor.getString(cursor.getColumnIndex("unit"));

                        questionEntity.setUnitType(UnitType.getUnitType(qUnit));

                        questionEntity.setHelp(help);
                        questionEntity.setQuestionId(qId);
                        questionEntity.setFormId(qFormId);
                        questionEntity.setQuestionName(qname);
                        questionEntity.setQuestionTypeId(qType);

                        questionEntity.setMstAnswers(getAnswers(qId));

                        questionEntity.setParentAnswerId(parentAnswerId);
                        questionEntity.setParentQuestionId(parentQuestionId);
                        int showComments = cursor.getInt(cursor.getColumnIndex("showComments"));
                        int showQuestion = cursor.getInt(cursor.getColumnIndex("showQuestion"));
                        int showHelp = cursor.getInt(cursor.getColumnIndex("showHelp"));
                        int showDiagnostic = cursor.getInt(cursor.getColumnIndex("showDiagnostic"));
                        int showCamera = cursor.getInt(cursor.getColumnIndex("showCamera"));
                        // The child's order comes from the link table's lSequence column, not from
                        // a form detail sequence.
                        int sequence = cursor.getInt(cursor.getColumnIndex("lSequence"));
                        int isRequired = cursor.getInt(cursor.getColumnIndex("isRequired"));
                        int allowNA = cursor.getInt(cursor.getColumnIndex("allowNA"));

                        QueRecord record = new QueRecord(qId, auditId);

                        questionEntity.setQueRecord(record);

                        questionEntity.setMinRange(minRange);
                        questionEntity.setMaxRange(maxRange);


                        questionEntity.setShowComments((showComments > 0));
                        questionEntity.setShowQuestion((showQuestion > 0));
                        questionEntity.setShowHelp((showHelp > 0));
                        questionEntity.setShowDiagnostic((showDiagnostic > 0));
                        questionEntity.setShowCamera((showCamera > 0));
                        questionEntity.setSequence(sequence);
                        questionEntity.setRequired((isRequired > 0));
                        questionEntity.setAllowNA((allowNA > 0));

                        // This flag is what marks these entities as children rather than top-level
                        // questions once they sit in a parent's child list.
                        questionEntity.setChildQuestion(true);

                        questionEntity.setAnswerIdForImage(cursor.getString(cursor.getColumnIndex("answerIdForImage")));
                        int answerImageRequired = cursor.getInt(cursor.getColumnIndex("answerImageRequired"));
                        questionEntity.setImageRequired(answerImageRequired > 0);

                        allQuestionEntities.add(questionEntity);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        Collections.sort(allQuestionEntities);
        return allQuestionEntities;
    }

    /**
     * Returns the answers of one question through MstQueAnsDetail, with null text fields set to ""
     * and the list in ascending sequence. questionId is not set on these answers, unlike in
     * getMstAnswerList, so they cannot be regrouped by question later.
     */
    public ArrayList<Answer> getAnswers(String questionId) {
        final ArrayList<Answer> answers = new ArrayList<Answer>();
        String selectQuery = "SELECT * "
                + "FROM" + " " + TABLE_MST_ANSWER + " t1 LEFT OUTER JOIN " + TABLE_MST_QUE_ANS_DETAIL + " "
                + "t2 ON t1.iId   = t2.answerId "
                + "WHERE t2.questionId = ?";
        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(questionId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        Answer answer = new Answer();
                        String ansId = cursor.getString(cursor.getColumnIndex("answerId"));
                        String ansName = cursor.getString(cursor.getColumnIndex("answerName"));
                        String ansval = cursor.getString(cursor.getColumnIndex("answerValue"));
                        String accessID = cursor.getString(cursor.getColumnIndex("accessID"));
                        int ansSeq = cursor.getInt(cursor.getColumnIndex("sequence"));

                        answer.setiId(ansId);
                        answer.setAnswerId(ansId);
                        if (ansName == null)
                            ansName = "";
                        answer.setAnswerName(ansName);
                        if (ansval == null)
                            ansval = "";
                        answer.setAnswerValue(ansval);
                        if (accessID == null)
                            accessID = "";
                        answer.setAccessID(accessID);
                        answer.setSequence(ansSeq);

                        answers.add(answer);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }

        Collections.sort(answers, (o1, o2) -> o1.getSequence() - (o2.getSequence()));

        return answers;
    }

    /**
     * Returns the answers of every shown question on the form, each tagged with its questionId so
     * getMstQueAnswers can group them. An answer linked to two questions appears once for each.
     */
    public ArrayList<Answer> getMstAnswerList(String formId) {
        final ArrayList<Answer> allAnswers = new ArrayList<Answer>();
        String selectQuery = "SELECT * "
                + "FROM" + " " + TABLE_MST_ANSWER + " t1 LEFT OUTER JOIN " + TABLE_MST_QUE_ANS_DETAIL + " "
                + "t2 ON t1.iId = t2.answerId "
                + "WHERE t2.questionId in" + "(SELECT t3.questionId"
                + " FROM " + TABLE_MST_FORM_DETAIL + " t3 WHERE t3.formId = ?"
                + " AND t3.showQuestion >0)";

        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(formId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        Answer answer = new Answer();
                        String ansId = cursor.getString(cursor.getColumnIndex("answerId"));

                        String qId = cursor.getString(cursor.getColumnIndex("questionId"));

                        String ansName = cursor.getString(cursor.getColumnIndex("answerName"));
                        String ansval = cursor.getString(cursor.getColumnIndex("answerValue"));
                        String accessID = cursor.getString(cursor.getColumnIndex("accessID"));
                        int ansSeq = cursor.getInt(cursor.getColumnIndex("sequence"));

                        answer.setiId(ansId);
                        answer.setAnswerId(ansId);
                        if (ansName == null)
                            ansName = "";
                        answer.setAnswerName(ansName);
                        if (ansval == null)
                            ansval = "";
                        answer.setAnswerValue(ansval);
                        if (accessID == null)
                            accessID = "";
                        answer.setAccessID(accessID);
                        answer.setSequence(ansSeq);
                        answer.setQuestionId(qId);
                        allAnswers.add(answer);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        } finally {
            closeCursor(cursor);
        }

        // An Answer instance acts as the Comparator, so the order is whatever Answer.compare
        // defines. getMstQueAnswers re-sorts each question's answers by sequence anyway.
        Collections.sort(allAnswers, new Answer());
        return allAnswers;
    }

    /**
     * Get employee name and employee title
     */

    private AsEmployee getEmployeeInfo(AsEmployee asEmployee) {
        // Fills name and title on the given object in place and returns the same object. The name
        // is "first last". If either part is NULL, String.concat throws, the catch logs it, and
        // the object keeps the name and title it already had.
        String selectQuery = "SELECT firstName, lastName, title" +
                " FROM " + TABLE_MST_EMPLOYEE + " WHERE iId = ?";
        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(selectQuery,
                    new String[]{String.valueOf(asEmployee.getEmpId())});
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    asEmployee.setEmpName(cursor.getString(cursor.getColumnIndex("firstName"))
                            .concat(" ").concat(cursor.getString(cursor.getColumnIndex("lastName"))));
                    asEmployee.setEmpTitle(cursor.getString(cursor.getColumnIndex("title")));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        } finally {
            closeCursor(cursor);
        }
        return asEmployee;
    }

    /**
     * Returns active employees with auditAdvance = 1 who have an access row for the location;
     * updateEmployeeAdvancePermission sets that flag. SELECT t1.* keeps only employee columns, so
     * iId is the employee id. Sorted by Employee's natural order.
     */
    public ArrayList<Employee> getPermissionBasedEmployeeList(String locId) {

        final ArrayList<Employee> employees = new ArrayList<>();

        String selectQuery = "SELECT t1.* " + "FROM" + " " + TABLE_MST_EMPLOYEE + " t1 LEFT OUTER JOIN " + TABLE_MST_EMPLOYEE_ACCESS + " " +
                "t2 ON t1.iId = t2.empId WHERE " +
                "t1.auditAdvance =" + " 1 " +
                "AND" + " " + "t2.locationId  = ? " +
                "AND" + " " + "t1.status = 1";
        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(locId)});
            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        Employee employee = new Employee();

                        employee.setiID(cursor.getString(cursor.getColumnIndex("iId")));
                        employee.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                        employee.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                        employee.setManagerId(cursor.getString(cursor.getColumnIndex("managerId")));
                        employee.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                        employee.setCity(cursor.getString(cursor.getColumnIndex("city")));
                        employee.setState(cursor.getString(cursor.getColumnIndex("state")));
                        employee.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                        employee.setHomePhone(cursor.getString(cursor.getColumnIndex("cellPhone")));
                        employee.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        employee.setActive(cursor.getInt(cursor.getColumnIndex("status")) > 0);

                        // Builds "First Last", or "First " when the last name is null, "Last" when
                        // the first name is null, and "" when both are null.
                        StringBuilder employeeName = new StringBuilder();
                        employeeName.append(employee.getFirstName() != null ? employee.getFirstName() + " " : "");
                        employeeName.append(employee.getLastName() != null ? employee.getLastName() : "");
                        employee.setFullName(employeeName.toString());

                        employees.add(employee);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        }
        Collections.sort(employees);
        return employees;
    }


    /**
     * Same as getPermissionBasedEmployeeList without the auditAdvance filter. The id is read from
     * the access row's empId, which the join makes equal to the employee iId.
     */
    public ArrayList<Employee> getLocationEmployees(String locId) {

        final ArrayList<Employee> employees = new ArrayList<>();

        String selectQuery = "SELECT * " + "FROM" + " " + TABLE_MST_EMPLOYEE + " t1 LEFT OUTER JOIN " + TABLE_MST_EMPLOYEE_ACCESS + " "
                + "t2 ON t1.iId  = t2.empId "
                + "WHERE t2.locationId  = ? "
                + "AND" + " " + "t1.status = 1";

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(locId)});
            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        Employee employee = new Employee();

                        employee.setiID(cursor.getString(cursor.getColumnIndex("empId")));
                        employee.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                        employee.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                        employee.setManagerId(cursor.getString(cursor.getColumnIndex("managerId")));
                        employee.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                        employee.setCity(cursor.getString(cursor.getColumnIndex("city")));
                        employee.setState(cursor.getString(cursor.getColumnIndex("state")));
                        employee.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                        employee.setHomePhone(cursor.getString(cursor.getColumnIndex("cellPhone")));
                        employee.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        employee.setActive(cursor.getInt(cursor.getColumnIndex("status")) > 0);

                        StringBuilder employeeName = new StringBuilder();
                        employeeName.append(employee.getFirstName() != null ? employee.getFirstName() + " " : "");
                        employeeName.append(employee.getLastName() != null ? employee.getLastName() : "");
                        employee.setFullName(employeeName.toString());

                        employees.add(employee);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        }
        Collections.sort(employees);
        return employees;
    }


    /**
     * Selects by the employee's homeLocationId column rather than the access table. It can include
     * employees with no access row for that location and omit those who only have access.
     */
    public ArrayList<Employee> getHomeLocationEmployees(
            String locId) {

        final ArrayList<Employee> employees = new ArrayList<>();
        String selectQuery = "SELECT * " + "FROM" + " " + TABLE_MST_EMPLOYEE + " "
                + "WHERE homeLocationId  = ? "
                + "AND" + " " + "status = 1";
        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(locId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        Employee employee = new Employee();

                        employee.setiID(cursor.getString(cursor.getColumnIndex("iId")));
                        employee.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                        employee.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                        employee.setManagerId(cursor.getString(cursor.getColumnIndex("managerId")));
                        employee.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                        employee.setCity(cursor.getString(cursor.getColumnIndex("city")));
                        employee.setState(cursor.getString(cursor.getColumnIndex("state")));
                        employee.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                        employee.setHomePhone(cursor.getString(cursor.getColumnIndex("cellPhone")));
                        employee.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        employee.setActive((cursor.getInt(cursor.getColumnIndex("status"))) > 0);

                        StringBuilder employeeName = new StringBuilder();
                        employeeName.append(employee.getFirstName() != null ? employee.getFirstName() + " " : "");
                        employeeName.append(employee.getLastName() != null ? employee.getLastName() : "");
                        employee.setFullName(employeeName.toString());

                        employees.add(employee);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        }
        Collections.sort(employees);
        return employees;
    }

    /**
     * Returns the location's manager only when that employee has auditAdvance = 1. It returns null
     * in that case, or when the location or manager is missing. Only the first row is read.
     */
    public Employee getManagerOnLocationID(String locationId) {

        Employee employee=null;

        String selectQuery = "SELECT t2.iId, t2.firstName, t2.lastName" +
                " FROM " + TABLE_MST_LOCATION + " t1 LEFT JOIN " + TABLE_MST_EMPLOYEE + " t2 ON t1."
                + "locationManagerId = " + "t2.iId"
                + " WHERE t2.auditAdvance = 1"
                + " AND t1.iId = ?";

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(locationId)});
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {

                    employee = new Employee();

                    employee.setiID(cursor.getString(cursor.getColumnIndex("iId")));
                    employee.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                    employee.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));

                    StringBuilder empName = new StringBuilder();
                    empName.append(employee.getFirstName() != null ? employee.getFirstName() + " " : "");
                    empName.append(employee.getLastName() != null ? employee.getLastName() : "");
                    employee.setFullName(empName.toString());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        }
        return employee;
    }


    /**
     * Delegates to MstAppStatusHelper with the shared handle, so getInstance must already have
     * opened it.
     */
    public List<MstAppStatus> getMstAppStatusList() {
        return MstAppStatusHelper.getMstAppStatusList(sSqLiteDatabase);

    }

    public List<MstAppStatus> getMstAppStatusByTypeId(int typeId) {
        return MstAppStatusHelper.getMstAppStatusByTypeId(sSqLiteDatabase, typeId);
    }


    /**
     * Returns the master action plan linked to the question through MstActionPlanQuestion, or null
     * when there is none. If several plans are linked, the last row read wins. The plan's id goes
     * into mstTitleId and its title into actionItem.
     */
    public ApRecord getMstActionPlanInfo(String questionId) {
        ApRecord apRecord = null;
        String selectQuery = "SELECT t1.* FROM " + TABLE_MST_ACTION_PLAN + " t1 LEFT JOIN " +
                TABLE_MST_ACTION_PLAN_QUESTION + " t2 ON t1.Id = t2.ActionPlanId" +
                " WHERE t2.QuestionId = ?";

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(questionId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {

                        apRecord = new ApRecord();
                        apRecord.setMstTitleId(cursor.getString(cursor.getColumnIndex("id")));
                        apRecord.setActionItem(cursor.getString(cursor.getColumnIndex("title")));
                        apRecord.setDesc(cursor.getString(cursor.getColumnIndex("description")));
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        }
        return apRecord;
    }

    /**
     * Returns the master steps linked to the plan through MstActionPlanStep, in SQL order; an
     * unknown plan id yields an empty list.
     */
    public ArrayList<AsRecord> getMstActionStepList(String actionPlanId) {
        ArrayList<AsRecord> asRecordList = new ArrayList<>();

        String selectQuery = "SELECT t1.* from " + TABLE_MST_ACTION_STEP + " t1 LEFT JOIN " +
                TABLE_MST_ACTION_PLAN_STEP + " t2 ON t1.Id = t2.ActionStepId" +
                " WHERE t2.ActionPlanId = ?";

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(actionPlanId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        AsRecord asRecord = new AsRecord();

                        asRecord.setId(cursor.getString(cursor.getColumnIndex("id")));
                        asRecord.setActionStepTypeId(cursor.getString(cursor.getColumnIndex("actionStepTypeId")));
                        asRecord.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        asRecord.setDescription(cursor.getString(cursor.getColumnIndex("description")));

                        asRecordList.add(asRecord);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        }
        return asRecordList;
    }

    /**
     * Unlike the other employee queries, this one neither filters on employee status nor sets the
     * active flag, and the result is not sorted. The employee passed in appears whenever they have
     * an access row to an active location.
     */
    public ArrayList<Employee> getEmployeesForReportFilter(String empId) {

        final ArrayList<Employee> employees = new ArrayList<>();
        // employees sharing at least one active location with the given employee
        String selectQuery = "Select * from " + TABLE_MST_EMPLOYEE +
                " where iId in (Select distinct empId from MstEmpLocationAccess " +
                "where locationId in (Select locationId from MstEmpLocationAccess " +
                "l1 left join MstLocation l2 on l1.locationId=l2.iId where l2.status = 1 " +
                "and empId = ?))";


        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(empId)});
            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        Employee employee = new Employee();

                        employee.setiID(cursor.getString(cursor.getColumnIndex("iId")));
                        employee.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                        employee.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                        employee.setManagerId(cursor.getString(cursor.getColumnIndex("managerId")));
                        employee.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                        employee.setCity(cursor.getString(cursor.getColumnIndex("city")));
                        employee.setState(cursor.getString(cursor.getColumnIndex("state")));
                        employee.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                        employee.setHomePhone(cursor.getString(cursor.getColumnIndex("cellPhone")));
                        employee.setTitle(cursor.getString(cursor.getColumnIndex("title")));

                        StringBuilder employeeName = new StringBuilder();
                        employeeName.append(employee.getFirstName() != null ? employee.getFirstName() + " " : "");
                        employeeName.append(employee.getLastName() != null ? employee.getLastName() : "");
                        employee.setFullName(employeeName.toString());

                        employees.add(employee);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        }
        return employees;
    }

    /**
     * Returns a default AppPermissions when the table is empty or the query fails; if more than
     * one row exists, the last row read wins.
     */
    public AppPermissions getAppPermissions() {
        String selectQuery = "SELECT * FROM " + TABLE_APP_PERMISSIONS;
        AppPermissions appPermissions = new AppPermissions();

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        boolean myAudit = (cursor.getInt(cursor.getColumnIndex("myAudit")) > 0);
                        boolean adhoc = (cursor.getInt(cursor.getColumnIndex("adhocAudit")) > 0);
                        boolean team = (cursor.getInt(cursor.getColumnIndex("teamAudit")) > 0);
                        boolean valid = (cursor.getInt(cursor.getColumnIndex("validationAudit")) > 0);
                        boolean actionPlan = (cursor.getInt(cursor.getColumnIndex("actionPlan")) > 0);
                        boolean report = (cursor.getInt(cursor.getColumnIndex("reports")) > 0);
                        boolean manageUsers = (cursor.getInt(cursor.getColumnIndex("manageUsers")) > 0);
                        boolean geoFence = (cursor.getInt(cursor.getColumnIndex("geoFencePermission")) > 0);
                        boolean ioTPermission = (cursor.getInt(cursor.getColumnIndex("ioTPermission")) > 0);

                        appPermissions = new AppPermissions(myAudit, adhoc, team, valid, actionPlan, report,
                                manageUsers, geoFence, ioTPermission);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return appPermissions;
    }

    /**
     * Returns "" when no employee matches or the query fails; the name follows the same first/last
     * rule as the employee lists' full names.
     */
    public String getEmployeeName(String empId) {
        String empName = "";
        String selectQuery = "SELECT firstName,lastName FROM " +
                TABLE_MST_EMPLOYEE + " WHERE iID = ?";
        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(empId)});
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {

                    String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                    String lastName = cursor.getString(cursor.getColumnIndex("lastName"));

                    StringBuilder name = new StringBuilder();
                    name.append(firstName != null ? firstName + " " : "");
                    name.append(lastName != null ? lastName : "");
                    empName = name.toString();

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        }


        return empName;
    }

    /**
     * Never returns null. When nothing matches, the caller gets a new Employee with unset fields,
     * so getActionPlanListing then copies a null full name and title. The active flag is not set
     * here.
     */
    public Employee getEmployeeDetail(String empId) {
        Employee employee = new Employee();

        String selectQuery = "SELECT * " + "FROM" + " " + TABLE_MST_EMPLOYEE + " "
                + "WHERE iID = ?";
        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(empId)});

            if (cursor != null && cursor.getCount() != 0) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        employee.setiID(cursor.getString(cursor.getColumnIndex("iId")));
                        employee.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                        employee.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                        employee.setManagerId(cursor.getString(cursor.getColumnIndex("managerId")));
                        employee.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                        employee.setCity(cursor.getString(cursor.getColumnIndex("city")));
                        employee.setState(cursor.getString(cursor.getColumnIndex("state")));
                        employee.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                        employee.setHomePhone(cursor.getString(cursor.getColumnIndex("cellPhone")));
                        employee.setTitle(cursor.getString(cursor.getColumnIndex("title")));

                        StringBuilder employeeName = new StringBuilder();
                        employeeName.append(employee.getFirstName() != null ? employee.getFirstName() + " " : "");
                        employeeName.append(employee.getLastName() != null ? employee.getLastName() : "");
                        employee.setFullName(employeeName.toString());

                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return employee;
    }

    /**
     * Considers only ADHOC audits loaded from Room and keeps those DateService reports as about to
     * expire, judged from their start time. Each is converted into AuditDetails and sorted by
     * natural order. Unlike getPendingAudits, it checks no form access and deletes nothing.
     */
    public ArrayList<AuditDetails> getPendingAuditsAboutToExpire(String employeeId) {
        ArrayList<AuditRecord> arrayList = new ArrayList<>();
        ArrayList<AuditRecord> about_to_expire = new ArrayList<>();

        final ArrayList<AuditDetails> auditDetailList = new ArrayList<>();

        arrayList.addAll(getAuditFromRoom(FormType.ADHOC.getValue(), employeeId));

        for (AuditRecord auditRecord : arrayList) {
            // Only the start time is passed in, so expiry is judged from when the audit began, not
            // from its end time.
            if (DateService.isAuditAboutToExpire(auditRecord.getStartDateTime())) {
                about_to_expire.add(auditRecord);
            }
        }

        for (AuditRecord auditRecord : about_to_expire) {

            auditDetailList.add(new AuditDetails(auditRecord.getAuditId(), auditRecord.getAuditName(), auditRecord.getLocationId(), auditRecord.getLocationAbbr(),
                    auditRecord.getFormId(), auditRecord.getFormName(), auditRecord.getUpdateDateTime(), auditRecord.getStartDateTime(), auditRecord.getEndDateTime()));
        }

        Collections.sort(auditDetailList);
        return auditDetailList;
    }

    /**
     * Reads ADHOC and GSD audits from Room and keeps each one whose start time is not expired and
     * whose form the employee's title can still use. Access is checked with one
     * getAvailableFormsForUserTitle query per audit. Reading this list, and so calling
     * getAdHocAuditCount, also schedules deletions.
     */
    public ArrayList<AuditDetails> getPendingAudits(String empId) {

        final ArrayList<AuditDetails> auditDetailList = new ArrayList<>();
        ArrayList<AuditRecord> arrayList_all = new ArrayList<>();
        ArrayList<AuditRecord> arrayList = new ArrayList<>();
        arrayList_all.addAll(getAuditFromRoom(FormType.ADHOC.getValue(), empId));
        arrayList_all.addAll(getAuditFromRoom(FormType.GSD.getValue(), empId));

        for (AuditRecord audit : arrayList_all) {
            if (!DateService.isAuditExpired(audit.getStartDateTime()) && userTitleHaveFormAccess(empId, audit.getFormId())) {
                arrayList.add(audit);
            } else {
                // expired or no longer accessible audits are removed in the background
                new DeleteAuditAsyncTask().execute(audit.getAuditId());
            }
        }

        for (AuditRecord auditRecord : arrayList) {
            auditDetailList.add(new AuditDetails(auditRecord.getAuditId(), auditRecord.getAuditName(), auditRecord.getLocationId(), auditRecord.getLocationAbbr(),
                    auditRecord.getFormId(), auditRecord.getFormName(), auditRecord.getUpdateDateTime(), auditRecord.getStartDateTime(), auditRecord.getEndDateTime()));
        }

        Collections.sort(auditDetailList);

        return auditDetailList;
    }

    /**
     * Compares form ids ignoring case and stops at the first match.
     */
    private boolean userTitleHaveFormAccess(String employeeId, String formId) {

        boolean result = false;
        ArrayList<Form> formList = getAvailableFormsForUserTitle(employeeId);
        for (Form form : formList) {
            if (formId.equalsIgnoreCase(form.getiId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public int getAdHocAuditCount(String employeeId) {
        // Adds the forms the employee may start to the pending audits: 3 available forms and 2
        // pending audits give 5. Calling it runs getPendingAudits, deletions included.
        return getAvailableFormsCountForUserTitle(employeeId) + getPendingAudits(employeeId).size();
    }


    /**
     * Sets auditAdvance to 1 for the given ids, with one placeholder per id, so three ids give
     * "iId IN (?, ?, ?)". It never resets the flag to 0 for other employees, and a null or empty
     * array does nothing. A very long array can exceed SQLite's limit on bound parameters and make
     * update throw.
     */
    public void updateEmployeeAdvancePermission(String[] empIdArr) {

        if (empIdArr != null && empIdArr.length > 0) {
            ContentValues cv = new ContentValues();
            cv.put("auditAdvance", 1);
            StringBuilder placeholders = new StringBuilder("(");
            for (int i = 0; i < empIdArr.length; i++) {
                placeholders.append(i == 0 ? "?" : ", ?");
            }
            placeholders.append(")");
            sSqLiteDatabase.update(TABLE_MST_EMPLOYEE, cv,
                    "iId IN " + placeholders, empIdArr);
        }
    }

    /**
     * Loads the audit's action plans from Room, then fills each with the responsible user's name
     * and title, the category name and sequence, the question name and sequence, its media, and
     * its steps with assigned employees. Each plan costs several queries. Category and question
     * fields stay unset when their lookup returns null, while the employee fields are always
     * copied.
     */
    public ArrayList<ApRecord> getActionPlanListing(String auditId, String formId) {
        AuditRoomDatabase roomDatabase = getRoomDbInstance();

        ArrayList<ApRecord> listing = new ArrayList<>();
        listing.addAll(roomDatabase.apRecordDao().getActionPlanList(auditId));
        for (int i = 0; i < listing.size(); i++) {

            ApRecord record = listing.get(i);

            // getInstance returns this same object once it exists, so these calls use the same
            // shared handle as a direct call.
            Employee employee = getInstance().getEmployeeDetail(record.getResUserID());
            record.setResUserName(employee.getFullName());
            record.setResUserTitle(employee.getTitle());

            Category category = getInstance().getCategoryInfo(record.getCatID(),formId);
            if (category != null){
                record.setCatName(category.getCategoryName());
                record.setSequence(category.getSequence());
            }

            QuestionInfo questionInfo = getInstance().getQuestionInfo(record.getRelQuestionID(),formId);
            if (questionInfo != null){
                record.setRelQuestionName(questionInfo.getQuestionName());
                record.setQuesSequence(questionInfo.getSequence());
            }

            record.setAttachments(roomDatabase.mediaAttachmentDao().getActionPlanMedia(auditId, record.getActionPlanId()));

            record.setActionStepList(getActionStepList(record.getActionPlanId()));
        }


        return listing;
    }

    /**
     * Has two modes. With a formId, it returns questions on that form and category with
     * generateActionPlan greater than zero, carrying their form sequence and sorted by ApRecord's
     * natural order. With a null formId, it returns that category's questions on any form, sorted
     * by action item ignoring case. The LEFT JOINs keep questions without a master plan, whose
     * plan id and description stay null.
     */
    public List<ApRecord> getMasterActionPlanList(String formId, String catId) {

        List<ApRecord> listing = new ArrayList<>();

        StringBuilder selectQuery = new StringBuilder("SELECT t1.iId, " +
                "t1.QuestionName, " +
                "t3.*");
        // sequence is added to the select list only when the form detail table is joined, which
        // happens only in the formId branch.
        if (formId != null) {
            selectQuery.append(", t4.sequence");
        }
        selectQuery.append(" FROM " + TABLE_MST_QUESTION + " t1 " +
                "LEFT JOIN " + TABLE_MST_ACTION_PLAN_QUESTION + " t2 ON t1.iId = t2.QuestionId " +
                "LEFT JOIN " + TABLE_MST_ACTION_PLAN + " t3 ON t2.ActionPlanId = t3.Id ");
        String[] selectionArgs;
        if (formId != null) {
            selectQuery.append("LEFT JOIN " + TABLE_MST_FORM_DETAIL + " t4 ON t1.iId = t4.questionId " +
                    "WHERE formId = ? " +
                    "AND categoryId = ? " +
                    "AND generateActionPlan > 0");
            selectionArgs = new String[]{String.valueOf(formId), String.valueOf(catId)};
        } else {
            // The IN subquery lists each question once even when several forms put it in this
            // category, whereas the joined branch yields one row per matching form detail.
            selectQuery.append("WHERE t1.iId IN (" +
                    "SELECT questionId FROM " + TABLE_MST_FORM_DETAIL + " " +
                    "WHERE categoryId = ? " +
                    "AND generateActionPlan > 0 )");
            selectionArgs = new String[]{String.valueOf(catId)};
        }

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery.toString(), selectionArgs);
            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to
                // list
                if (cursor.moveToFirst()) {
                    do {

                        ApRecord apRecord = new ApRecord();

                        String questionId = cursor.getString(cursor.getColumnIndex("iId"));
                        String questionName = cursor.getString(cursor.getColumnIndex("questionName"));
                        String apId = cursor.getString(cursor.getColumnIndex("id"));

                        String apTitle = cursor.getString(cursor.getColumnIndex("title"));
                        String apDesc = cursor.getString(cursor.getColumnIndex("description"));
                        if (formId != null)
                            apRecord.setQuesSequence(cursor.getInt(cursor.getColumnIndex("sequence")));

                        apRecord.setMstTitleId(apId);
                        apRecord.setRelQuestionID(questionId);

                        // A question without a master plan shows its own name as the action item.
                        apRecord.setActionItem(apTitle != null ? apTitle : questionName);
                        apRecord.setDesc(apDesc);

                        listing.add(apRecord);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());

        }

        if (formId != null)
            Collections.sort(listing);
        else {
            // Ignores case, so "apple" sorts before "Banana".
            Collections.sort(listing, (lhs, rhs) -> lhs.getActionItem().compareToIgnoreCase(rhs.getActionItem()));
        }

        return listing;
    }

    /**
     * Builds lightweight entities straight from MstFormDetail for questions that are both shown
     * and able to generate an action plan. Names, answers and question types are not loaded.
     * Sorted with QuestionEntity's natural order.
     */
    public ArrayList<QuestionEntity> getFormSpecificQuestions(String formId) {
        ArrayList<QuestionEntity> formQuestions = new ArrayList<>();
        String selectQuery = new String("SELECT * FROM " + TABLE_MST_FORM_DETAIL +
                " WHERE formId = ? " +
                "AND showQuestion > " + "0 " +
                "AND generateActionPlan > " + "0 ");

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(formId)});
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        QuestionEntity entity = new QuestionEntity();
                        String iId = cursor.getString(cursor.getColumnIndex("iId"));
                        String formId_qe = cursor.getString(cursor.getColumnIndex("formId"));
                        String questionId = cursor.getString(cursor.getColumnIndex("questionId"));
                        String catId = cursor.getString(cursor.getColumnIndex("categoryId"));
                        String subCatId = cursor.getString(cursor.getColumnIndex("subCategoryId"));
                        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
                        int isRequired = cursor.getInt(cursor.getColumnIndex("isRequired"));
                        int showQuestion = cursor.getInt(cursor.getColumnIndex("showQuestion"));
                        int generateActionPlan = cursor.getInt(cursor.getColumnIndex("generateActionPlan"));

                        entity.setiId(iId);
                        entity.setFormId(formId_qe);
                        entity.setQuestionId(questionId);
                        entity.setCategoryId(catId);
                        entity.setSubCategoryId(subCatId);
                        entity.setSequence(sequence);
                        entity.setRequired(isRequired > 0);
                        entity.setShowQuestion(showQuestion > 0);
                        entity.setGenerateActionPlan(generateActionPlan > 0);
                        formQuestions.add(entity);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, " " + ex.getMessage());
        }

        Collections.sort(formQuestions);
        return formQuestions;
    }

    /**
     * Saved the user credential
     */

    public Long insertCred(String userId, String password, String accessId, String firstName, String lastName) {
        // CONFLICT_REPLACE replaces an existing row only when the new row violates a unique or
        // primary key constraint of the table; otherwise a new row is added. Returns the row id,
        // or -1 on failure.
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", userId);
        contentValues.put("password", password);
        contentValues.put("accessId", accessId);
        contentValues.put("firstName", firstName);
        contentValues.put("lastName", lastName);
        return sSqLiteDatabase.insertWithOnConflict(TABLE_CREDENTIAL, null,
                contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Getting the user credential from database
     *
     * @param userId   will hold the value of the userId to fetch its credential details
     * @param accessId will hold the preferred accessId of user
     * @return
     */
    public LoggedUser getUserCred(String userId, String accessId) {

        // userId and accessId are matched ignoring case, with LOWER applied on both sides. A null
        // or single-character userId returns null without querying: "a" gives null, while "ab" is
        // looked up. Only the first matching row is read.
        String selectQuery = "SELECT " + " * FROM " + TABLE_CREDENTIAL

                + " WHERE " + "LOWER(userId)" + " = LOWER(?)"
                + " AND " + "LOWER(accessId)" + " = LOWER(?)";
        LoggedUser loggedUser = null;

        if (userId != null && userId.length() > 1) {
            try {
                Cursor cursor;
                cursor = sSqLiteDatabase.rawQuery(selectQuery,
                        new String[]{String.valueOf(userId), String.valueOf(accessId)});

                if (cursor != null && cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        loggedUser = new LoggedUser();
                        String user = cursor.getString(cursor.getColumnIndex("userId"));
                        String password = cursor.getString(cursor.getColumnIndex("password"));
                        String conID = cursor.getString(cursor.getColumnIndex("accessId"));
                        String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                        String lastName = cursor.getString(cursor.getColumnIndex("lastName"));

                        loggedUser.setUserId(user);
                        loggedUser.setPassword(password);
                        loggedUser.setAccessId(conID);
                        loggedUser.setFirstName(firstName);
                        loggedUser.setLastName(lastName);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
        return loggedUser;
    }

    /**
     * Unlike most readers it has no catch, so a query error reaches the caller. Returns true when
     * the form exists with status greater than zero.
     */
    public boolean isActiveForm(String formId) {

        String selectQuery = "SELECT  * FROM " + TABLE_MST_FORM + " WHERE iId = ? AND status > 0";
        Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(formId)});
        try {
            return cursor.getCount() > 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Joins the answers of a downloaded question with a "|" separator.
     */
    private String getAnswers(GetAuditDetailsResponse.Answer[] answer) {
        // Joins the answers with "|": ["Yes", "No"] becomes "Yes|No". A single answer is returned
        // as is, and a null or empty array gives null. A null answer among several becomes the
        // text "null" through append.
        String answers;
        if (answer == null || answer.length == 0) {
            answers = null;
        } else if (answer.length == 1) {
            answers = answer[0].getAnswer();
        } else {
            StringBuilder answerStrings = new StringBuilder();
            for (int a = 0; a < answer.length; a++) {
                GetAuditDetailsResponse.Answer newAnswer = answer[a];
                if (a == 0) {
                    answerStrings.append(newAnswer.getAnswer());
                } else {
                    answerStrings.append("|" + newAnswer.getAnswer());
                }
            }
            answers = answerStrings.toString();
        }
        return answers;
    }

    /**
     * Uses the same joining rule for answer ids, so the id string and the answer string built for
     * one question line up position by position.
     */
    private String getAnswerIds(GetAuditDetailsResponse.Answer[] answer) {
        String answers;
        if (answer == null || answer.length == 0) {
            answers = null;
        } else if (answer.length == 1) {
            answers = answer[0].getAnswerId();
        } else {
            StringBuilder answerStrings = new StringBuilder();
            for (int a = 0; a < answer.length; a++) {
                GetAuditDetailsResponse.Answer newAnswer = answer[a];
                if (a == 0) {
                    answerStrings.append(newAnswer.getAnswerId());
                } else {
                    answerStrings.append("|" + newAnswer.getAnswerId());
                }
            }
            answers = answerStrings.toString();
        }
        return answers;
    }


    /**
     * Stores the question's record in Room. Only when that insert returns zero or more does it
     * store the question's media and action plan. The record's flags say whether images were
     * attached and whether a plan exists. The value returned is the question insert's, not that of
     * the media or plan writes.
     */
    private long insertQuestionRecord(String auditId, String auditTime, String questionId, GetAuditDetailsResponse.FormDetails details) {

        long result;
        QueRecord queRecord = new QueRecord(questionId, auditId, getAnswerIds(details.getAnswers()), getAnswers(details.getAnswers()), auditTime, details.getComments(),
                details.getTrnFormImage() != null && details.getTrnFormImage().length > 0, details.getTrnPlan() != null, details.isNA(), details.isRecordedByDevice());
        result = insertQueRecord(queRecord);

        if (result >= 0) {
            GetAuditDetailsResponse.Attachments[] attachments = details.getTrnFormImage();
            if (attachments != null && attachments.length > 0) {
                ArrayList<MediaAttachment> mediaAttachments = new ArrayList<>();
                for (int a = 0; a < attachments.length; a++) {
                    // Question media are keyed by question and audit id. The server id is kept
                    // both as the attachment id string and as the upload id.
                    MediaAttachment attachment = new MediaAttachment(questionId, auditId, attachments[a].getUrl(), String.valueOf(attachments[a].getId()), attachments[a].getContentType());
                    attachment.setUploadId(attachments[a].getId());
                    mediaAttachments.add(attachment);

                }
                insertMedia(mediaAttachments);
            }


            /**
             * Action Plan Processing for given question
             */
            GetAuditDetailsResponse.TrnPlan apData = details.getTrnPlan();
            if (apData != null) {
                ApRecord record = new ApRecord();

                record.setId(apData.getId());
                record.setActionPlanId(apData.getId());
                record.setMstTitleId(apData.getMstActionPlanId());
                record.setAuditId(apData.getAuditId());
                record.setPlanTypeId(apData.getPlanTypeId());
                record.setAccessID(apData.getAccessID());
                record.setLocationId(apData.getLocationId());
                record.setEmpId(apData.getCreatedByID());
                record.setResUserID(apData.getResUserID());
                record.setActionItem(apData.getActionItem());
                record.setDesc(apData.getDesc());

                // The created date is stored as received, while the due, last modified and
                // completed dates go through DateService.convertAuditDate; a null in any of these
                // becomes "".
                record.setCreatedDate((apData.getCreatedDate() != null) ? apData.getCreatedDate() : "");

                record.setDueDate((apData.getDueDate() != null) ? DateService.convertAuditDate(apData.getDueDate()) : "");
                record.setLastModified((apData.getLastModified() != null) ? DateService.convertAuditDate(apData.getLastModified()) : "");
                record.setCompletedDate((apData.getCompletedDate() != null) ? DateService.convertAuditDate(apData.getCompletedDate()) : "");
                record.setCompletedBy((apData.getCompletedBy() != null) ? apData.getCompletedBy() : "");
                record.setStatus(apData.getStatus());
                record.setRelQuestionID(apData.getRelQuestionID());
                record.setCatID(apData.getCatID());
                record.setEquipmentID("");

                GetAuditDetailsResponse.Steps[] asData = details.getTrnPlan().getSteps();

                // Steps are built only when the plan has any; otherwise the record's step list is
                // left as ApRecord creates it.
                if (asData != null && asData.length > 0) {
                    /**
                     * Action Step processing data
                     */
                    ArrayList<AsRecord> asRecordArrayList = new ArrayList<>();

                    for (int s = 0; s < asData.length; s++) {

                        AsRecord asRecord = new AsRecord();

                        asRecord.setId(asData[s].getId());
                        asRecord.setTrnId(asData[s].getId());
                        asRecord.setMstId(asData[s].getActionStepId());
                        asRecord.setActionStepTypeId(asData[s].getActionStepTypeId());
                        asRecord.setTrnActionPlanId(apData.getId());

                        asRecord.setTitle(asData[s].getTitle());
                        asRecord.setDescription(asData[s].getDescription());
                        asRecord.setStartDate("");
                        // The step's due date becomes its end date, and its start date is left
                        // blank.
                        asRecord.setEndDate(DateService.convertAuditDate(asData[s].getDueDate()));

                        GetAuditDetailsResponse.Users[] users = details.getTrnPlan().getSteps()[s].getUsers();

                        if (users != null && users.length > 0) {
                            /**
                             * Assigned to Employee data
                             */

                            ArrayList<AsEmployee> asEmployeeArrayList = new ArrayList<>();

                            for (int e = 0; e < users.length; e++) {
                                AsEmployee asEmployee = new AsEmployee();
                                asEmployee.setId(users[e].getId());
                                asEmployee.setTrnActionStepId(asData[s].getId());
                                asEmployee.setEmpId(users[e].getEmpId());
                                asEmployee.setEmpName(users[e].getEmpName());
                                // A user whose status is null throws here. The exception reaches
                                // insertAuditRecord's catch, which returns -1 after the audit and
                                // earlier questions have already been stored.
                                asEmployee.setStatus(users[e].getStatus().getId());
                                asEmployeeArrayList.add(asEmployee);

                            }
                            /**
                             * Add Employee assigned to Action Step
                             */
                            asRecord.setAssignedEmployees(asEmployeeArrayList);
                        }
                        asRecordArrayList.add(asRecord);
                    }
                    record.setActionStepList(asRecordArrayList);
                }
                // addUpdateActionPlan deletes the plan's media for this audit before inserting the
                // record's own attachments. The downloaded plan images are therefore inserted
                // after it; inserted before, they would be removed.
                addUpdateActionPlan(record);

                GetAuditDetailsResponse.Attachments[] apImages = details.getTrnPlan().getAttachments();
                if (apImages != null && apImages.length > 0) {
                    ArrayList<MediaAttachment> mediaAttachments = new ArrayList<>();
                    for (int a = 0; a < apImages.length; a++) {
                        // Plan media put the action plan id in the constructor slot that question
                        // media fill with the question id.
                        mediaAttachments.add(new MediaAttachment(record.getActionPlanId(), auditId, apImages[a].getUrl(), String.valueOf(apImages[a].getId()), apImages[a].getContentType(), apImages[a].getId()));
                    }
                    insertMedia(mediaAttachments);
                }
            }
        }
        return result;

    }

    /**
     * Replaces the stored audit with the downloaded audit details, including
     * question records, media and action plans.
     *
     * @param record will hold the audit records fetched from the application response API
     */
    public long insertAuditRecord(GetAuditDetailsResponse record) {
        // Works in order: it wipes everything stored for the audit id, inserts the audit, then
        // inserts each question and each of its linked child questions. The type is SCHEDULE when
        // scheduleFormId is non-empty, otherwise ADHOC. The value returned is the last insert's
        // result, so a failed question is hidden if a later one succeeds. -1 means an exception
        // was caught, and by then the old audit data is already deleted.
        long result = 0L;
        try {
            String auditId = record.getAuditId();
            String auditTime = DateService.getAuditDataTime(record.getLastAccessTime());
            // Deleting first makes the download replace rather than merge. Local answers, media
            // rows and the audit's folder on disk are gone before any new data is written.
            DatabaseManager.getInstance().deleteAuditData(auditId);
            String scheduleFormId = record.getScheduleFormId();
            // A null scheduleFormId throws here, and the catch turns it into -1 after the delete
            // above has run.
            int auditType = (scheduleFormId.length() > 0 ? FormType.SCHEDULE : FormType.ADHOC).getValue();

            AuditRecord auditRecord = new AuditRecord(auditId, record.getAuditName(), record.getFormId(), record.getAuditName(),
                    record.getLocationId(), "", DateService.getAuditDataTime(record.getLastAccessTime()),
                    DateService.getAuditDataTime(record.getAuditStartTime()), DateService.getAuditDataTime(record.getAuditEndTime()),
                    auditType, true, ""
            );

            result = insertAudit(auditRecord);

            // Questions are stored only when the audit insert returned zero or more.
            if (result >= 0) {
                /**
                 * Question record save process
                 */

                for (int q = 0; q < record.getFormDetails().length; q++) {
                    GetAuditDetailsResponse.FormDetails details = record.getFormDetails()[q];

                    String questionId = details.getQuestionId();

                    result = insertQuestionRecord(auditId, auditTime, questionId, details);

                    // Child questions are stored only when the parent's insert succeeded. Their
                    // ids come from linkedQuestionId rather than questionId.
                    if (result >= 0) {

                        /**
                         * Question Child Record Save record
                         */
                        GetAuditDetailsResponse.FormDetails[] childQuestions = details.getFormLinkedQuestion();

                        if (childQuestions != null && childQuestions.length > 0) {
                            for (int c = 0; c < childQuestions.length; c++) {
                                GetAuditDetailsResponse.FormDetails childQuestion = childQuestions[c];

                                String linkedQuestionId = childQuestion.getLinkedQuestionId();
                                result = insertQuestionRecord(auditId, auditTime, linkedQuestionId, childQuestion);
                            }
                        }
                    }
                }
            }

            Log.d(TAG, "Audit Details saved..");

        } catch (Exception e) {
            Log.e(TAG, "## Audit detail api response parsing exception " + e.getMessage());
            result = -1;
        }
        return result;
    }


    /**
     * @param empId EmployeeId
     * @return
     */
    public boolean isNotificationEnabled(String empId) {
        // Returns true only when an MstEmpNotification row carries this employee id, compared
        // ignoring case, and MstNotificationType holds a row with the fixed code compared below.
        // The type lookup is not filtered by employee, so it only tests that the code exists. Both
        // cursors are also dumped to the log, and query errors are not caught.
        boolean isEnabled = false;
        Log.d("NOTIFICATION_PARSING", "Checking notification setting for employee : " + empId);
        String selectQuery = "Select empId from " + TABLE_MST_EMP_NOTIFICATION;
        Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Log.d("NOTIFICATION_PARSING", "EmpId : " + DatabaseUtils.dumpCursorToString(cursor));
            do {
                if (empId.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("empId")))) {
                    selectQuery = "Select notificationCode from " + TABLE_MST_NOTIFICATION_TYPE;
                    Cursor cursor1 = sSqLiteDatabase.rawQuery(selectQuery, null);
                    if (cursor1 != null && cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        Log.d("NOTIFICATION_PARSING", "NotificationCode : " + DatabaseUtils.dumpCursorToString(cursor1));
                        do {
                            // The code is compared ignoring case, and the scan stops at the first
                            // match.
                            if (cursor1.getString(cursor1.getColumnIndex("notificationCode"))
                                    .equalsIgnoreCase("N02004")) {
                                isEnabled = true;
                                break;
                            }
                        } while (cursor1.moveToNext());
                    }
                    closeCursor(cursor1);
                    break;
                }
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return isEnabled;
    }

    /**
     * Scans MstNotificationType for a row whose code matches ignoring case. Returns "" when
     * nothing matches, otherwise the stored soundName, which may be null.
     */
    public String getNotificationSoundName(String notificationCode) {
        Log.d("NOTIFICATION_PARSING", "Getting sound file name for notification");
        String soundFile = "";
        String selectQuery = "Select * from " + TABLE_MST_NOTIFICATION_TYPE;
        Cursor cursor1 = sSqLiteDatabase.rawQuery(selectQuery, null);
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                if (notificationCode.equalsIgnoreCase(cursor1.getString(cursor1.getColumnIndex("notificationCode")))) {
                    soundFile = cursor1.getString(cursor1.getColumnIndex("soundName"));
                    Log.d(TAG, "Sound Name : " + soundFile);
                    break;
                }
            } while (cursor1.moveToNext());
        }
        return soundFile;
    }

    /**
     * ScheduledAuditsHelper handles scheduled audit storage; this and the following wrappers only
     * pass the shared handle, which must be open.
     */
    public long deleteScheduledAuditDetailsByAuditType(int auditType) {
        return ScheduledAuditsHelper.deleteScheduledAuditDetailsByAuditType(sSqLiteDatabase, auditType);
    }

    public long insertOrUpdateScheduledAuditDetails(int auditType, ScheduledAuditsResponse.Audits audits) {
        return ScheduledAuditsHelper.insertOrUpdateScheduledAuditDetails(sSqLiteDatabase, auditType, audits);
    }

    public List<ScheduledAuditsResponse.Audits> getScheduledAuditsList(int auditType) {
        return ScheduledAuditsHelper.getScheduledAuditsList(sSqLiteDatabase, auditType);
    }

    public ScheduledAuditsResponse.Audits getScheduledAudtitDetails(String id) {
        return ScheduledAuditsHelper.getScheduledAudtitDetails(sSqLiteDatabase, id);
    }

    public ScheduledAuditsResponse.Audits getScheduledAudtitByAuditId(String auditTrnId) {
        return ScheduledAuditsHelper.getScheduledAudtitByAuditId(sSqLiteDatabase, auditTrnId);
    }

    public ArrayList<ScheduledAuditsResponse.Audits> getScheduledAuditsAboutToExpire(String empId) {
        return ScheduledAuditsHelper.getScheduledAuditsAboutToExpire(sSqLiteDatabase, empId);
    }

    /**
     * Returns true if any organization row has allowGallery greater than zero; returns false when
     * none does or the query throws.
     */
    public boolean isGalleryEnabled() {
        String selectQuery = "SELECT * FROM " + TABLE_MST_ORGANIZATION + " WHERE allowGallery > 0";
        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses getWritableDatabase instead of the shared handle; SQLiteOpenHelper returns its cached
     * database while it is open. Returns null when the organization table is empty or the query
     * fails. A NULL dateFormat falls back to DateService.DEFAULT_DATE_FORMAT, and twelveHourFormat
     * counts only when it is exactly 1.
     */
    public CDFormat getCDFDateFormat() {
        final String query = "SELECT * FROM " + TABLE_MST_ORGANIZATION;
        Cursor cursor = null;
        CDFormat format = null;
        SQLiteDatabase db = null;
        try{
            db = getWritableDatabase();
            cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                format = new CDFormat();
                String dateFormat = cursor.getString(cursor.getColumnIndex("dateFormat"));
                format.setFormat(dateFormat == null ? DateService.DEFAULT_DATE_FORMAT : dateFormat);
                format.setTwelveHourFormat(cursor.getInt(cursor.getColumnIndex("twelveHourFormat")) == 1 );
            }
        } catch (Exception e) {
            Log.e(TAG," " +e.getMessage());
        }finally {
            closeCursor(cursor);
        }
        return format;
    }

    /**
     * Room database operations for action plans
     */

    public int deleteActionPlan(String auditId, String questionId) {
        // Removes the plan tied to this audit and question through the Room DAO; getRoomDbInstance
        // is looked up again on every such call.
        return getRoomDbInstance().apRecordDao().deleteActionPlan(auditId, questionId);
    }

    public int deleteActionPlan(String auditId) {
        return getRoomDbInstance().apRecordDao().deleteActionPlan(auditId);
    }

    public int deleteAuditAs(String auditId) {
        return getRoomDbInstance().asRecordDao().deleteAuditAs(auditId);
    }

    /**
     * Returns an empty ApRecord rather than null when the question has no plan, so callers test
     * its fields. A found plan gets its steps, with assigned employees, and its media attached.
     */
    public ApRecord getActionPlan(String questionId, String auditId) {
        ApRecord record = getRoomDbInstance().apRecordDao().getActionPlan(questionId, auditId);
        if (record == null) {
            return new ApRecord();
        }
        /**
         * Updated Task with assigned employee data
         */
        record.setActionStepList(getActionStepList(record.getActionPlanId()));
        /**
         * includes all attached media attributes
         */
        record.setAttachments(getRoomDbInstance().mediaAttachmentDao().getActionPlanMedia(auditId, record.getActionPlanId()));

        return record;
    }

    public int getActionPlanCount(String auditId) {
        return getRoomDbInstance().apRecordDao().actionPlanCount(auditId);
    }

    public List<ApRecord> getAuditList(String auditId) {
        return getRoomDbInstance().apRecordDao().getActionPlanList(auditId);
    }

    /**
     * Every Room call in this class goes through AuditRoomDatabase.getDatabase, with the
     * application object as context.
     */
    private AuditRoomDatabase getRoomDbInstance() {
        return AuditRoomDatabase.getDatabase(AuditAppManager.getInstance());
    }

    /**
     * Clears all Room tables
     */
    public void deleteRoomTables() {
        // Room's clearAllTables rejects calls made on the main thread, so this must run in the
        // background.
        AuditRoomDatabase db = AuditRoomDatabase.getDatabase(AuditAppManager.getInstance());
        if (db != null) {
            db.clearAllTables();
        }

    }

    /**
     * Action Step Work
     * includes task, assigned to employee
     */

    public List<AsRecord> getActionStepList(String actionPlanId) {
        // Each step gets its assigned employees, and each employee is then filled from
        // MstEmployee. One plan therefore costs one Room query per step plus one SQLite query per
        // employee.
        List<AsRecord> list = new ArrayList<>();
        list.addAll(getRoomDbInstance().asRecordDao().getActionStepList(actionPlanId));
        for (int a = 0; a < list.size(); a++) {
            list.get(a).setAssignedEmployees(getAssignedEmployees(list.get(a).getId()));
        }
        return list;
    }


    /**
     * getEmployeeInfo updates the employees in place, so the returned list holds the same objects
     * the DAO returned.
     */
    public List<AsEmployee> getAssignedEmployees(String asId) {
        List<AsEmployee> list = new ArrayList<>();
        list.addAll(getRoomDbInstance().asEmployeeDao().getAsEmployeeList(asId));
        for (int e = 0; e < list.size(); e++) {
            getEmployeeInfo(list.get(e));
        }
        return list;
    }



    /**
     * Update the Widget status for the
     * Action Plan of the question
     *
     * @param auditId
     * @param questionId
     * @param status
     */

    public int updateAuditPlanRecord(String auditId, String questionId, boolean status) {
        // The DAO takes the status first and the audit id last, the reverse of this method's
        // parameter order.
        return getRoomDbInstance().queRecordDao().updateWidgetActionPlan(status, questionId, auditId);
    }


    /**
     * Media attachments records
     */

    public void deleteAndInsertMediaAttachments(final String auditId, final String questionId, final List<MediaAttachment> attachmentArrayList) {

        // Runs on an AsyncTask and returns at once. The delete and the insert run in order inside
        // the same background task, so a read made right after the call can still see the old
        // media. AsyncTask's execute is meant to be called from the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                MediaAttachmentDao mediaAttachmentDao = getRoomDbInstance().mediaAttachmentDao();
                mediaAttachmentDao.deleteQuestionMedia(auditId, questionId);
                mediaAttachmentDao.insertMediaRecords(attachmentArrayList);
                return null;
            }
        }.execute();
    }

    /**
     * Synchronous, unlike deleteAndInsertMediaAttachments, so it runs on the caller's thread.
     */
    public void insertMedia(final List<MediaAttachment> attachmentArrayList) {
        getRoomDbInstance().mediaAttachmentDao().insertMediaRecords(attachmentArrayList);
    }


    public void insertSign(String auditId, String questionId, String attachmentId, String uri) {
        // A signature is stored as an image attachment of the question, with the given uri as its
        // location.
        getRoomDbInstance().mediaAttachmentDao().insertMediaRecord(
                new MediaAttachment(questionId, auditId,
                        uri, attachmentId, MediaAttachmentType.TYPE_IMAGE.getMediaType())
        );
    }


    public int deleteActionPlanMedia(String auditId, String actionPlanId) {
        return getRoomDbInstance().mediaAttachmentDao().deleteActionPlanMedia(auditId, actionPlanId);
    }


    /**
     * Writes each ImageUrl's upload id onto the media record with the matching image id. An
     * exception stops the remaining updates, while earlier ones stay written.
     */
    public void updateImageData(final ArrayList<ImageUrl> imageUrls) {
        try {
            for (int i = 0; i < imageUrls.size(); i++) {
                getRoomDbInstance().mediaAttachmentDao().updateMediaRecord(imageUrls.get(i).getImageUploadId(), imageUrls.get(i).getImageId());
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception  " + e.getMessage());
        }
    }


    public List<MediaAttachment> getToBeUploadedImages(String auditId) {
        return getRoomDbInstance().mediaAttachmentDao().getPendingMediaAttachments(auditId);
    }

    public List<MediaAttachment> getMediaAttachment(String auditId, String questionId) {
        return getRoomDbInstance().mediaAttachmentDao().getMediaAttachments(auditId, questionId);
    }

    public List<MediaAttachment> getUploadedApMediaAttachments(String actionPlanId) {
        return getRoomDbInstance().mediaAttachmentDao().getUploadedApMediaAttachments(actionPlanId);
    }


    /**
     * Audit Records and Question Records
     */
    private List<AuditRecord> getAuditFromRoom(int auditType, String employeeId) {
        return getRoomDbInstance().auditDao().loadPendingAudits(auditType, false, employeeId);
    }

    private long insertAudit(AuditRecord record) {
        // Returns the Room insert's row id, which insertAuditRecord tests for a non-negative
        // value.
        return getRoomDbInstance().auditDao().insert(record);
    }


    private int deleteRoomAudit(String auditId) {
        return getRoomDbInstance().auditDao().deleteAudit(auditId);
    }

    private int deleteMediaRecord(String auditId) {
        return getRoomDbInstance().mediaAttachmentDao().deleteAuditMedia(auditId);
    }

    /**
     * Question Record management
     */

    private long resetQueRecord(String questionId, String auditId) {
        // Writes a QueRecord built from only the question and audit ids; resetQuestionRecord uses
        // it to stand in for the stored answers.
        return getRoomDbInstance().queRecordDao().insert(new QueRecord(questionId, auditId));
    }

    private long insertQueRecord(QueRecord record) {
        return getRoomDbInstance().queRecordDao().insert(record);
    }

    public int deleteQuestionMedia(String auditId, String questionId) {
        return getRoomDbInstance().mediaAttachmentDao().deleteQuestionMedia(auditId, questionId);
    }

    private int deleteApStep(String auditId, String questionId) {

        return getRoomDbInstance().asRecordDao().deleteAs(auditId, questionId);
    }

    private int deleteApEmployee(String auditId, String questionId) {
        return getRoomDbInstance().asEmployeeDao().deleteApEmployeeFromQuestion(auditId, questionId);
    }

    private int deleteAuditEmployee(String auditId) {
        return getRoomDbInstance().asEmployeeDao().deleteAuditEmployee(auditId);
    }

    private int deleteQuestionRecord(String auditId) {
        return getRoomDbInstance().queRecordDao().deleteAuditQuestions(auditId);
    }

    public void deleteAuditData(String auditId) {
        // Two try blocks let the employee, step and plan deletes run even when the audit, question
        // or media deletes fail. Within a block, an exception skips the deletes after it. The
        // counts are only logged, and the audit's folder on disk is removed last, in its own try.
        int audit = 0;
        int question = 0;
        int as = 0;
        int ap = 0;
        int media = 0;
        int empCount = 0;
        try {
            audit = deleteRoomAudit(auditId);
            question = deleteQuestionRecord(auditId);
            media = deleteMediaRecord(auditId);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        try {
            empCount = deleteAuditEmployee(auditId);
            as = deleteAuditAs(auditId);
            ap = deleteActionPlan(auditId);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        Log.i(TAG, "## Audit " + audit + " Question count " + question + " AP count " + ap + " AS count "
                + as + " Media count " + media + " Employee count " + empCount);

        try {
            FolderUtil.deleteFiles(FolderUtil.getAppAuditFolder(auditId).toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Resets the question record and deletes its media rows and folder. When isApDeleted is true
     * it also removes the plan's employees, steps, media and the plan itself. It returns 0 in
     * every path; the counts only go to the log.
     */
    public int resetQuestionRecord(String auditId, String questionId, boolean isApDeleted) {
        int actionPlan = 0;
        int people = 0;
        int report = 0;
        int reportMedia = 0;
        long resetRecord = resetQueRecord(questionId, auditId);
        int queMedia = deleteQuestionMedia(auditId, questionId);
        try {
            // A failure to delete the question folder is logged and does not stop the action plan
            // cleanup below.
            FolderUtil.deleteFiles(FolderUtil.getAppAuditQuestionFolder(auditId, questionId).toString());
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        Log.i(TAG, "## Deleted: QUE Record > " + resetRecord + " Que Media > " + queMedia);
        if (isApDeleted) {
            // The plan id is read before anything is deleted, because deleteActionPlan later
            // removes the row it comes from and the media delete needs it.
            String actionPlanId = getRoomDbInstance().apRecordDao().getActionPlanId(questionId, auditId);
            people = deleteApEmployee(auditId, questionId);
            report = deleteApStep(auditId, questionId);
            reportMedia = deleteActionPlanMedia(auditId, actionPlanId);
            actionPlan = deleteActionPlan(auditId, questionId);
            Log.i(TAG, "## Deleted: AP > " + actionPlan + " AP Media > " + reportMedia + " AS > " + report + " AS Employee > " + people);
        }
        return 0;
    }

    /**
     * Delete the Action Plan of the given question if question widget reset
     */

    public long deleteActionPlanData(ApRecord entity) {
        // Removes the plan's assigned employees, steps and media before the plan row itself.
        // Returns the plan delete count, or 0 if any step throws.
        long id = 0L;
        try {
            int people = getRoomDbInstance().asEmployeeDao().deleteApEmployee(entity.getActionPlanId());
            int report = getRoomDbInstance().asRecordDao().deleteAs(entity.getActionPlanId());
            int reportMedia = deleteActionPlanMedia(entity.getAuditId(), entity.getActionPlanId());
            id = deleteActionPlan(entity.getAuditId(), entity.getRelQuestionID());
            Log.i(TAG, "### Delete: AP " + id + ", AS Res: " + report + ", As Employee  " + people + ", AP Media  " + reportMedia);
        } catch (Exception e) {
            Log.e(TAG, "Exception  " + e.getMessage());
        }
        return id;
    }

    /**
     * Writes the plan, then replaces its steps: every stored step of the plan is deleted and the
     * given list inserted, and each step's employees are deleted and reinserted. The plan's media
     * for this audit are replaced last. Nothing runs in a transaction, so an exception returns -1
     * and keeps the earlier writes.
     */
    public Long addUpdateActionPlan(ApRecord apRecord) {
        Long result = 0L;
        try {

            // Room's insert returns the new row id, which becomes the result unless a later step
            // throws.
            result = getRoomDbInstance().apRecordDao().insert(apRecord);

            List<AsRecord> list = apRecord.getActionStepList();

            // Clearing the plan's steps before the insert keeps steps that were removed from the
            // list out of storage.
            getRoomDbInstance().asRecordDao().deleteAs(apRecord.getActionPlanId());
            if (list != null && list.size() > 0) {
                getRoomDbInstance().asRecordDao().insert(list);
                for (int a = 0; a < list.size(); a++) {
                    getRoomDbInstance().asEmployeeDao().deleteAsEmployee(list.get(a).getId());
                    getRoomDbInstance().asEmployeeDao().insert(list.get(a).getAssignedEmployees());
                }
            }

            getRoomDbInstance().mediaAttachmentDao().deleteActionPlanMedia(apRecord.getAuditId(), apRecord.getActionPlanId());
            getRoomDbInstance().mediaAttachmentDao().insertMediaRecords(apRecord.getAttachments());
        } catch (Exception e) {
            result = -1L;
            Log.e(TAG, "## " + e.getMessage());
        }
        return result;

    }


    /**
     * Bluetooth connections devices
     */

    public ArrayList<BleDevice> getKnownDevices() {
        // Maps each stored device, passing isConnected and isForgotten through as integers.
        // Returns an empty list when the table is empty or the query fails.
        ArrayList<BleDevice> knownDevices = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_KNOWN_DEVICE;

        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() != 0) {

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        BleDevice device = new BleDevice();
                        device.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                        device.setConnected(cursor.getInt(cursor.getColumnIndex("isConnected")));
                        device.setForgotten(cursor.getInt(cursor.getColumnIndex("isForgotten")));
                        knownDevices.add(device);

                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {

            Log.e(TAG, " " + e.getMessage());
        }

        return knownDevices;
    }

    /**
     * Inserts the device only when no row in the given table has that deviceName, so repeated
     * calls add it once. It returns 0 in every path, whether or not a row was inserted.
     */
    public Long insertDevice(String table_name, ContentValues device, String deviceName) {
        String selectQuery = "SELECT * FROM " + table_name + " WHERE deviceName = ?";
        try {
            Cursor cursor = sSqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(deviceName)});

            if (cursor != null && cursor.getCount() == 0) {
                insertData(device, table_name);

            }

        } catch (Exception e) {

            Log.e(TAG, " " + e.getMessage());
        }

        return 0L;
    }

    public void completeGSDForm(String questionId, String auditId, String formId, String locationId, String employeeId, String floorNo, String tableNo, String gStack) {
    }

    /**
     * Returns a constant string; no database lookup is involved.
     */
    public String getVideoSizeLimit() {
        return "4096";
    }
}
