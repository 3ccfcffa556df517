/*
 * Stores scheduled audits from ScheduledAuditsResponse in the scheduled-audit details table, and
 * the employees linked to them in the employee table, then reads them back as Audits objects.
 * Writes copy fields by hand into ContentValues and replace on conflict. Each audit's assigned-to
 * and submitted-by employee is written alongside it, and its employee id is kept in the audit row
 * so the list read can fetch it back. Rows are grouped by a caller-supplied audit menu type, which
 * the bulk delete and the list read filter on. The single-row reads use MicroOrm instead. Callers
 * own the database's lifecycle.
 */
package com.app.workpulse.audit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.workpulse.audit.audit_list.scheduled.models.response.ScheduledAuditsResponse;
import com.app.workpulse.audit.util.DateService;

import java.util.ArrayList;
import java.util.List;

import org.chalup.microorm.MicroOrm;

public class ScheduledAuditsHelper {

    private static final String LOG_TAG = ScheduledAuditsHelper.class.getSimpleName();


    public static final String COL_ID = "id";
    /**
     * Holds the audit object's getId value, and is the key getScheduledAudtitDetails looks up.
     */
    public static final String COL_SCHEDULE_ID = "scheduleId";
    public static final String COL_FORM_ID = "formId";
    public static final String COL_SCHEDULE_NAME = "scheduleName";
    public static final String COL_FORM_NAME = "formName";
    public static final String COL_LOCATION_ID = "locationId";
    /**
     * Also written into employee rows, where it holds the schedule id of the audit that referenced
     * the employee, not the audit's auditId.
     */
    public static final String COL_AUDIT_ID = "auditId";
    public static final String COL_EMP_ID = "empId";
    public static final String COL_EMP_NAME = "empName";
    public static final String COL_IS_LOCATION_AUDIT = "isLocationAudit";
    public static final String COL_SCHEDULE_START_TIME = "scheduleStartTime";
    public static final String COL_SCHEDULE_END_TIME = "scheduleEndTime";
    public static final String COL_STARTED_TIME = "startedTime";
    public static final String COL_STATUS_ID = "statusId";
    public static final String COL_LAST_SEQ_NO = "lastSeqNo";
    public static final String COL_START_DATE = "startDate";
    public static final String COL_END_DATE = "endDate";
    /**
     * Value comes from the caller, not from the audit object; the delete and list methods select
     * by it.
     */
    public static final String COL_AUDIT_MENU_TYPE = "auditMenuType";
    public static final String COL_SYNC_DATE = "syncDate";
    public static final String COL_SUBMITTED_ON = "submittedOn";
    public static final String COL_REVIEW_AUDIT_ID = "reviewAuditId";
    public static final String COL_SUBMITTED_BY = "submittedBy"; //foreign key
    public static final String COL_SELF_ASSESSMENT = "selfAssessment";
    public static final String COL_SELF_ASSESSMENT_MESSAGE = "selfAssessmentMessage";
    public static final String COL_FREQUENCY = "frequency";
    public static final String COL_ASSIGNED_TO = "assignedTo"; //foreign key
    public static final String COL_ALLOW_ASSIGN = "allowAssign";
    public static final String COL_ALLOW_SELF_ASSIGN = "allowSelfAssign";
    public static final String COL_ALLOW_DISCRAD = "allowDiscard";



    //EMPLOYEE TABLE
    public static final String COL_NAME = "name";
    public static final String COL_TITLE = "title";
    public static final String COL_IMAGE_URL = "imageUrl";


