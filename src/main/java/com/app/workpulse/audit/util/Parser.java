/*
 * Applies a server sync payload to the local SQLite database, and stores two smaller kinds of
 * permission data. parseInputStream streams a JSON object and reads each entry of its syncData
 * array into a table name, an action and up to nineteen string columns. It maps those columns onto
 * the named table's fields and calls DatabaseManager to delete, insert or update by key. All of
 * this runs inside one transaction that is committed only when the whole object parses.
 * Organization rows trigger a CDF format reset after that transaction ends, and each app status
 * row calls AppStatusManager init. The other two methods parse small JSON strings and hand the
 * result to DatabaseManager.
 */
package com.app.workpulse.audit.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.managers.AppStatusManager;
import com.app.workpulse.audit.managers.AuditAppManager;
import com.app.workpulse.audit.model.AppPermissions;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only a cached database handle and a log tag. Each public method fetches the
 * DatabaseManager singleton itself, so the methods can be called in any order.
 */
public class Parser {

    /**
     * Set from DatabaseManager at the start of each parseInputStream call. The finally block uses
     * it to end the transaction that call began. It stays null until parseInputStream first runs.
     */
    private SQLiteDatabase db;
    /**
     * Log tag used by the advance-permission parser. getClass().getName() yields the full runtime
     * class name, so a subclass would log under its own name.
     */
    private String TAG = getClass().getName();

