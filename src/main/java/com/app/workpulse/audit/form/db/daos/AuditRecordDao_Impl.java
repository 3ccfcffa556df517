/*
 * Stores and reads audit records in one SQLite table through Room. The constructor sets up one
 * insert adapter and five reusable update and delete statements, all tied to the same database.
 * Each write method acquires its statement, binds its arguments, and runs it in its own
 * transaction. It then releases the statement for the next caller. Each read method builds a
 * pooled query per call, maps every cursor row into an AuditRecord column by column, and closes
 * the cursor before returning. Every id parameter follows one rule: a null id binds SQL NULL, and
 * because "audit_id = NULL" is never true, such a call matches no rows.
 */
package com.app.workpulse.audit.form.db.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.workpulse.audit.form.db.entities.AuditRecord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AuditRecordDao_Impl implements AuditRecordDao {
  // The database that every statement and query runs against; it also supplies the begin, success
  // and end transaction calls that wrap each write.
  private final RoomDatabase __db;

  // Builds the twelve-column insert and binds one record to it. It is created once here and reused
  // by each call to insert.
  private final EntityInsertionAdapter<AuditRecord> __insertionAdapterOfAuditRecord;

  // Each SharedSQLiteStatement field holds one statement. The holder hands it out through acquire
  // and needs it back through release, so the SQL is not prepared afresh on every call.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUpdateTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStartTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdateEndTime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAudit;

  // Wires all six statement holders to the same database. Their SQL comes from the createQuery
  // overrides below, and nothing is executed until a DAO method is called.
  public AuditRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuditRecord = new EntityInsertionAdapter<AuditRecord>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that breaks a table constraint instead of throwing, and insert
        // then reports -1 in place of a row id. The order of the column list fixes the placeholder
        // positions bound below, from audit_id at 1 to emp_id at 12.
        return "INSERT OR IGNORE INTO `AuditRecord`(`audit_id`,`audit_name`,`form_id`,`form_name`,`location_id`,`location_abbr`,`update_date_time`,`start_date_time`,`end_date_time`,`form_type`,`submitted`,`emp_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuditRecord value) {
        // Each nullable string field binds SQL NULL explicitly when absent instead of passing null
        // to bindString. For example, a record with no end time stores NULL in end_date_time.
        if (value.getAuditId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAuditId());
        }
        if (value.getAuditName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAuditName());
        }
        if (value.getFormId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFormId());
        }
        if (value.getFormName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFormName());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocationId());
        }
        if (value.getLocationAbbr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocationAbbr());
        }
        if (value.getUpdateDateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdateDateTime());
        }
        if (value.getStartDateTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStartDateTime());
        }
        if (value.getEndDateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEndDateTime());
        }
        // form_type is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(10, value.getFormType());
        // The flag is stored as 1 or 0. The readers below turn any nonzero value back into true,
        // and loadPendingAudits matches on exactly these two values.
        final int _tmp = value.isSubmitted() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getEmpId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmpId());
        }
      }
    };
    // Writes only update_date_time for one audit. The time is placeholder 1 and the id is
    // placeholder 2, which is the reverse of the parameter order of updateUpdateTime.
    this.__preparedStmtOfUpdateUpdateTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE AuditRecord SET update_date_time = ? WHERE audit_id = ?";
        return _query;
      }
    };
    // Same shape as the update-time statement but writes start_date_time; used by updateStartTime.
    this.__preparedStmtOfUpdateStartTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE AuditRecord SET start_date_time = ? WHERE audit_id = ?";
        return _query;
      }
    };
    // Same shape again, writing end_date_time; used by updateEndTime.
    this.__preparedStmtOfUpdateEndTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE AuditRecord SET end_date_time = ? WHERE audit_id = ?";
        return _query;
      }
    };
    // Has no WHERE clause, so it removes every row in the table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AuditRecord";
        return _query;
      }
    };
    // Removes only the rows whose audit_id equals the bound id.
    this.__preparedStmtOfDeleteAudit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AuditRecord WHERE audit_id = ?";
        return _query;
      }
    };
  }

  // Inserts one record inside its own transaction. It returns the new row id, or -1 when OR IGNORE
  // skipped the row because it conflicted with a table constraint.
  @Override
  public long insert(final AuditRecord auditRecord) {
    __db.beginTransaction();
    try {
      // The adapter binds the record through the bind override above, executes the insert, and
      // passes back the resulting id unchanged.
      long _result = __insertionAdapterOfAuditRecord.insertAndReturnId(auditRecord);
      // This must run after the insert succeeds and before endTransaction. If the insert throws,
      // this step is skipped and endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Stamps update_date_time on the audit with this id and returns the count of rows changed. The
  // count is 0 when no row has that id, or when tId is null. The caller passes the id first, but
  // the SQL binds the time first.
  @Override
  public int updateUpdateTime(final String tId, final String time) {
    // The statement is acquired before the transaction begins and released in the finally block
    // after it ends. This way an exception while binding or executing still returns it to its
    // holder.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUpdateTime.acquire();
    __db.beginTransaction();
    try {
      // Placeholder 1 is the new time and placeholder 2 is the id. Binding them in the method's
      // parameter order would instead look the time up as an audit_id.
      int _argIndex = 1;
      // A null time binds SQL NULL, which clears the stored update_date_time rather than failing.
      if (time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, time);
      }
      _argIndex = 2;
      if (tId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tId);
      }
      // The number of changed rows is handed straight back to the caller.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If setTransactionSuccessful did not run, this ends the transaction with a rollback. The
      // release that follows returns the statement to its holder for reuse.
      __db.endTransaction();
      __preparedStmtOfUpdateUpdateTime.release(_stmt);
    }
  }

  // Follows the same steps as updateUpdateTime, but for start_date_time. The time binds at
  // placeholder 1 and the id at 2, and the row count is returned. A null time clears the column,
  // and a null or unknown id changes nothing and returns 0.
  @Override
  public int updateStartTime(final String id, final String time) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStartTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, time);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStartTime.release(_stmt);
    }
  }

  // Follows the same steps for end_date_time. For example, calling it with an id that has no row
  // changes nothing and returns 0.
  @Override
  public int updateEndTime(final String id, final String time) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEndTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, time);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEndTime.release(_stmt);
    }
  }

  // Empties the whole table in one transaction. The count from executeUpdateDelete is discarded,
  // so callers cannot tell how many rows were removed.
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Deletes the rows with this audit_id and returns how many were removed. A null or unknown id
  // removes nothing and returns 0.
  @Override
  public int deleteAudit(final String auditId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAudit.acquire();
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
      __preparedStmtOfDeleteAudit.release(_stmt);
    }
  }

  // Reads one audit by id without a transaction and returns null when no row matches. If several
  // rows shared the id, only the first row the cursor yields would be used.
  @Override
  public AuditRecord getAudit(final String id) {
    // SELECT * is safe against column order because each column is located by name below, not by
    // position.
    final String _sql = "SELECT * FROM AuditRecord WHERE audit_id = ?";
    // Takes a pooled query object with one argument slot. It is released in the finally block so
    // the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Runs the query synchronously on the calling thread. Room rejects this on the main thread
    // unless main-thread queries were allowed when the database was built.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once, before any row is read. A missing column
      // throws IllegalArgumentException here instead of producing a partial record.
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfAuditName = _cursor.getColumnIndexOrThrow("audit_name");
      final int _cursorIndexOfFormId = _cursor.getColumnIndexOrThrow("form_id");
      final int _cursorIndexOfFormName = _cursor.getColumnIndexOrThrow("form_name");
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("location_id");
      final int _cursorIndexOfLocationAbbr = _cursor.getColumnIndexOrThrow("location_abbr");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("update_date_time");
      final int _cursorIndexOfStartDateTime = _cursor.getColumnIndexOrThrow("start_date_time");
      final int _cursorIndexOfEndDateTime = _cursor.getColumnIndexOrThrow("end_date_time");
      final int _cursorIndexOfFormType = _cursor.getColumnIndexOrThrow("form_type");
      final int _cursorIndexOfSubmitted = _cursor.getColumnIndexOrThrow("submitted");
      final int _cursorIndexOfEmpId = _cursor.getColumnIndexOrThrow("emp_id");
      final AuditRecord _result;
      // moveToFirst returns false on an empty result, and that is the only path to a null return.
      if(_cursor.moveToFirst()) {
        final String _tmpAuditId;
        if (_cursor.isNull(_cursorIndexOfAuditId)) {
          _tmpAuditId = null;
        } else {
          _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        }
        final String _tmpAuditName;
        if (_cursor.isNull(_cursorIndexOfAuditName)) {
          _tmpAuditName = null;
        } else {
          _tmpAuditName = _cursor.getString(_cursorIndexOfAuditName);
        }
        final String _tmpFormId;
        if (_cursor.isNull(_cursorIndexOfFormId)) {
          _tmpFormId = null;
        } else {
          _tmpFormId = _cursor.getString(_cursorIndexOfFormId);
        }
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        final String _tmpLocationId;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocationId = null;
        } else {
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        }
        final String _tmpLocationAbbr;
        if (_cursor.isNull(_cursorIndexOfLocationAbbr)) {
          _tmpLocationAbbr = null;
        } else {
          _tmpLocationAbbr = _cursor.getString(_cursorIndexOfLocationAbbr);
        }
        final String _tmpUpdateDateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateDateTime)) {
          _tmpUpdateDateTime = null;
        } else {
          _tmpUpdateDateTime = _cursor.getString(_cursorIndexOfUpdateDateTime);
        }
        final String _tmpStartDateTime;
        if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
          _tmpStartDateTime = null;
        } else {
          _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
        }
        final String _tmpEndDateTime;
        if (_cursor.isNull(_cursorIndexOfEndDateTime)) {
          _tmpEndDateTime = null;
        } else {
          _tmpEndDateTime = _cursor.getString(_cursorIndexOfEndDateTime);
        }
        final int _tmpFormType;
        // form_type and submitted are read without a null check because insert always binds a
        // number for both.
        _tmpFormType = _cursor.getInt(_cursorIndexOfFormType);
        final boolean _tmpSubmitted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSubmitted);
        // Any nonzero stored value reads as true. For example, 1 gives true and 0 gives false.
        _tmpSubmitted = _tmp != 0;
        final String _tmpEmpId;
        if (_cursor.isNull(_cursorIndexOfEmpId)) {
          _tmpEmpId = null;
        } else {
          _tmpEmpId = _cursor.getString(_cursorIndexOfEmpId);
        }
        // The arguments follow the same column order as the insert statement, from audit_id
        // through emp_id.
        _result = new AuditRecord(_tmpAuditId,_tmpAuditName,_tmpFormId,_tmpFormName,_tmpLocationId,_tmpLocationAbbr,_tmpUpdateDateTime,_tmpStartDateTime,_tmpEndDateTime,_tmpFormType,_tmpSubmitted,_tmpEmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including a throw from getColumnIndexOrThrow, so both the cursor and
      // the pooled query are always given back.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only start_date_time for one id. A null result means either that no row matched or
  // that the row's start time is NULL, and the caller cannot tell these cases apart.
  @Override
  public String getAuditStartTime(final String id) {
    final String _sql = "SELECT start_date_time FROM AuditRecord WHERE audit_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Index 0 is the only selected column, so no lookup by name is needed.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every audit ordered by update_date_time compared as text, so the order is
  // chronological only when the stored strings sort that way. SQLite puts NULL times first in
  // ascending order. An empty table gives an empty list, never null.
  @Override
  public List<AuditRecord> getAllAudits() {
    final String _sql = "SELECT * from AuditRecord ORDER BY update_date_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfAuditName = _cursor.getColumnIndexOrThrow("audit_name");
      final int _cursorIndexOfFormId = _cursor.getColumnIndexOrThrow("form_id");
      final int _cursorIndexOfFormName = _cursor.getColumnIndexOrThrow("form_name");
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("location_id");
      final int _cursorIndexOfLocationAbbr = _cursor.getColumnIndexOrThrow("location_abbr");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("update_date_time");
      final int _cursorIndexOfStartDateTime = _cursor.getColumnIndexOrThrow("start_date_time");
      final int _cursorIndexOfEndDateTime = _cursor.getColumnIndexOrThrow("end_date_time");
      final int _cursorIndexOfFormType = _cursor.getColumnIndexOrThrow("form_type");
      final int _cursorIndexOfSubmitted = _cursor.getColumnIndexOrThrow("submitted");
      final int _cursorIndexOfEmpId = _cursor.getColumnIndexOrThrow("emp_id");
      // The list is sized to the row count up front so that adding each row never has to grow it.
      final List<AuditRecord> _result = new ArrayList<AuditRecord>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // stops after the last.
      while(_cursor.moveToNext()) {
        final AuditRecord _item;
        final String _tmpAuditId;
        if (_cursor.isNull(_cursorIndexOfAuditId)) {
          _tmpAuditId = null;
        } else {
          _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        }
        final String _tmpAuditName;
        if (_cursor.isNull(_cursorIndexOfAuditName)) {
          _tmpAuditName = null;
        } else {
          _tmpAuditName = _cursor.getString(_cursorIndexOfAuditName);
        }
        final String _tmpFormId;
        if (_cursor.isNull(_cursorIndexOfFormId)) {
          _tmpFormId = null;
        } else {
          _tmpFormId = _cursor.getString(_cursorIndexOfFormId);
        }
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        final String _tmpLocationId;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocationId = null;
        } else {
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        }
        final String _tmpLocationAbbr;
        if (_cursor.isNull(_cursorIndexOfLocationAbbr)) {
          _tmpLocationAbbr = null;
        } else {
          _tmpLocationAbbr = _cursor.getString(_cursorIndexOfLocationAbbr);
        }
        final String _tmpUpdateDateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateDateTime)) {
          _tmpUpdateDateTime = null;
        } else {
          _tmpUpdateDateTime = _cursor.getString(_cursorIndexOfUpdateDateTime);
        }
        final String _tmpStartDateTime;
        if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
          _tmpStartDateTime = null;
        } else {
          _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
        }
        final String _tmpEndDateTime;
        if (_cursor.isNull(_cursorIndexOfEndDateTime)) {
          _tmpEndDateTime = null;
        } else {
          _tmpEndDateTime = _cursor.getString(_cursorIndexOfEndDateTime);
        }
        final int _tmpFormType;
        _tmpFormType = _cursor.getInt(_cursorIndexOfFormType);
        final boolean _tmpSubmitted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSubmitted);
        _tmpSubmitted = _tmp != 0;
        final String _tmpEmpId;
        if (_cursor.isNull(_cursorIndexOfEmpId)) {
          _tmpEmpId = null;
        } else {
          _tmpEmpId = _cursor.getString(_cursorIndexOfEmpId);
        }
        _item = new AuditRecord(_tmpAuditId,_tmpAuditName,_tmpFormId,_tmpFormName,_tmpLocationId,_tmpLocationAbbr,_tmpUpdateDateTime,_tmpStartDateTime,_tmpEndDateTime,_tmpFormType,_tmpSubmitted,_tmpEmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Uses the same query and row mapping as getAudit: it returns the first matching row, or null
  // when none matches.
  @Override
  public AuditRecord loadAuditInfo(final String auditId) {
    final String _sql = "SELECT * FROM AuditRecord WHERE audit_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfAuditName = _cursor.getColumnIndexOrThrow("audit_name");
      final int _cursorIndexOfFormId = _cursor.getColumnIndexOrThrow("form_id");
      final int _cursorIndexOfFormName = _cursor.getColumnIndexOrThrow("form_name");
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("location_id");
      final int _cursorIndexOfLocationAbbr = _cursor.getColumnIndexOrThrow("location_abbr");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("update_date_time");
      final int _cursorIndexOfStartDateTime = _cursor.getColumnIndexOrThrow("start_date_time");
      final int _cursorIndexOfEndDateTime = _cursor.getColumnIndexOrThrow("end_date_time");
      final int _cursorIndexOfFormType = _cursor.getColumnIndexOrThrow("form_type");
      final int _cursorIndexOfSubmitted = _cursor.getColumnIndexOrThrow("submitted");
      final int _cursorIndexOfEmpId = _cursor.getColumnIndexOrThrow("emp_id");
      final AuditRecord _result;
      if(_cursor.moveToFirst()) {
        final String _tmpAuditId;
        if (_cursor.isNull(_cursorIndexOfAuditId)) {
          _tmpAuditId = null;
        } else {
          _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        }
        final String _tmpAuditName;
        if (_cursor.isNull(_cursorIndexOfAuditName)) {
          _tmpAuditName = null;
        } else {
          _tmpAuditName = _cursor.getString(_cursorIndexOfAuditName);
        }
        final String _tmpFormId;
        if (_cursor.isNull(_cursorIndexOfFormId)) {
          _tmpFormId = null;
        } else {
          _tmpFormId = _cursor.getString(_cursorIndexOfFormId);
        }
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        final String _tmpLocationId;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocationId = null;
        } else {
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        }
        final String _tmpLocationAbbr;
        if (_cursor.isNull(_cursorIndexOfLocationAbbr)) {
          _tmpLocationAbbr = null;
        } else {
          _tmpLocationAbbr = _cursor.getString(_cursorIndexOfLocationAbbr);
        }
        final String _tmpUpdateDateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateDateTime)) {
          _tmpUpdateDateTime = null;
        } else {
          _tmpUpdateDateTime = _cursor.getString(_cursorIndexOfUpdateDateTime);
        }
        final String _tmpStartDateTime;
        if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
          _tmpStartDateTime = null;
        } else {
          _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
        }
        final String _tmpEndDateTime;
        if (_cursor.isNull(_cursorIndexOfEndDateTime)) {
          _tmpEndDateTime = null;
        } else {
          _tmpEndDateTime = _cursor.getString(_cursorIndexOfEndDateTime);
        }
        final int _tmpFormType;
        _tmpFormType = _cursor.getInt(_cursorIndexOfFormType);
        final boolean _tmpSubmitted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSubmitted);
        _tmpSubmitted = _tmp != 0;
        final String _tmpEmpId;
        if (_cursor.isNull(_cursorIndexOfEmpId)) {
          _tmpEmpId = null;
        } else {
          _tmpEmpId = _cursor.getString(_cursorIndexOfEmpId);
        }
        _result = new AuditRecord(_tmpAuditId,_tmpAuditName,_tmpFormId,_tmpFormName,_tmpLocationId,_tmpLocationAbbr,_tmpUpdateDateTime,_tmpStartDateTime,_tmpEndDateTime,_tmpFormType,_tmpSubmitted,_tmpEmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every audit whose form type, submitted flag and employee id all match the arguments. A
  // null empId matches nothing, because "emp_id = NULL" is never true. For example, form type 2
  // with false returns that employee's unsubmitted type-2 audits, or an empty list if there are
  // none.
  @Override
  public List<AuditRecord> loadPendingAudits(final int formType, final boolean submittedState,
      final String empId) {
    final String _sql = "SELECT * FROM AuditRecord WHERE form_type = ? AND submitted = ? AND emp_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Placeholders are bound in the order they appear in the WHERE clause: form_type, then
    // submitted, then emp_id.
    _statement.bindLong(_argIndex, formType);
    _argIndex = 2;
    // The flag is bound as 1 or 0, the same encoding insert writes. A stored 2 would read back as
    // true, yet it would not match when submittedState is true.
    final int _tmp = submittedState ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    if (empId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, empId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfAuditName = _cursor.getColumnIndexOrThrow("audit_name");
      final int _cursorIndexOfFormId = _cursor.getColumnIndexOrThrow("form_id");
      final int _cursorIndexOfFormName = _cursor.getColumnIndexOrThrow("form_name");
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("location_id");
      final int _cursorIndexOfLocationAbbr = _cursor.getColumnIndexOrThrow("location_abbr");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("update_date_time");
      final int _cursorIndexOfStartDateTime = _cursor.getColumnIndexOrThrow("start_date_time");
      final int _cursorIndexOfEndDateTime = _cursor.getColumnIndexOrThrow("end_date_time");
      final int _cursorIndexOfFormType = _cursor.getColumnIndexOrThrow("form_type");
      final int _cursorIndexOfSubmitted = _cursor.getColumnIndexOrThrow("submitted");
      final int _cursorIndexOfEmpId = _cursor.getColumnIndexOrThrow("emp_id");
      final List<AuditRecord> _result = new ArrayList<AuditRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AuditRecord _item;
        final String _tmpAuditId;
        if (_cursor.isNull(_cursorIndexOfAuditId)) {
          _tmpAuditId = null;
        } else {
          _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        }
        final String _tmpAuditName;
        if (_cursor.isNull(_cursorIndexOfAuditName)) {
          _tmpAuditName = null;
        } else {
          _tmpAuditName = _cursor.getString(_cursorIndexOfAuditName);
        }
        final String _tmpFormId;
        if (_cursor.isNull(_cursorIndexOfFormId)) {
          _tmpFormId = null;
        } else {
          _tmpFormId = _cursor.getString(_cursorIndexOfFormId);
        }
        final String _tmpFormName;
        if (_cursor.isNull(_cursorIndexOfFormName)) {
          _tmpFormName = null;
        } else {
          _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        }
        final String _tmpLocationId;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocationId = null;
        } else {
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        }
        final String _tmpLocationAbbr;
        if (_cursor.isNull(_cursorIndexOfLocationAbbr)) {
          _tmpLocationAbbr = null;
        } else {
          _tmpLocationAbbr = _cursor.getString(_cursorIndexOfLocationAbbr);
        }
        final String _tmpUpdateDateTime;
        if (_cursor.isNull(_cursorIndexOfUpdateDateTime)) {
          _tmpUpdateDateTime = null;
        } else {
          _tmpUpdateDateTime = _cursor.getString(_cursorIndexOfUpdateDateTime);
        }
        final String _tmpStartDateTime;
        if (_cursor.isNull(_cursorIndexOfStartDateTime)) {
          _tmpStartDateTime = null;
        } else {
          _tmpStartDateTime = _cursor.getString(_cursorIndexOfStartDateTime);
        }
        final String _tmpEndDateTime;
        if (_cursor.isNull(_cursorIndexOfEndDateTime)) {
          _tmpEndDateTime = null;
        } else {
          _tmpEndDateTime = _cursor.getString(_cursorIndexOfEndDateTime);
        }
        final int _tmpFormType;
        _tmpFormType = _cursor.getInt(_cursorIndexOfFormType);
        final boolean _tmpSubmitted;
        // Named _tmp_1 because _tmp already holds the bound flag earlier in this method.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSubmitted);
        _tmpSubmitted = _tmp_1 != 0;
        final String _tmpEmpId;
        if (_cursor.isNull(_cursorIndexOfEmpId)) {
          _tmpEmpId = null;
        } else {
          _tmpEmpId = _cursor.getString(_cursorIndexOfEmpId);
        }
        _item = new AuditRecord(_tmpAuditId,_tmpAuditName,_tmpFormId,_tmpFormName,_tmpLocationId,_tmpLocationAbbr,_tmpUpdateDateTime,_tmpStartDateTime,_tmpEndDateTime,_tmpFormType,_tmpSubmitted,_tmpEmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
