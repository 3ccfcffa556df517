/*
 * Applies a batch of server change rows to local SQLite tables while a database transaction is
 * open. parseSyncData walks the array in order and picks a branch by each row's table name. Each
 * branch maps the row's numbered generic columns onto that table's named columns, then inserts,
 * updates or deletes through the DatabaseManager singleton according to the row's action. Nearly
 * every branch keys updates and deletes on col1, under "iId" or "id" depending on the table. An
 * exception on any row stops the loop before the commit mark is set. If an organization row was
 * reached, AuditAppManager.resetCDFFormat runs at the end.
 */
package com.app.workpulse.audit.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.managers.AuditAppManager;

/**
 * Each call to parseSyncData fetches the database handle again and keeps no other data across
 * calls, so one instance can be reused for successive batches.
 */
public class SyncDataParser {
    /**
     * Reassigned at the start of every parseSyncData call and used only to begin and end the
     * transaction; the row writes go through DatabaseManager methods, not through this field.
     */
    private SQLiteDatabase db;

    /**
     * Actions are compared with equalsIgnoreCase, so "INSERT", "insert" and "Insert" all take the
     * same path. Apart from "Sync" for the last-record table, any other action string writes
     * nothing.
     */
    private static final String OP_INSERT = "Insert";
    private static final String OP_UPDATE = "Update";
    private static final String OP_DELETE = "Delete";