    /**
     * Reads the stream as one JSON object and applies every row of its syncData array to the
     * matching local table, strictly in stream order. A later row for the same key therefore acts
     * on whatever an earlier row in the same payload wrote. All writes share one transaction
     * opened before parsing begins. If anything throws before the object is fully read, none of
     * them persist.
     */
    public void parseInputStream(Context context, final InputStream inputStream) {

        // Set by any organization row, whatever its action, and read in the finally block. It is
        // local, so each call starts with it false.
        boolean isCDFSync = false;

        // The transaction is begun and ended on this raw handle, while the row writes go through
        // the manager's helper methods.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        db = databaseManager.getsSqLiteDatabase();
        // Starts a non-exclusive transaction. Every insert, update and delete below is batched
        // into it, and the finally block ends it.
        db.beginTransactionNonExclusive();

        // Declared outside the try so the finally block can close it.
        JsonReader jsonReader = null;
        try {
            // Decodes the bytes as UTF-8 explicitly rather than with the platform default charset.
            jsonReader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            // Lenient mode lets the reader accept relaxed syntax, such as unquoted names or
            // comments, instead of failing with a MalformedJsonException.
            jsonReader.setLenient(true);
            // The payload must be a single JSON object. Only its syncData key is processed. Any
            // other top-level key is skipped whole, including nested arrays or objects.
            jsonReader.beginObject();
            while(jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // A syncData value of JSON null fails this test and lands in the skipValue branch
                // below. Such a payload writes nothing, yet still marks the empty transaction
                // successful and returns normally. If the object held two syncData keys, both
                // arrays would be applied in turn.
                if (name.equals("syncData") && jsonReader.peek() != JsonToken.NULL) {
                    jsonReader.beginArray();
                    // These holders are declared once per syncData array and reused for every row.
                    // The reset at the top of the loop keeps values from leaking between rows.
                    // Without it, a row that omits col5 would be written with the previous row's
                    // col5 instead of null.
                    String tableName = null;
                    String action = null;
                    String col1 = null;
                    String col2 = null;
                    String col3 = null;
                    String col4 = null;
                    String col5 = null;
                    String col6 = null;
                    String col7 = null;
                    String col8 = null;
                    String col9 = null;
                    String col10 = null;
                    String col11 = null;
                    String col12 = null;
                    String col13 = null;
                    String col14 = null;
                    String col15 = null;
                    String col16 = null;
                    String col17 = null;
                    String col18 = null;
                    String col19 = null;

                    // Uses peek rather than hasNext to detect the end of the array. If the stream
                    // stops before the closing bracket, peek throws an IOException, which the
                    // catch below handles.
                    while(jsonReader.peek() != JsonToken.END_ARRAY) {
                        // every row starts with no table, action or column values
                        tableName = action = col14 = col9 = col8 = col7 = col10 = col3 = col2 = col1 = col4 = col5 = col6 = col18 = col19 = col13 = col11 = col15 = col12 = col16 = col17 = null;

                        // Each array element must itself be an object. Its keys may come in any
                        // order because each value is matched by name.
                        jsonReader.beginObject();
                        while (jsonReader.hasNext()) {
                            String n = jsonReader.nextName();
                            // Each known key is read only when its value is not JSON null. A null
                            // value fails the test, falls to the final else and is skipped, so the
                            // holder keeps null. nextString also accepts a JSON number and returns
                            // its text, so col1 given as 42 arrives as "42". A boolean, object or
                            // array under a known key makes nextString throw an
                            // IllegalStateException.
                            if (n.equals("tableName") && jsonReader.peek() != JsonToken.NULL) {
                                tableName = "" + jsonReader.nextString();
                            } else if (n.equals("action") && jsonReader.peek() != JsonToken.NULL) {
                                action = jsonReader.nextString();
                            } else if (n.equals("col1") && jsonReader.peek() != JsonToken.NULL) {
                                col1 = jsonReader.nextString();
                            } else if (n.equals("col2") && jsonReader.peek() != JsonToken.NULL) {
                                col2 = jsonReader.nextString();
                            } else if (n.equals("col3") && jsonReader.peek() != JsonToken.NULL) {
                                col3 = jsonReader.nextString();
                            } else if (n.equals("col4") && jsonReader.peek() != JsonToken.NULL) {
                                col4 = jsonReader.nextString();
                            } else if (n.equals("col5") && jsonReader.peek() != JsonToken.NULL) {
                                col5 = jsonReader.nextString();
                            } else if (n.equals("col6") && jsonReader.peek() != JsonToken.NULL) {
                                col6 = jsonReader.nextString();
                            } else if (n.equals("col7") && jsonReader.peek() != JsonToken.NULL) {
                                col7 = jsonReader.nextString();
                            } else if (n.equals("col8") && jsonReader.peek() != JsonToken.NULL) {
                                col8 = jsonReader.nextString();
                            } else if (n.equals("col9") && jsonReader.peek() != JsonToken.NULL) {
                                col9 = jsonReader.nextString();
                            } else if (n.equals("col10") && jsonReader.peek() != JsonToken.NULL) {
                                col10 = jsonReader.nextString();
                            } else if (n.equals("col11") && jsonReader.peek() != JsonToken.NULL) {
                                col11 = jsonReader.nextString();
                            } else if (n.equals("col12") && jsonReader.peek() != JsonToken.NULL) {
                                col12 = jsonReader.nextString();
                            } else if (n.equals("col13") && jsonReader.peek() != JsonToken.NULL) {
                                col13 = jsonReader.nextString();
                            } else if (n.equals("col14") && jsonReader.peek() != JsonToken.NULL) {
                                col14 = jsonReader.nextString();
                            } else if (n.equals("col15") && jsonReader.peek() != JsonToken.NULL) {
                                col15 = jsonReader.nextString();
                            } else if (n.equals("col16") && jsonReader.peek() != JsonToken.NULL) {
                                col16 = jsonReader.nextString();
                            } else if (n.equals("col17") && jsonReader.peek() != JsonToken.NULL) {
                                col17 = jsonReader.nextString();
                            } else if (n.equals("col18") && jsonReader.peek() != JsonToken.NULL) {
                                col18 = jsonReader.nextString();
                            } else if (n.equals("col19") && jsonReader.peek() != JsonToken.NULL) {
                                col19 = jsonReader.nextString();
                            } else {
                                // Unknown keys, and known keys whose value is null, are consumed
                                // whole here so the reader stays aligned on the next name.
                                jsonReader.skipValue();
                            }
                        }
                        // From here on, tableName and action are compared without null checks.
                        // Every row needs a non-null tableName, and every row for a handled table
                        // also needs a non-null action. A missing one raises a
                        // NullPointerException, which none of the catch clauses below handle.
                        jsonReader.endObject();

                        // Table names are matched case-insensitively against the DatabaseManager
                        // constants, and the first match wins. A name matching none of them falls
                        // through every branch, so that row is read and dropped without any write.
                        if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_ANSWER)) {

                            // Actions are also compared case-insensitively, so "delete" and
                            // "DELETE" both take this branch. Delete needs only col1, the iId of
                            // the row to remove.
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                // Builds the full column set for Insert and Update alike.
                                // ContentValues keeps a key even when its value is null, so a
                                // column absent from the row is still passed on as null rather
                                // than left out.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("answerName", col2);
                                contentValues.put("answerValue", col3);
                                contentValues.put("accessID", col4);
                                // Any action other than Delete, Insert or Update builds the values
                                // and then writes nothing. Update uses col1 both as a stored value
                                // and as the where argument, so the key column is rewritten with
                                // the same id.
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_CATEGORY)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                // Category rows follow the same Delete, Insert and Update shape as
                                // answer rows. Only the column mapping differs, with col5 stored
                                // as appAccess.
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("categoryName", col2);
                                contentValues.put("help", col3);
                                contentValues.put("accessID", col4);
                                contentValues.put("appAccess", col5);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_CHANNEL)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                // Channel rows map col1 to col5. Any higher columns sent with them
                                // are read but not stored.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("channelName", col2);
                                contentValues.put("sequence", col3);
                                contentValues.put("colorCode", col4);
                                contentValues.put("noteTypeId", col5);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_EMPLOYEE_ACCESS)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                // Employee access rows use only col1 to col3.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("empId", col2);
                                contentValues.put("locationId", col3);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_EMPLOYEE)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                // Employee rows skip col11 to col13. col14 and col15 are stored as
                                // status and homeLocationId, so the column numbers no longer
                                // follow the field order.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("firstName", col2);
                                contentValues.put("lastName", col3);
                                contentValues.put("managerId", col4);
                                contentValues.put("address", col5);
                                contentValues.put("city", col6);
                                contentValues.put("state", col7);
                                contentValues.put("zip", col8);
                                contentValues.put("cellPhone", col9);
                                contentValues.put("title", col10);
                                // A missing status defaults to the text "0". For example, a row
                                // with col14 absent or null stores status "0", while col14 "1" is
                                // kept as "1".
                                contentValues.put("status", (col14 != null ? col14 : "0"));
                                contentValues.put("homeLocationId", col15);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_FORM)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                // Form rows map col1 to col10 one to one. The keys are passed
                                // exactly as written here, and accessId uses a lower-case d where
                                // the answer and category rows use accessID.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("formName", col2);
                                contentValues.put("formDesc", col3);
                                contentValues.put("formVersion", col4);
                                contentValues.put("status", col5);
                                contentValues.put("accessId", col6);
                                contentValues.put("help", col7);
                                contentValues.put("reportType", col8);
                                contentValues.put("fillableType", col9);
                                contentValues.put("appAccess", col10);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_FORM_CAT_DETAIL)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                // Form-category detail rows take col1 to col6, all stored as the
                                // received text.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("formId", col2);
                                contentValues.put("categoryId", col3);
                                contentValues.put("sequence", col4);
                                contentValues.put("totalPoint", col5);
                                contentValues.put("allowNA", col6);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_FORM_DETAIL)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                // Form detail rows use col1 to col17. The three columns after
                                // col13 get defaults below before being stored.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("formId", col2);
                                contentValues.put("questionId", col3);
                                contentValues.put("categoryId", col4);
                                contentValues.put("subCategoryId", col5);
                                contentValues.put("sequence", col6);
                                contentValues.put("isRequired", col7);
                                contentValues.put("showDiagnostic", col8);
                                contentValues.put("showCamera", col9);
                                contentValues.put("showComments", col10);
                                contentValues.put("showHelp", col11);
                                contentValues.put("showQuestion", col12);
                                contentValues.put("generateActionPlan", col13);


                                // When col14 is "1", a missing or whitespace-only col15 becomes
                                // "0"; because of the trim, " " counts as empty. This check must
                                // run before the null default further down. Otherwise a null col15
                                // would already be "-1" and this rule could never fire.
                                if("1".equalsIgnoreCase(col14)) {
                                    if(col15 == null || col15.trim().length() == 0) {
                                        col15 = "0";
                                    }
                                }

                                // Runs after the col14 test above, so a col14 that was null never
                                // triggers the "0" default for col15. Traces: col14 null with
                                // col15 null gives "0" and "-1". col14 "1" with col15 " " gives
                                // "1" and "0".
                                if(col14 == null) {
                                    col14 = "0";
                                }

                                contentValues.put("answerImageRequired", col14);

                                // Only a null col15 is replaced here. An empty string that escaped
                                // the rule above, such as col14 "0" with col15 "", is stored as
                                // "".
                                if(col15 == null) {
                                    col15 = "-1";
                                }

                                contentValues.put("answerIdForImage", col15);

                                // col16 gets the same "-1" default as col15 but has no rule tied
                                // to col14.
                                if(col16 == null) {
                                    col16= "-1";
                                }
                                contentValues.put("answerIdForAP", col16);

                                // allowNA stays null when col17 is missing. Unlike the three
                                // columns above, it gets no default.
                                contentValues.put("allowNA", col17);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_LINKED_QUESTION)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                // Linked question rows reverse the pairing used by form detail:
                                // col14 is the image answer id and col15 is the flag compared with
                                // "1".
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("parentQuestionId", col2);
                                contentValues.put("parentAnswerId", col3);
                                contentValues.put("questionId", col4);
                                contentValues.put("formId", col5);
                                contentValues.put("lSequence", col6);
                                contentValues.put("isRequired", col7);
                                contentValues.put("showDiagnostic", col8);
                                contentValues.put("showCamera", col9);
                                contentValues.put("showComments", col10);
                                contentValues.put("showHelp", col11);
                                contentValues.put("totalPoint", col12);
                                contentValues.put("showQuestion", col13);

                                // When col15 is "1", a missing or blank col14 becomes "0";
                                // otherwise a null col14 becomes "-1" below. Example: col15 "1"
                                // with col14 null gives answerIdForImage "0". col15 "0" with col14
                                // null gives "-1".
                                if("1".equalsIgnoreCase(col15)) {
                                    if(col14 == null || col14.trim().length() == 0) {
                                        col14 = "0";
                                    }
                                }

                                if(col14 == null) {
                                    col14 = "-1";
                                }
                                contentValues.put("answerIdForImage", col14);
                                // Unlike form detail, answerImageRequired gets no default here, so
                                // a missing col15 is stored as null. allowNA comes from col16, and
                                // col17 is not used.
                                contentValues.put("answerImageRequired", col15);
                                contentValues.put("allowNA", col16);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_LOCATION)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            }
                            else {
                                // Debug log of a subset of the location fields. TextUtils.join
                                // appends each element, so a null one shows as the text null.
                                Log.d("LOCATION",  TextUtils.join(", ", new String[] {action,col1, col2, col3, col4, col18, col19}));
                                // Location rows are the only ones that use all nineteen columns,
                                // col1 through col19 in order.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("locationName", col2);
                                contentValues.put("locationAbbr", col3);
                                contentValues.put("locationDesc", col4);
                                contentValues.put("pcNumber", col5);
                                contentValues.put("address1", col6);
                                contentValues.put("address2", col7);
                                contentValues.put("city", col8);
                                contentValues.put("state", col9);
                                contentValues.put("zip", col10);
                                contentValues.put("phone", col11);
                                contentValues.put("email", col12);
                                contentValues.put("status", col13);
                                contentValues.put("latitude", col14);
                                contentValues.put("longitude", col15);
                                contentValues.put("sequence", col16);
                                contentValues.put("locationManagerId", col17);
                                contentValues.put("geoEnable", col18);
                                contentValues.put("geoRadius", col19);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_LOCATION_FORMS)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            }
                            else {
                                // Location form rows are stored as received, with no defaults or
                                // conversion. col8 and above are ignored.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("locationId", col2);
                                contentValues.put("formId", col3);
                                contentValues.put("accessId", col4);
                                contentValues.put("askManagerInfo", col5);
                                contentValues.put("askSignature", col6);
                                contentValues.put("isReqSignature", col7);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_PERMISSION)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            }
                            else {
                                // Permission and permission group rows hold just an id and a name
                                // from col1 and col2.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("permissionName", col2);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_PERMISSION_GROUP)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            }
                            else {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("permissionGroupName", col2);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_PERMISSION_GROUP_DETAIL)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            }
                            else {
                                // Permission group detail rows link a group id from col2 to a
                                // permission id from col3.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("permissionGroupId", col2);
                                contentValues.put("permissionId", col3);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_QUE_ANS_DETAIL)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            }
                            else {
                                // Question-answer detail rows store col2 as answerId and col4 as
                                // questionId, with the sequence between them in col3.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("answerId", col2);
                                contentValues.put("sequence", col3);
                                contentValues.put("questionId", col4);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_ORGANIZATION)) {
                            // any organization row means the CDF format is reset once parsing ends
                            isCDFSync = true;
                            // The flag above is set before the action is examined, so even a
                            // Delete of an organization row triggers the reset.
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("accessId", col2);
                                contentValues.put("orgName", col3);
                                contentValues.put("contactPerson", col4);
                                contentValues.put("workPhone", col5);
                                contentValues.put("email", col6);
                                contentValues.put("status", col7);
                                contentValues.put("basicAudit", col8);
                                // smartAudit is trimmed, and a missing col9 is stored as an empty
                                // string rather than null.
                                contentValues.put("smartAudit", col9 != null ? col9.trim() : "");
                                // allowGallery is stored as the text "1" only when col10 equals
                                // "true" ignoring case. "TRUE" gives "1", while "1", "yes" or a
                                // missing value give "0".
                                contentValues.put("allowGallery", ("true".equalsIgnoreCase(col10) ? "1" : "0"));
                                contentValues.put("dateFormat", col11);
                                // twelveHourFormat uses the same "true" test but stores the
                                // Integer 1 or 0, not text as allowGallery does.
                                contentValues.put("twelveHourFormat", ("true".equalsIgnoreCase(col12) ? 1 : 0));
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_QUESTION)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                // Question rows store minRange and maxRange as the received
                                // strings; no numeric check is done here.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("questionName", col2);
                                contentValues.put("help", col3);
                                contentValues.put("questionType", col4);
                                contentValues.put("questionTypeId", col5);
                                contentValues.put("minRange", col6);
                                contentValues.put("maxRange", col7);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_SUB_CATEGORY)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "iId = ?", col1);
                            } else {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("iId", col1);
                                contentValues.put("subCategoryName", col2);
                                contentValues.put("help", col3);
                                contentValues.put("accessID", col4);
                                contentValues.put("appAccess", col5);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_LastSyncRecNumber)) {
                            // The last-sync table is handled apart from the rest. There is no
                            // Delete or Update path here; only the Sync action leads to a write.
                            ContentValues contentValues = new ContentValues();
                            // col1 is parsed before the action is checked, so every row for this
                            // table needs a numeric col1 whatever its action. "2048" becomes
                            // 2048.0. A null or non-numeric col1 throws a runtime exception that
                            // escapes this method.
                            contentValues.put("last_sync_record", Double.parseDouble(col1));
                            if(action.equalsIgnoreCase("Sync")) {
                                // Sync calls insertData with only last_sync_record. No key or
                                // where clause is involved, so any replacement of an earlier value
                                // is up to DatabaseManager.
                                databaseManager.insertData(contentValues, tableName);
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_NOTIFICATION_TYPE)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                // This Delete passes no where clause and an empty argument, unlike
                                // the keyed deletes elsewhere. col1 plays no part in which rows
                                // deleteData removes.
                                databaseManager.deleteData(tableName, null, "");

                            } else {
                                ContentValues contentValues = new ContentValues();
                                // Notification type rows are keyed by notificationId rather than
                                // iId. col5 and col6 are skipped, and col7 supplies soundName.
                                contentValues.put("notificationId", col1);
                                contentValues.put("appId", col2);
                                contentValues.put("notificationCode", col3);
                                contentValues.put("notificationName", col4);
                                // Update matches notificationId against col1, the key the inserted
                                // values hold.
                                contentValues.put("soundName", col7);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "notificationId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_EMP_NOTIFICATION)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                // Employee notification deletes likewise pass no where clause and
                                // a null argument, so none of the row's columns choose what is
                                // deleted.
                                databaseManager.deleteData(tableName, null, null);

                            } else {
                                // The stored values come from col2 and col3 only. Update's where
                                // clause still matches iId against col1, even though col1 is not
                                // among the stored values.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("empId", col2);
                                contentValues.put("notificationId", col3);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "iId = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_REGION)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                // Region rows and every table handled after them key on id instead
                                // of iId, for both the where clause and the stored key.
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            } else {
                                ContentValues contentValues = new ContentValues();
                                // As with the iId tables, the key from col1 is stored as a value
                                // as well as used in the where clause.
                                contentValues.put("id", col1);
                                contentValues.put("orgId", col2);
                                contentValues.put("accessId", col3);
                                contentValues.put("regionName", col4);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_REGION_LOCATION)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            } else {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("id", col1);
                                // Region-location rows link a region from col2 to a location from
                                // col3, with the access id in col4.
                                contentValues.put("regionId", col2);
                                contentValues.put("locationId", col3);
                                contentValues.put("accessId", col4);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_SUB_REGION)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            } else {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("id", col1);
                                contentValues.put("regionId", col2);
                                contentValues.put("subRegionName", col3);
                                contentValues.put("accessId", col4);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_SUB_REGION_LOCATION)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            } else {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("id", col1);
                                // Sub-region location rows store only three columns: the id, the
                                // sub-region and the location.
                                contentValues.put("subRegionId", col2);
                                contentValues.put("locationId", col3);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_LINKED_QUESTION_RULE)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            }
                            else {
                                ContentValues contentValues = new ContentValues();
                                // Linked question rule rows store priority from col5 and answer
                                // from col6 as received text.
                                contentValues.put("id", col1);
                                contentValues.put("parentQuestionId", col2);
                                contentValues.put("answerId", col3);
                                contentValues.put("formId", col4);
                                contentValues.put("priority", col5);
                                contentValues.put("answer", col6);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_ACTION_STEP_TYPE)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            }
                            else {
                                ContentValues contentValues = new ContentValues();
                                // Action step type rows hold just an id and a name.
                                contentValues.put("id", col1);
                                contentValues.put("name", col2);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_ACTION_PLAN)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            }
                            else {
                                ContentValues contentValues = new ContentValues();
                                // Action plan rows hold an id, a title and a description from col1
                                // to col3.
                                contentValues.put("id", col1);
                                contentValues.put("title", col2);
                                contentValues.put("description", col3);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_ACTION_PLAN_QUESTION)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            }
                            else {
                                ContentValues contentValues = new ContentValues();
                                // Action plan question rows link a question from col2 to an action
                                // plan from col3.
                                contentValues.put("id", col1);
                                contentValues.put("questionId", col2);
                                contentValues.put("actionPlanId", col3);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_ACTION_STEP)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            }
                            else {
                                ContentValues contentValues = new ContentValues();
                                // Action step rows take the step type id from col2, then the title
                                // and description.
                                contentValues.put("id", col1);
                                contentValues.put("actionStepTypeId", col2);
                                contentValues.put("title", col3);
                                contentValues.put("description", col4);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_ACTION_PLAN_STEP)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            }
                            else {
                                ContentValues contentValues = new ContentValues();
                                // Action plan step rows link an action plan from col2 to an action
                                // step from col3.
                                contentValues.put("id", col1);
                                contentValues.put("actionPlanId", col2);
                                contentValues.put("actionStepId", col3);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                        } else if (tableName.equalsIgnoreCase(DatabaseManager.TABLE_MST_APP_STATUS)) {
                            if (action.equalsIgnoreCase("Delete")) {
                                databaseManager.deleteData(tableName, "id = ?", col1);
                            }
                            else {
                                ContentValues contentValues = new ContentValues();
                                // App status rows key on id and store col1 to col6.
                                contentValues.put("id", col1);
                                contentValues.put("appId", col2);
                                contentValues.put("name", col3);
                                contentValues.put("color", col4);
                                contentValues.put("statusTypeId", col5);
                                contentValues.put("sequence", col6);
                                if(action.equalsIgnoreCase("Insert")) {
                                    databaseManager.insertData(contentValues, tableName);
                                } else if(action.equalsIgnoreCase("Update")) {
                                    databaseManager.updateData(tableName, contentValues, "id = ?", col1);
                                }
                            }
                            // Runs for every app status row, after its delete or write and while
                            // the transaction is still open. A payload with three status rows
                            // calls init three times.
                            AppStatusManager.getInstance().init();
                        }
                    }
                    // Closes the syncData array. The outer loop then continues with any top-level
                    // keys that come after it.
                    jsonReader.endArray();
                } else {
                    // Any top-level key other than syncData, or a syncData whose value is null, is
                    // skipped whole.
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // Only a payload read to its end is committed.
            db.setTransactionSuccessful();
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is a subclass of IOException, so this clause only
            // narrows the next one. Both print the trace and return without rethrowing, so the
            // caller gets no exception for a failure of this kind.
            e.printStackTrace();
        } catch (IOException e) {
            // Malformed JSON and a stream that ends early both arrive here as IOException.
            e.printStackTrace();
        }finally {

            // When an IOException or a failed row cut parsing short, the transaction ends unmarked,
            // so the rows applied before the error are rolled back.
            if(db != null) {
                // Being in finally, this runs on every exit from the try, including runtime
                // exceptions not caught above. endTransaction commits only if
                // setTransactionSuccessful ran during this call.
                db.endTransaction();
            }
            try {
                if (jsonReader != null) {
                    // Closing the JsonReader also closes the InputStreamReader and, through it,
                    // the caller's input stream.
                    jsonReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs last, after the transaction has ended, and only when an organization row arrived
            // during this call.
            if(isCDFSync) {
                // Because the reset is in finally, it also runs when parsing failed and the
                // organization writes were rolled back, and when a runtime exception is on its way
                // out.
                AuditAppManager.resetCDFFormat();
            }
        }
    }

    /**
     * Reads nine boolean flags from a JSON object and passes them, in this fixed order, to the
     * AppPermissions constructor. Swapping two getBoolean lines would store each flag in the
     * other's constructor position without any error.
     */
    public void parseAppPermissionsData(String data) {
        final DatabaseManager databaseManager = DatabaseManager.getInstance();
        try {
            // Throws JSONException for text that is not a JSON object. It is caught below, so
            // nothing is stored.
            JSONObject appHeadersData = new JSONObject(data);
            // All nine keys must be present. getBoolean throws JSONException on a missing key, or
            // on a value that is neither a boolean nor the string true or false. Because the
            // arguments are evaluated before the call, insertOrUpdatePermissions is then never
            // reached and no flags are stored.
            databaseManager.insertOrUpdatePermissions(new AppPermissions(appHeadersData.getBoolean("myAuditPermission"),
                    appHeadersData.getBoolean("adHocPermission"),
                    appHeadersData.getBoolean("teamAuditPermission"),
                    appHeadersData.getBoolean("validationAuditPermission"),
                    appHeadersData.getBoolean("actionPlanPermission"),
                    appHeadersData.getBoolean("reportsPermission"),
                    appHeadersData.getBoolean("manageUserPermission"),
                    appHeadersData.getBoolean("geoFencePermission"),
                    appHeadersData.getBoolean("ioTPermission")));
        } catch (JSONException e) {
            // The error is only printed. The method returns normally, and since the insert call
            // was skipped, the stored permissions are not touched.
            e.printStackTrace();
        }
    }

    /**
     * Turns a JSON array of employee ids into a String array and hands it to DatabaseManager in a
     * single call. A null argument does nothing.
     */
    public void parseAdvancePermissionEmployeeData(String data) {
        if (data != null) {
            try {
                Gson gson = new Gson();
                // Parsing with org.json first rejects text that is not a JSON array, with a
                // JSONException.
                JSONArray empIdsJsonArray = new JSONArray(data);
                // The parsed array is serialised back to text so Gson can bind it; element order
                // is preserved.
                String jsonArrayString = empIdsJsonArray.toString();
                // Gson reads each element as a String, so numeric ids arrive as their text: [101,
                // 102] becomes {"101", "102"}. An element that is an object or array makes
                // fromJson throw, which the general catch below logs.
                String[] empIds = gson.fromJson(jsonArrayString, String[].class);
                // An empty array still reaches updateEmployeeAdvancePermission, as an empty String
                // array.
                DatabaseManager.getInstance().updateEmployeeAdvancePermission(empIds);
            } catch (JSONException e) {
                // Appending "" turns a null exception message into the text "null", so Log.e
                // always receives a string.
                Log.e(TAG, e.getMessage() + "");

            } catch (Exception e) {
                // Catches everything else, including Gson binding errors and runtime exceptions
                // from updateEmployeeAdvancePermission, so no Exception escapes to the caller.
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }
}
