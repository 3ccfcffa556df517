/*
 * Stores and reads ApRecord rows through Room, using the RoomDatabase passed to the constructor.
 * The constructor prepares one insertion adapter and two reusable delete statements. The write
 * methods acquire these, bind their arguments and run them inside a transaction, which is
 * committed only if the statement finishes without throwing. The read methods instead take a
 * pooled RoomSQLiteQuery, bind the audit and question keys, and copy cursor columns onto new
 * ApRecord objects through setters. Each query and delete binds a null key with bindNull, and
 * because SQL's = never matches NULL, a null key selects, counts or deletes nothing.
 */
package com.app.workpulse.audit.form.db.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.workpulse.audit.form.db.entities.ApRecord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApRecordDao_Impl implements ApRecordDao {
  // Database that every statement and query runs against; it also provides the begin, success and
  // end calls that wrap each write.
  private final RoomDatabase __db;

  // Writes one ApRecord with the INSERT OR REPLACE query built below and reports the rowid of the
  // written row.
  private final EntityInsertionAdapter __insertionAdapterOfApRecord;

  // Reusable statement that deletes the rows of one audit and one question. Each acquire must be
  // paired with a release, which the finally block of deleteActionPlan(String, String) does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteActionPlan;

  // Reusable statement that deletes every row of one audit, used by deleteActionPlan(String).
  private final SharedSQLiteStatement __preparedStmtOfDeleteActionPlan_1;

  // Only builds the objects that hold the SQL; none of the queries runs here.
  public ApRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApRecord = new EntityInsertionAdapter<ApRecord>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a record whose key already exists replaces the stored row
        // instead of raising a constraint error. The column order here fixes the bind indexes
        // below: position 1 is id, 5 is rel_question_id, 16 is status and 20 is mst_title_id.
        return "INSERT OR REPLACE INTO `ApRecord`(`id`,`action_plan_id`,`plan_type_id`,`location_id`,`rel_question_id`,`audit_id`,`emp_id`,`access_id`,`action_item`,`res_user_id`,`created_date`,`due_date`,`last_modify_time`,`complete_date`,`complete_by`,`status`,`desc`,`cat_id`,`equipment_id`,`mst_title_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each index must match the column list in createQuery; moving a column in one place but not
      // the other writes values into the wrong columns. Null string fields are bound as SQL NULL
      // because bindString does not accept null.
      @Override
      public void bind(SupportSQLiteStatement stmt, ApRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getActionPlanId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActionPlanId());
        }
        if (value.getPlanTypeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlanTypeId());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocationId());
        }
        if (value.getRelQuestionID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRelQuestionID());
        }
        if (value.getAuditId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAuditId());
        }
        if (value.getEmpId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmpId());
        }
        if (value.getAccessID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAccessID());
        }
        if (value.getActionItem() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getActionItem());
        }
        if (value.getResUserID() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getResUserID());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreatedDate());
        }
        if (value.getDueDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDueDate());
        }
        if (value.getLastModified() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastModified());
        }
        if (value.getCompletedDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCompletedDate());
        }
        if (value.getCompletedBy() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCompletedBy());
        }
        // status has no null branch and is written with bindLong, so it is always stored as an
        // integer and never as NULL.
        stmt.bindLong(16, value.getStatus());
        if (value.getDesc() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDesc());
        }
        if (value.getCatID() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCatID());
        }
        if (value.getEquipmentID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getEquipmentID());
        }
        if (value.getMstTitleId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMstTitleId());
        }
      }
    };
    this.__preparedStmtOfDeleteActionPlan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholders run audit_id first and rel_question_id second; the two-argument delete
        // binds auditId to the first one.
        final String _query = "DELETE FROM ApRecord WHERE audit_id = ? AND rel_question_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteActionPlan_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ApRecord WHERE audit_id = ?";
        return _query;
      }
    };
  }

  // Runs the single insert in its own transaction. If insertAndReturnId throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the insert back. The returned
  // Long is the rowid SQLite assigns to the written row, including when an existing row was
  // replaced.
  @Override
  public Long insert(ApRecord apRecord) {
    __db.beginTransaction();
    try {
      Long _result = __insertionAdapterOfApRecord.insertAndReturnId(apRecord);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the rows that match both keys and returns how many were removed. The result is 0 when
  // none match, including when either key is null. The statement is acquired before the try and
  // released in the finally block after the transaction ends, so it is handed back even if a bind
  // or the delete throws.
  @Override
  public int deleteActionPlan(String auditId, String relQuestionId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActionPlan.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (auditId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, auditId);
      }
      _argIndex = 2;
      if (relQuestionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, relQuestionId);
      }
      // executeUpdateDelete returns the number of rows the DELETE removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteActionPlan.release(_stmt);
    }
  }

  // Uses the same pattern with one key: removes every ApRecord row of the audit, whatever its
  // question, and returns the count. AsEmployeeDao.deleteAuditEmployee looks up action_plan_id
  // values in this table, so it only finds its rows if it runs before this delete.
  @Override
  public int deleteActionPlan(String auditId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActionPlan_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (auditId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, auditId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteActionPlan_1.release(_stmt);
    }
  }

  // Returns every ApRecord of one audit in whatever order SQLite yields them, since the query has
  // no ORDER BY. An audit with no rows, or a null auditId, gives an empty list rather than null.
  @Override
  public List<ApRecord> getActionPlanList(String auditId) {
    final String _sql = "SELECT * from ApRecord WHERE audit_id = ?";
    // Pooled query object sized for one argument; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    // The read is not wrapped in a transaction; the cursor must be closed, which the finally block
    // does.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so SELECT * does not depend
      // on the table's column order. A missing column throws IllegalArgumentException here, before
      // any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfActionPlanId = _cursor.getColumnIndexOrThrow("action_plan_id");
      final int _cursorIndexOfPlanTypeId = _cursor.getColumnIndexOrThrow("plan_type_id");
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("location_id");
      final int _cursorIndexOfRelQuestionID = _cursor.getColumnIndexOrThrow("rel_question_id");
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfEmpId = _cursor.getColumnIndexOrThrow("emp_id");
      final int _cursorIndexOfAccessID = _cursor.getColumnIndexOrThrow("access_id");
      final int _cursorIndexOfActionItem = _cursor.getColumnIndexOrThrow("action_item");
      final int _cursorIndexOfResUserID = _cursor.getColumnIndexOrThrow("res_user_id");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("due_date");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("last_modify_time");
      final int _cursorIndexOfCompletedDate = _cursor.getColumnIndexOrThrow("complete_date");
      final int _cursorIndexOfCompletedBy = _cursor.getColumnIndexOrThrow("complete_by");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfCatID = _cursor.getColumnIndexOrThrow("cat_id");
      final int _cursorIndexOfEquipmentID = _cursor.getColumnIndexOrThrow("equipment_id");
      final int _cursorIndexOfMstTitleId = _cursor.getColumnIndexOrThrow("mst_title_id");
      // Pre-sizes the list to the row count the cursor reports, so adding the rows never has to
      // grow it.
      final List<ApRecord> _result = new ArrayList<ApRecord>(_cursor.getCount());
      // Each row becomes a new ApRecord; string columns that hold NULL arrive as null through
      // getString.
      while(_cursor.moveToNext()) {
        final ApRecord _item;
        _item = new ApRecord();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpActionPlanId;
        _tmpActionPlanId = _cursor.getString(_cursorIndexOfActionPlanId);
        _item.setActionPlanId(_tmpActionPlanId);
        final String _tmpPlanTypeId;
        _tmpPlanTypeId = _cursor.getString(_cursorIndexOfPlanTypeId);
        _item.setPlanTypeId(_tmpPlanTypeId);
        final String _tmpLocationId;
        _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        _item.setLocationId(_tmpLocationId);
        final String _tmpRelQuestionID;
        _tmpRelQuestionID = _cursor.getString(_cursorIndexOfRelQuestionID);
        _item.setRelQuestionID(_tmpRelQuestionID);
        final String _tmpAuditId;
        _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        _item.setAuditId(_tmpAuditId);
        final String _tmpEmpId;
        _tmpEmpId = _cursor.getString(_cursorIndexOfEmpId);
        _item.setEmpId(_tmpEmpId);
        final String _tmpAccessID;
        _tmpAccessID = _cursor.getString(_cursorIndexOfAccessID);
        _item.setAccessID(_tmpAccessID);
        final String _tmpActionItem;
        _tmpActionItem = _cursor.getString(_cursorIndexOfActionItem);
        _item.setActionItem(_tmpActionItem);
        final String _tmpResUserID;
        _tmpResUserID = _cursor.getString(_cursorIndexOfResUserID);
        _item.setResUserID(_tmpResUserID);
        final String _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmpDueDate;
        _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        _item.setDueDate(_tmpDueDate);
        final String _tmpLastModified;
        _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
        _item.setLastModified(_tmpLastModified);
        final String _tmpCompletedDate;
        _tmpCompletedDate = _cursor.getString(_cursorIndexOfCompletedDate);
        _item.setCompletedDate(_tmpCompletedDate);
        final String _tmpCompletedBy;
        _tmpCompletedBy = _cursor.getString(_cursorIndexOfCompletedBy);
        _item.setCompletedBy(_tmpCompletedBy);
        final int _tmpStatus;
        // status is read with getInt into a primitive, so it cannot come back as null.
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpDesc;
        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        _item.setDesc(_tmpDesc);
        final String _tmpCatID;
        _tmpCatID = _cursor.getString(_cursorIndexOfCatID);
        _item.setCatID(_tmpCatID);
        final String _tmpEquipmentID;
        _tmpEquipmentID = _cursor.getString(_cursorIndexOfEquipmentID);
        _item.setEquipmentID(_tmpEquipmentID);
        final String _tmpMstTitleId;
        _tmpMstTitleId = _cursor.getString(_cursorIndexOfMstTitleId);
        _item.setMstTitleId(_tmpMstTitleId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if a column lookup throws, so neither is
      // left open or out of the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Unlike the deletes, this binds relQuestionId to the first placeholder and auditId to the
  // second, following the order of its WHERE clause. Only the first row is read; if several rows
  // share the pair, which one's action_plan_id comes back is not fixed, since there is no ORDER
  // BY. It returns null both when no row matches and when the matching row's action_plan_id is
  // NULL, so a caller cannot tell the two cases apart.
  @Override
  public String getActionPlanId(String relQuestionId, String auditId) {
    final String _sql = "SELECT action_plan_id from ApRecord WHERE rel_question_id = ? AND audit_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (relQuestionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, relQuestionId);
    }
    _argIndex = 2;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only selected column, action_plan_id.
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the first row for the question and audit pair into one ApRecord, or returns null when
  // none matches; any further matching rows are ignored. The column lookups run even on an empty
  // cursor, so a schema mismatch throws instead of returning null.
  @Override
  public ApRecord getActionPlan(String relQuestionId, String auditId) {
    final String _sql = "SELECT * from ApRecord WHERE rel_question_id = ? AND audit_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (relQuestionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, relQuestionId);
    }
    _argIndex = 2;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfActionPlanId = _cursor.getColumnIndexOrThrow("action_plan_id");
      final int _cursorIndexOfPlanTypeId = _cursor.getColumnIndexOrThrow("plan_type_id");
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("location_id");
      final int _cursorIndexOfRelQuestionID = _cursor.getColumnIndexOrThrow("rel_question_id");
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfEmpId = _cursor.getColumnIndexOrThrow("emp_id");
      final int _cursorIndexOfAccessID = _cursor.getColumnIndexOrThrow("access_id");
      final int _cursorIndexOfActionItem = _cursor.getColumnIndexOrThrow("action_item");
      final int _cursorIndexOfResUserID = _cursor.getColumnIndexOrThrow("res_user_id");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("due_date");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("last_modify_time");
      final int _cursorIndexOfCompletedDate = _cursor.getColumnIndexOrThrow("complete_date");
      final int _cursorIndexOfCompletedBy = _cursor.getColumnIndexOrThrow("complete_by");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfCatID = _cursor.getColumnIndexOrThrow("cat_id");
      final int _cursorIndexOfEquipmentID = _cursor.getColumnIndexOrThrow("equipment_id");
      final int _cursorIndexOfMstTitleId = _cursor.getColumnIndexOrThrow("mst_title_id");
      final ApRecord _result;
      // moveToFirst is false for an empty result, which leads to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new ApRecord();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpActionPlanId;
        _tmpActionPlanId = _cursor.getString(_cursorIndexOfActionPlanId);
        _result.setActionPlanId(_tmpActionPlanId);
        final String _tmpPlanTypeId;
        _tmpPlanTypeId = _cursor.getString(_cursorIndexOfPlanTypeId);
        _result.setPlanTypeId(_tmpPlanTypeId);
        final String _tmpLocationId;
        _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        _result.setLocationId(_tmpLocationId);
        final String _tmpRelQuestionID;
        _tmpRelQuestionID = _cursor.getString(_cursorIndexOfRelQuestionID);
        _result.setRelQuestionID(_tmpRelQuestionID);
        final String _tmpAuditId;
        _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        _result.setAuditId(_tmpAuditId);
        final String _tmpEmpId;
        _tmpEmpId = _cursor.getString(_cursorIndexOfEmpId);
        _result.setEmpId(_tmpEmpId);
        final String _tmpAccessID;
        _tmpAccessID = _cursor.getString(_cursorIndexOfAccessID);
        _result.setAccessID(_tmpAccessID);
        final String _tmpActionItem;
        _tmpActionItem = _cursor.getString(_cursorIndexOfActionItem);
        _result.setActionItem(_tmpActionItem);
        final String _tmpResUserID;
        _tmpResUserID = _cursor.getString(_cursorIndexOfResUserID);
        _result.setResUserID(_tmpResUserID);
        final String _tmpCreatedDate;
        _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        _result.setCreatedDate(_tmpCreatedDate);
        final String _tmpDueDate;
        _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        _result.setDueDate(_tmpDueDate);
        final String _tmpLastModified;
        _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
        _result.setLastModified(_tmpLastModified);
        final String _tmpCompletedDate;
        _tmpCompletedDate = _cursor.getString(_cursorIndexOfCompletedDate);
        _result.setCompletedDate(_tmpCompletedDate);
        final String _tmpCompletedBy;
        _tmpCompletedBy = _cursor.getString(_cursorIndexOfCompletedBy);
        _result.setCompletedBy(_tmpCompletedBy);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpDesc;
        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        _result.setDesc(_tmpDesc);
        final String _tmpCatID;
        _tmpCatID = _cursor.getString(_cursorIndexOfCatID);
        _result.setCatID(_tmpCatID);
        final String _tmpEquipmentID;
        _tmpEquipmentID = _cursor.getString(_cursorIndexOfEquipmentID);
        _result.setEquipmentID(_tmpEquipmentID);
        final String _tmpMstTitleId;
        _tmpMstTitleId = _cursor.getString(_cursorIndexOfMstTitleId);
        _result.setMstTitleId(_tmpMstTitleId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // COUNT(action_plan_id) counts only rows whose action_plan_id is not NULL, so it can be lower
  // than the size of getActionPlanList for the same audit. For example, three rows of which one
  // has a NULL action_plan_id count as 2.
  @Override
  public int actionPlanCount(String auditId) {
    final String _sql = "SELECT COUNT(action_plan_id) from ApRecord WHERE audit_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate without GROUP BY returns one row even when nothing matches, so an unknown or
      // null audit reads back 0 from that row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