    /**
     * Rows are applied in array order, so later rows see the effect of earlier ones in the same
     * batch. A Delete of id 5 followed by an Insert of id 5 leaves the new row in place; the
     * reverse order leaves it deleted. The array must be non-null, and every element needs a
     * non-null table name and action. Any exception ends the loop at that row and is only printed.
     */
    public void parseSyncData(SyncData[] syncData) {
        // Fetched before the try, so the finally block has a handle to end. A throw from here or
        // from the next line leaves the method before any row is read.
        db = DatabaseManager.getInstance().getsSqLiteDatabase();
        // Begins in immediate mode, which takes the write lock now but still lets other
        // connections read while the batch is applied.
        db.beginTransactionNonExclusive();
        // Set by any organization row, including deletes and rows whose action matches nothing. It
        // is read in finally even when the batch failed.
        boolean updatedRole = false;
        try {
            // A null array throws here. The throw is caught below and the transaction ends with
            // nothing written.
            for (SyncData data : syncData) {
                // Branches are tested in order, with case-insensitive table-name matching. A null
                // table name throws NullPointerException and aborts the batch. A name matching no
                // branch is skipped with no write and no log.
                if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_ANSWER)) {

                    // Delete removes by iId = col1, and the row's other columns are ignored. An
                    // action that is neither Delete, Insert nor Update still builds the values
                    // below, then discards them. A null action throws here and aborts the batch.
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        // col1 is written into iId on insert as well, so the inserted row carries
                        // the server's id. On update, the same value is written back over itself.
                        values.put("iId", data.getCol1());
                        values.put("answerName", data.getCol2());
                        values.put("answerValue", data.getCol3());
                        values.put("accessID", data.getCol4());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            // Update matches on iId = col1 and writes every mapped column. A null
                            // colN therefore overwrites the stored value with NULL rather than
                            // leaving it unchanged.
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }
                    }


                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_CATEGORY)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // Same layout as the answer branch for col1 to col4, with col5 added as
                        // appAccess.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("categoryName", data.getCol2());
                        values.put("help", data.getCol3());
                        values.put("accessID", data.getCol4());
                        values.put("appAccess", data.getCol5());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            // As in every insert-or-update branch, Insert and Update share one
                            // ContentValues. A new column added for one action is written by the
                            // other too.
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }
                    }

                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_CHANNEL)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // sequence and colorCode are stored as the strings received. Nothing here
                        // parses or checks them, so a malformed value reaches the table unchanged.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("channelName", data.getCol2());
                        values.put("sequence", data.getCol3());
                        values.put("colorCode", data.getCol4());
                        values.put("noteTypeId", data.getCol5());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_EMPLOYEE_ACCESS)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // Only three columns are mapped; any further columns the row carries are
                        // dropped.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("empId", data.getCol2());
                        values.put("locationId", data.getCol3());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }

                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_EMPLOYEE)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        // col1 to col10 map in order, then the branch jumps to col14. col11 to
                        // col13 are never read for employees.
                        values.put("iId", data.getCol1());
                        values.put("firstName", data.getCol2());
                        values.put("lastName", data.getCol3());
                        values.put("managerId", data.getCol4());
                        values.put("address", data.getCol5());
                        values.put("city", data.getCol6());
                        values.put("state", data.getCol7());
                        values.put("zip", data.getCol8());
                        values.put("cellPhone", data.getCol9());
                        values.put("title", data.getCol10());
                        // status is the only employee field with a default. A null col14 is stored
                        // as "0", while any other missing field is stored as NULL. Example: col14
                        // null gives status "0"; col14 "1" gives "1".
                        values.put("status", data.getCol14() != null ? data.getCol14() : "0");
                        values.put("homeLocationId", data.getCol15());
                        values.put("titleId", data.getCol16());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }

                    }

                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_FORM)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // Ten columns map one to one from col1 to col10. status and appAccess get
                        // no defaults, unlike the employee status above.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("formName", data.getCol2());
                        values.put("formDesc", data.getCol3());
                        values.put("formVersion", data.getCol4());
                        values.put("status", data.getCol5());
                        values.put("accessId", data.getCol6());
                        values.put("help", data.getCol7());
                        values.put("reportType", data.getCol8());
                        values.put("fillableType", data.getCol9());
                        values.put("appAccess", data.getCol10());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }

                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_FORM_CAT_DETAIL)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // allowNA comes from col6 here, but from col17 in the form detail branch
                        // and col16 in the linked question branch. Its position differs per table,
                        // so each mapping must be checked on its own.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("formId", data.getCol2());
                        values.put("categoryId", data.getCol3());
                        values.put("sequence", data.getCol4());
                        values.put("totalPoint", data.getCol5());
                        values.put("allowNA", data.getCol6());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }

                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_FORM_DETAIL)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        // col1 to col13 map one to one. col14 to col16 get special handling below,
                        // and col17 is allowNA.
                        values.put("iId", data.getCol1());
                        values.put("formId", data.getCol2());
                        values.put("questionId", data.getCol3());
                        values.put("categoryId", data.getCol4());
                        values.put("subCategoryId", data.getCol5());
                        values.put("sequence", data.getCol6());
                        values.put("isRequired", data.getCol7());
                        values.put("showDiagnostic", data.getCol8());
                        values.put("showCamera", data.getCol9());
                        values.put("showComments", data.getCol10());
                        values.put("showHelp", data.getCol11());
                        values.put("showQuestion", data.getCol12());
                        values.put("generateActionPlan", data.getCol13());

                        // When the image flag in col14 is "1" but col15 holds no answer id (null,
                        // empty or only spaces), col15 is forced to "0". answerIdForImage then
                        // gets "0" instead of "-1" or a blank. The write goes into the SyncData
                        // object itself, so the caller's array element changes as well. Example:
                        // col14 "1", col15 "  " becomes "0"; col14 "1", col15 "7" stays "7".
                        if ("1".equalsIgnoreCase(data.getCol14()) &&
                                (data.getCol15() == null || data.getCol15().trim().length() == 0)) {
                            data.setCol15("0");
                        }

                        // Three fallbacks run after the fix-up above, and only null triggers them:
                        // col14 becomes "0", col15 becomes "-1", col16 becomes "-1". Example:
                        // col14 null, col15 null stores "0" and "-1". col14 "0", col15 "" stores
                        // "0" and an empty string, because the blank was not turned into "0".
                        values.put("answerImageRequired", data.getCol14() != null ? data.getCol14() : "0");
                        values.put("answerIdForImage", data.getCol15() == null ? "-1" : data.getCol15());
                        values.put("answerIdForAP", data.getCol16() == null ? "-1" : data.getCol16());
                        values.put("allowNA", data.getCol17());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_LINKED_QUESTION)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // This table repeats most of the form detail flags, but from different
                        // positions. showQuestion is col13, and totalPoint takes col12 where form
                        // detail had showQuestion.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("parentQuestionId", data.getCol2());
                        values.put("parentAnswerId", data.getCol3());
                        values.put("questionId", data.getCol4());
                        values.put("formId", data.getCol5());
                        values.put("lSequence", data.getCol6());
                        values.put("isRequired", data.getCol7());
                        values.put("showDiagnostic", data.getCol8());
                        values.put("showCamera", data.getCol9());
                        values.put("showComments", data.getCol10());
                        values.put("showHelp", data.getCol11());
                        values.put("totalPoint", data.getCol12());
                        values.put("showQuestion", data.getCol13());

                        // Same fix-up as the form detail branch, but with the columns swapped:
                        // col15 is the image-required flag and col14 the answer id. Example: col15
                        // "1" with col14 null sets col14 to "0". col15 "0" with col14 null leaves
                        // it null, so answerIdForImage becomes "-1".
                        if ("1".equalsIgnoreCase(data.getCol15()) &&
                                (data.getCol14() == null || data.getCol14().trim().length() == 0)) {
                            data.setCol14("0");
                        }

                        values.put("answerIdForImage", data.getCol14() == null ? "-1" : data.getCol14());
                        // answerImageRequired has no default here. A missing col15 is stored as
                        // NULL, not as the "0" the form detail branch writes.
                        values.put("answerImageRequired", data.getCol15());
                        values.put("allowNA", data.getCol16());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }

                    }

                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_LOCATION)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {

                        // Writes a debug log line for every insert or update row of this table,
                        // before mapping. It joins the action, col1 to col4, col18 and col19 with
                        // commas.
                        Log.d("LOCATION", TextUtils.join(", ", new String[]{data.getAction(), data.getCol1(),
                                data.getCol2(), data.getCol3(), data.getCol4(), data.getCol18(), data.getCol19()}));

                        // All nineteen columns map one to one in order. latitude, longitude and
                        // geoRadius are passed as the strings received, with no numeric check.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("locationName", data.getCol2());
                        values.put("locationAbbr", data.getCol3());
                        values.put("locationDesc", data.getCol4());
                        values.put("pcNumber", data.getCol5());
                        values.put("address1", data.getCol6());
                        values.put("address2", data.getCol7());
                        values.put("city", data.getCol8());
                        values.put("state", data.getCol9());
                        values.put("zip", data.getCol10());
                        values.put("phone", data.getCol11());
                        values.put("email", data.getCol12());
                        values.put("status", data.getCol13());
                        values.put("latitude", data.getCol14());
                        values.put("longitude", data.getCol15());
                        values.put("sequence", data.getCol16());
                        values.put("locationManagerId", data.getCol17());
                        values.put("geoEnable", data.getCol18());
                        values.put("geoRadius", data.getCol19());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }

                    }

                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_LOCATION_FORMS)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // locationId comes before formId here (col2, col3). The three signature
                        // and manager flags in col5 to col7 are stored with no default.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("locationId", data.getCol2());
                        values.put("formId", data.getCol3());
                        values.put("accessId", data.getCol4());
                        values.put("askManagerInfo", data.getCol5());
                        values.put("askSignature", data.getCol6());
                        values.put("isReqSignature", data.getCol7());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }

                    }

                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_PERMISSION)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // Only the id and name are mapped; any further columns on a permission row
                        // are dropped.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("permissionName", data.getCol2());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }

                    }

                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_PERMISSION_GROUP)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("permissionGroupName", data.getCol2());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }

                    }

                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_PERMISSION_GROUP_DETAIL)) {

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // A link row between a permission group and a permission, both taken as
                        // given. No check is made that either id exists locally, and row order in
                        // the batch decides whether the parents arrive first.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("permissionGroupId", data.getCol2());
                        values.put("permissionId", data.getCol3());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }

                    }

                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_QUE_ANS_DETAIL)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // The answer id comes first and the question id last (col2, col4), so the
                        // order is not the same as the question-first layout of the linked
                        // question rule table.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("answerId", data.getCol2());
                        values.put("sequence", data.getCol3());
                        values.put("questionId", data.getCol4());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_ORGANIZATION)) {

                    // Set before the action is checked, so a delete, or a row whose action matches
                    // nothing, still triggers the reset in finally.
                    updatedRole = true;

                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("accessId", data.getCol2());
                        values.put("orgName", data.getCol3());
                        values.put("contactPerson", data.getCol4());
                        values.put("workPhone", data.getCol5());
                        values.put("email", data.getCol6());
                        values.put("status", data.getCol7());
                        values.put("basicAudit", data.getCol8());
                        // smartAudit is trimmed, and a missing value becomes an empty string
                        // rather than NULL. Example: " 1 " is stored as "1"; null is stored as "".
                        values.put("smartAudit", data.getCol9() != null ? data.getCol9().trim() : "");
                        // Boolean text is matched case-insensitively. "true" or "TRUE" gives the
                        // string "1"; "false", "yes", an empty string or null all give "0".
                        values.put("allowGallery", "true".equalsIgnoreCase(data.getCol10()) ? "1" : "0");
                        values.put("dateFormat", data.getCol11());
                        // Same test as allowGallery, but stored as the integer 1 or 0 rather than
                        // a string, so the two flags reach the table with different value types.
                        values.put("twelveHourFormat", "true".equalsIgnoreCase(data.getCol12()) ? 1 : 0);

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }
                    }

                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_QUESTION)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // minRange and maxRange are kept as the strings received, with no check
                        // that either is numeric or that min is below max.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("questionName", data.getCol2());
                        values.put("help", data.getCol3());
                        values.put("questionType", data.getCol4());
                        values.put("questionTypeId", data.getCol5());
                        values.put("minRange", data.getCol6());
                        values.put("maxRange", data.getCol7());
                        values.put("unit", data.getCol8());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_SUB_CATEGORY)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        // Mirrors the category branch column for column, only with subCategoryName
                        // in place of categoryName.
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("subCategoryName", data.getCol2());
                        values.put("help", data.getCol3());
                        values.put("accessID", data.getCol4());
                        values.put("appAccess", data.getCol5());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_LastSyncRecNumber)) {
                    ContentValues values = new ContentValues();
                    // The "0" default survives only if getCol1 itself throws. A null col1 replaces
                    // it, and parseDouble below then throws and aborts the whole batch.
                    String last_syncRecNumber = "0";
                    // Only a throw from the getter is caught here. Parse errors happen outside
                    // this inner try and reach the outer catch.
                    try {
                        last_syncRecNumber = data.getCol1();
                    } catch (Exception e) {
                    }
                    // Parsed before the action is checked, so even a row whose action is not
                    // "Sync" aborts the batch if col1 is null or not a number. Example: "1250" is
                    // stored as 1250.0; "12a" throws NumberFormatException.
                    values.put("last_sync_record", Double.parseDouble(last_syncRecNumber));
                    // This table accepts only the action "Sync" and only through insertData; there
                    // is no update or delete path for it.
                    if (data.getAction().equalsIgnoreCase("Sync")) {
                        DatabaseManager.getInstance().insertData(values, data.getTableName());
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_NOTIFICATION_TYPE)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        // Delete calls the one-argument overload with no row key. col1 is not used
                        // for this table's deletes, unlike the keyed deletes in the other
                        // branches.
                        DatabaseManager.getInstance().deleteData(data.getTableName());
                    } else {
                        ContentValues values = new ContentValues();
                        // Keyed by notificationId rather than iId, for both the inserted value and
                        // the update match. col5 and col6 are not read.
                        values.put("notificationId", data.getCol1());
                        values.put("appId", data.getCol2());
                        values.put("notificationCode", data.getCol3());
                        values.put("notificationName", data.getCol4());
                        values.put("soundName", data.getCol7());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "notificationId = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_EMP_NOTIFICATION)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName());
                    } else {
                        // col1 is not put into the values, so an insert carries no id. An update
                        // still matches iId = col1.
                        ContentValues values = new ContentValues();
                        values.put("empId", data.getCol2());
                        values.put("notificationId", data.getCol3());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_REGION)) {
                    // The region tables, and every branch after them except form employee titles,
                    // key on "id" rather than "iId" for both delete and update.
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("id", data.getCol1());
                        values.put("orgId", data.getCol2());
                        values.put("accessId", data.getCol3());
                        values.put("regionName", data.getCol4());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }

                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_REGION_LOCATION)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("id", data.getCol1());
                        values.put("regionId", data.getCol2());
                        values.put("locationId", data.getCol3());
                        values.put("accessId", data.getCol4());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }

                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_SUB_REGION)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        // subRegionName is col3 here, while the parent region puts its name in
                        // col4 after orgId and accessId. The two region levels do not share a
                        // layout.
                        values.put("id", data.getCol1());
                        values.put("regionId", data.getCol2());
                        values.put("subRegionName", data.getCol3());
                        values.put("accessId", data.getCol4());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }

                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_SUB_REGION_LOCATION)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        // Only the pairing of sub-region and location is stored, with no accessId,
                        // unlike the region-location branch above.
                        values.put("id", data.getCol1());
                        values.put("subRegionId", data.getCol2());
                        values.put("locationId", data.getCol3());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }

                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_LINKED_QUESTION_RULE)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        // answerId and answer are separate columns, filled from col3 and col6.
                        // priority from col5 is stored as text without parsing.
                        ContentValues values = new ContentValues();
                        values.put("id", data.getCol1());
                        values.put("parentQuestionId", data.getCol2());
                        values.put("answerId", data.getCol3());
                        values.put("formId", data.getCol4());
                        values.put("priority", data.getCol5());
                        values.put("answer", data.getCol6());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }

                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_ACTION_STEP_TYPE)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        // Only the id and name are mapped for action step types.
                        ContentValues values = new ContentValues();
                        values.put("id", data.getCol1());
                        values.put("name", data.getCol2());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_ACTION_PLAN)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        // Action plans carry only a title and description here; their steps and
                        // questions arrive through the two link tables below.
                        ContentValues values = new ContentValues();
                        values.put("id", data.getCol1());
                        values.put("title", data.getCol2());
                        values.put("description", data.getCol3());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_ACTION_PLAN_QUESTION)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        // Links a question to an action plan. Both ids are stored as given, with
                        // no check that either row exists locally.
                        values.put("id", data.getCol1());
                        values.put("questionId", data.getCol2());
                        values.put("actionPlanId", data.getCol3());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_ACTION_STEP)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("id", data.getCol1());
                        // actionStepTypeId in col2 refers to the action step type table above. No
                        // check ties the two together, so row order in the batch decides which
                        // arrives first.
                        values.put("actionStepTypeId", data.getCol2());
                        values.put("title", data.getCol3());
                        values.put("description", data.getCol4());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_ACTION_PLAN_STEP)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        // Links an action plan to an action step, in that column order (col2,
                        // col3).
                        ContentValues values = new ContentValues();
                        values.put("id", data.getCol1());
                        values.put("actionPlanId", data.getCol2());
                        values.put("actionStepId", data.getCol3());

                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }
                    }
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_APP_STATUS)) {
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "id = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        // statusTypeId and sequence are stored as the strings received; the order
                        // they represent is not checked here.
                        values.put("id", data.getCol1());
                        values.put("appId", data.getCol2());
                        values.put("name", data.getCol3());
                        values.put("color", data.getCol4());
                        values.put("statusTypeId", data.getCol5());
                        values.put("sequence", data.getCol6());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "id = ?", data.getCol1());
                        }
                    }
                    // Runs after every row of this table, whatever its action, while the
                    // transaction is still open and before the commit mark is set. A batch with
                    // five status rows calls init five times, and a failure on a later row still
                    // leaves init having run.
                    AppStatusManager.getInstance().init();
                } else if (data.getTableName().equalsIgnoreCase(DatabaseManager.TABLE_MST_FORM_EMP_TITLES)) {
                    // This branch returns to the iId key used by the earlier master tables, after
                    // the run of id-keyed tables above.
                    if (data.getAction().equalsIgnoreCase(OP_DELETE)) {
                        DatabaseManager.getInstance().deleteData(data.getTableName(), "iId = ?", data.getCol1());
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("iId", data.getCol1());
                        values.put("empTitleId", data.getCol2());
                        values.put("formId", data.getCol3());
                        values.put("accessId", data.getCol4());
                        if (data.getAction().equalsIgnoreCase(OP_INSERT)) {
                            DatabaseManager.getInstance().insertData(values, data.getTableName());
                        } else if (data.getAction().equalsIgnoreCase(OP_UPDATE)) {
                            DatabaseManager.getInstance().updateData(data.getTableName(), values, "iId = ?", data.getCol1());
                        }
                    }
                }

            }
            // Only a batch applied to its last row is committed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is only printed. The method returns normally, so the caller gets no
            // signal that the batch was not committed.
            e.printStackTrace();
        } finally {
            // After a failed row the transaction ends unmarked, so the writes made before it are
            // rolled back.
            if (db != null) {
                db.endTransaction();
            }
            // Runs even when the batch failed and nothing was committed, as long as an
            // organization row was reached before the failure.
            if (updatedRole) {
                AuditAppManager.resetCDFFormat();
            }
        }

    }
}