    /**
     * Boolean getters are stored by SQLite as 1 or 0 and read back in getScheduledAuditsList with
     * getInt > 0. Linked employees are written before the audit row, and their failures are
     * swallowed inside insertOrUpdateAuditEmployee, so the audit row is still written. Returns the
     * audit row id, or -1 if that insert fails.
     */
    protected static long insertOrUpdateScheduledAuditDetails(SQLiteDatabase db, int auditMenuType,
                                                              ScheduledAuditsResponse.Audits scheduledAudits) {

        ContentValues values = new ContentValues();

        values.put(COL_SCHEDULE_ID, scheduledAudits.getId());
        values.put(COL_FORM_ID, scheduledAudits.getFormId());
        values.put(COL_SCHEDULE_NAME, scheduledAudits.getScheduleName());
        values.put(COL_FORM_NAME, scheduledAudits.getFormName());
        values.put(COL_LOCATION_ID, scheduledAudits.getLocationId());
        values.put(COL_AUDIT_ID, scheduledAudits.getAuditId());
        values.put(COL_EMP_ID, scheduledAudits.getEmpId());
        values.put(COL_EMP_NAME, scheduledAudits.getEmpName());
        values.put(COL_IS_LOCATION_AUDIT, scheduledAudits.getIsLocationAudit());
        values.put(COL_SCHEDULE_START_TIME, scheduledAudits.getScheduleStartTime());
        values.put(COL_SCHEDULE_END_TIME, scheduledAudits.getScheduleEndTime());
        values.put(COL_STARTED_TIME, scheduledAudits.getStartedDateTime());
        values.put(COL_STATUS_ID, scheduledAudits.getStatusId());
        values.put(COL_LAST_SEQ_NO, scheduledAudits.getLastSeqNo());
        values.put(COL_START_DATE, scheduledAudits.getStartDate());
        values.put(COL_END_DATE, scheduledAudits.getEndDate());
        values.put(COL_AUDIT_MENU_TYPE, auditMenuType);
        values.put(COL_SUBMITTED_ON, scheduledAudits.getSubmittedOn());
        values.put(COL_REVIEW_AUDIT_ID, scheduledAudits.getReviewAuditId());
        values.put(COL_SELF_ASSESSMENT, scheduledAudits.getSelfAssessment());
        values.put(COL_SELF_ASSESSMENT_MESSAGE, scheduledAudits.getSelfAssessmentMessage());
        values.put(COL_FREQUENCY, scheduledAudits.getFrequency());
        values.put(COL_ALLOW_ASSIGN, scheduledAudits.allowAssign());
        values.put(COL_ALLOW_SELF_ASSIGN, scheduledAudits.allowSelfAssign());
        values.put(COL_ALLOW_DISCRAD, scheduledAudits.allowDiscard());

        // Without an assignee the column is not set. If this insert replaces an existing row, the
        // earlier assignee id is not carried over, because REPLACE removes the old row entirely.
        if (scheduledAudits.getAssignedTo() != null) {
            values.put(COL_ASSIGNED_TO, scheduledAudits.getAssignedTo().getId());
            ScheduledAuditsResponse.EmpInfo empInfo = scheduledAudits.getAssignedTo();
            // Mutates the caller's EmpInfo, stamping it with this audit's schedule id before it is
            // saved.
            empInfo.setAuditId(scheduledAudits.getId());
            insertOrUpdateAuditEmployee(db, empInfo);
        }

        if (scheduledAudits.getSubmittedBy() != null) {
            values.put(COL_SUBMITTED_BY, scheduledAudits.getSubmittedBy().getId());
            ScheduledAuditsResponse.EmpInfo empInfo = scheduledAudits.getSubmittedBy();
            empInfo.setAuditId(scheduledAudits.getId());
            insertOrUpdateAuditEmployee(db, empInfo);
        }

        return db.insertWithOnConflict(DatabaseManager.TABLE_TRN_SCHEDULED_AUDIT_DETAILS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the row id, -1 if SQLite rejects the insert, or 0 if an exception is thrown.
     */
    protected static long insertOrUpdateAuditEmployee(SQLiteDatabase db, ScheduledAuditsResponse.EmpInfo empInfo) {
        try {
            ContentValues values = new ContentValues();

            values.put(COL_EMP_ID, empInfo.getId());
            values.put(COL_NAME, empInfo.getName());
            values.put(COL_TITLE, empInfo.getTitle());
            values.put(COL_IMAGE_URL, empInfo.getImageUrl());
            values.put(COL_AUDIT_ID, empInfo.getAuditId());

            return db.insertWithOnConflict(DatabaseManager.TABLE_TRN_EMPLOYEE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    protected static long deleteScheduledAuditDetailsByAuditType(SQLiteDatabase db, int auditMenuType) {

        // Unquoted numeric filter; for example, type 2 gives "auditMenuType = 2". Employee rows
        // are left in place.
        String condition = COL_AUDIT_MENU_TYPE + " = " + auditMenuType;

        return db.delete(DatabaseManager.TABLE_TRN_SCHEDULED_AUDIT_DETAILS, condition, null);
    }

    /**
     * Maps each row by hand and runs two more employee queries per row. Any exception, including a
     * missing column giving index -1, discards the partial result and returns an empty list. The
     * cursor is closed in finally on every path, including the early returns.
     */
    protected static List<ScheduledAuditsResponse.Audits> getScheduledAuditsList(SQLiteDatabase db, int auditType) {

        List<ScheduledAuditsResponse.Audits> scheduledAuditsList = new ArrayList<>();

        String selection = COL_AUDIT_MENU_TYPE + " = '" + auditType + "'";

        Cursor cursor = db.query(DatabaseManager.TABLE_TRN_SCHEDULED_AUDIT_DETAILS,
                null,
                selection,
                null,
                null,
                null,
                null);

        try {

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    ScheduledAuditsResponse scheduledAuditsResponse = new ScheduledAuditsResponse();
                    // Audits is an inner class, so a throwaway outer ScheduledAuditsResponse is
                    // needed to create each one.
                    ScheduledAuditsResponse.Audits audits = scheduledAuditsResponse.new Audits();

                    audits.setId(cursor.getString(cursor.getColumnIndex(COL_SCHEDULE_ID)));
                    audits.setFormId(cursor.getString(cursor.getColumnIndex(COL_FORM_ID)));
                    audits.setScheduleName(cursor.getString(cursor.getColumnIndex(COL_SCHEDULE_NAME)));
                    audits.setFormName(cursor.getString(cursor.getColumnIndex(COL_FORM_NAME)));
                    audits.setLocationId(cursor.getString(cursor.getColumnIndex(COL_LOCATION_ID)));
                    audits.setAuditId(cursor.getString(cursor.getColumnIndex(COL_AUDIT_ID)));
                    audits.setEmpId(cursor.getString(cursor.getColumnIndex(COL_EMP_ID)));
                    audits.setEmpName(cursor.getString(cursor.getColumnIndex(COL_EMP_NAME)));
                    audits.setIsLocationAudit(cursor.getString(cursor.getColumnIndex(COL_IS_LOCATION_AUDIT)));
                    audits.setScheduleStartTime(cursor.getString(cursor.getColumnIndex(COL_SCHEDULE_START_TIME)));
                    audits.setScheduleEndTime(cursor.getString(cursor.getColumnIndex(COL_SCHEDULE_END_TIME)));

                    audits.setStartedDateTime(cursor.getString(cursor.getColumnIndex(COL_STARTED_TIME)));
                    audits.setStatusId(cursor.getInt(cursor.getColumnIndex(COL_STATUS_ID)));
                    audits.setLastSeqNo(cursor.getString(cursor.getColumnIndex(COL_LAST_SEQ_NO)));

                    audits.setStartDate(cursor.getString(cursor.getColumnIndex(COL_START_DATE)));

                    audits.setEndDate(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
                    audits.setAuditMenuType(cursor.getInt(cursor.getColumnIndex(COL_AUDIT_MENU_TYPE)));

                    audits.setSubmittedOn(cursor.getString(cursor.getColumnIndex(COL_SUBMITTED_ON)));
                    audits.setReviewAuditId(cursor.getString(cursor.getColumnIndex(COL_REVIEW_AUDIT_ID)));
                    // A NULL employee column reads as 0 through getInt, so the lookup then
                    // searches for employee id 0 and returns null when no such row exists.
                    audits.setAssignedTo(getScheduledAuditsEmployee(db, cursor.getInt(cursor.getColumnIndex(COL_ASSIGNED_TO))));
                    audits.setSubmittedBy(getScheduledAuditsEmployee(db, cursor.getInt(cursor.getColumnIndex(COL_SUBMITTED_BY))));

                    audits.setSelfAssessment(cursor.getInt(cursor.getColumnIndex(COL_SELF_ASSESSMENT)) > 0);
                    audits.setSelfAssessmentMessage(cursor.getString(cursor.getColumnIndex(COL_SELF_ASSESSMENT_MESSAGE)));
                    audits.setFrequency(cursor.getString(cursor.getColumnIndex(COL_FREQUENCY)));
                    audits.setAllowAssign(cursor.getInt(cursor.getColumnIndex(COL_ALLOW_ASSIGN)) > 0);
                    audits.setAllowSelfAssign(cursor.getInt(cursor.getColumnIndex(COL_ALLOW_SELF_ASSIGN)) > 0);
                    audits.setAllowDiscard(cursor.getInt(cursor.getColumnIndex(COL_ALLOW_DISCRAD)) > 0);

                    scheduledAuditsList.add(audits);
                } while (cursor.moveToNext());
            } else {
                // The finally block still closes the cursor on this early return.
                return new ArrayList<>();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return scheduledAuditsList;
    }

    /**
     * Maps the first row for the employee id with MicroOrm. Returns null when there is no row or
     * on error. If several audits referenced this employee, the row's auditId holds whichever
     * schedule id was written last.
     */
    protected static ScheduledAuditsResponse.EmpInfo getScheduledAuditsEmployee(SQLiteDatabase db, int employeeId) {

        String selection = COL_EMP_ID + " = '" + employeeId + "'";

        Cursor cursor = db.query(DatabaseManager.TABLE_TRN_EMPLOYEE,
                null,
                selection,
                null,
                null,
                null,
                null);

        try {

            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();

                MicroOrm microOrm = new MicroOrm();

                return microOrm.fromCursor(cursor, ScheduledAuditsResponse.EmpInfo.class);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return null;

    }

    protected static ScheduledAuditsResponse.Audits getScheduledAudtitDetails(SQLiteDatabase db,
                                                                              String scheduledId) {

        // The id is a bound argument rather than concatenated; String.valueOf turns a null id into
        // the text "null".
        String selection = COL_SCHEDULE_ID + " = ?";

        Cursor cursor = db.query(DatabaseManager.TABLE_TRN_SCHEDULED_AUDIT_DETAILS,
                null,
                selection,
                new String[]{String.valueOf(scheduledId)},
                null,
                null,
                null);

        try {

            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();

                MicroOrm microOrm = new MicroOrm();

                // Mapped through MicroOrm's field mapping on Audits, unlike the column-by-column
                // mapping in getScheduledAuditsList.
                return microOrm.fromCursor(cursor, ScheduledAuditsResponse.Audits.class);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Same lookup keyed on the audit id; if several rows share it, only the first is returned.
     */
    protected static ScheduledAuditsResponse.Audits getScheduledAudtitByAuditId(SQLiteDatabase db, String auditId) {

        String selection = COL_AUDIT_ID + " = ?";

        Cursor cursor = db.query(DatabaseManager.TABLE_TRN_SCHEDULED_AUDIT_DETAILS,
                null,
                selection,
                new String[]{String.valueOf(auditId)},
                null,
                null,
                null);

        try {

            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();

                MicroOrm microOrm = new MicroOrm();

                return microOrm.fromCursor(cursor, ScheduledAuditsResponse.Audits.class);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Filters by status in SQL, then by end date in Java, keeping only rows that DateService
     * reports as expiring today. There is no catch, so exceptions reach the caller, though the
     * cursor is still closed.
     */
    protected static ArrayList<ScheduledAuditsResponse.Audits> getScheduledAuditsAboutToExpire(SQLiteDatabase db, String statusId){

        ArrayList<ScheduledAuditsResponse.Audits> scheduledAudits = new ArrayList<>();

        String query = "SELECT * FROM " + DatabaseManager.TABLE_TRN_SCHEDULED_AUDIT_DETAILS
                + " WHERE " + COL_STATUS_ID + " = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(statusId)});
        int count=0;
        try {
            if (cursor != null && cursor.getCount()!=0){
                cursor.moveToFirst();

                do {
                    // The raw end-date string is passed to DateService unparsed; how it is
                    // interpreted is decided there.
                    boolean flag = DateService.isScheduledAuditExpiresToday(cursor.getString(cursor.getColumnIndex(COL_END_DATE)));
                    if (flag){
                        Log.d(LOG_TAG,"Expires Today");
                        ScheduledAuditsResponse scheduledAuditResponse= new ScheduledAuditsResponse();
                        ScheduledAuditsResponse.Audits scheduledAudit=null;

                        MicroOrm orm =new MicroOrm();
                        scheduledAudit = orm.fromCursor(cursor,ScheduledAuditsResponse.Audits.class);
                        scheduledAudits.add(scheduledAudit);
                        // Counted only for the log line; it always equals the list size.
                        count++;
                    }

                }while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(LOG_TAG,"COUNT = "+count);
        return scheduledAudits;
    }
}
