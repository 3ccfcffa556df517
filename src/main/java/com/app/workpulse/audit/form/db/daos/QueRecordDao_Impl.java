/*
 * Stores and reads the answer records for each question of an audit in the QueRecord table through
 * Room. The constructor prepares one insert adapter and three shared update and delete statements
 * against the given database. Each write method binds its arguments by position and runs inside a
 * transaction that is committed only if the statement returns. Each read method binds the audit
 * id, and any question ids, into a pooled query, walks the cursor and rebuilds QueRecord objects.
 * Boolean flags are stored as the integers 1 or 0, and any nonzero value reads back as true.
 */
package com.app.workpulse.audit.form.db.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.workpulse.audit.form.db.entities.QueRecord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class QueRecordDao_Impl implements QueRecordDao {
  /**
   * Database that every statement and query here runs against; writes use its transaction calls
   * and reads use its query method.
   */
  private final RoomDatabase __db;

  /**
   * Binds a whole QueRecord into one INSERT OR REPLACE; both insert overloads share it.
   */
  private final EntityInsertionAdapter<QueRecord> __insertionAdapterOfQueRecord;

  /**
   * Each SharedSQLiteStatement keeps one compiled statement, which acquire hands out and release
   * must give back after every use.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAnswer;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWidgetActionPlan;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAuditQuestions;

  public QueRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQueRecord = new EntityInsertionAdapter<QueRecord>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, SQLite deletes any existing row that clashes on a unique or primary key
        // and writes the new one, so saving the same record again overwrites it instead of
        // failing. The column order here fixes the placeholder indexes used in bind.
        return "INSERT OR REPLACE INTO `QueRecord`(`question_id`,`audit_id`,`answer_id`,`answer`,`update_date_time`,`comments`,`mark_as_na`,`media`,`action_plan`,`record_by_device`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueRecord value) {
        // A null text field is bound as SQL NULL instead of being passed to bindString.
        if (value.getQuestionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQuestionId());
        }
        if (value.getAuditId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAuditId());
        }
        if (value.getAnswerId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAnswerId());
        }
        if (value.getAnswer() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAnswer());
        }
        if (value.getUpdateDateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUpdateDateTime());
        }
        if (value.getComments() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getComments());
        }
        // SQLite has no boolean type, so the four flags go into placeholders 7 to 10 as 1 for true
        // and 0 for false; getAuditAnswers and getAnswers reverse this mapping.
        final int _tmp;
        _tmp = value.isMarkAsNa() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMediaAttached() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isActionPlan() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isRecordByDevice() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
      }
    };
    this.__preparedStmtOfUpdateAnswer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the answer id, answer, N/A flag, timestamp and record_by_device columns;
        // comments, media and action_plan keep their stored values. Placeholders 1 to 5 are the
        // new values, and 6 and 7 select the row by question and audit.
        final String _query = "UPDATE QueRecord SET answer_id = ?, answer = ?,mark_as_na = ?, update_date_time = ?,record_by_device= ? WHERE question_id = ? AND audit_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWidgetActionPlan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only the action_plan flag of one question within one audit.
        final String _query = "UPDATE QueRecord SET action_plan = ? WHERE question_id = ? AND audit_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAuditQuestions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every question record of one audit in a single statement.
        final String _query = "DELETE FROM QueRecord WHERE audit_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final QueRecord queRecord) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the row written.
      final Long _result = __insertionAdapterOfQueRecord.insertAndReturnId(queRecord);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final ArrayList<QueRecord> queRecords) {
    // All records go in under one transaction, so a failure part way through leaves none of them
    // written.
    __db.beginTransaction();
    try {
      // One row id per record, in the same order as the input list.
      List<Long> _result = __insertionAdapterOfQueRecord.insertAndReturnIdsList(queRecords);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAnswer(String answerId, String answer, boolean markAsNa, String updateDateTime,
      boolean recordByDevice, String queId, String auditId) {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back for reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAnswer.acquire();
    __db.beginTransaction();
    try {
      // Indexes follow the placeholder order of the UPDATE: five SET values, then question id,
      // then audit id.
      int _argIndex = 1;
      if (answerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, answerId);
      }
      _argIndex = 2;
      if (answer == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, answer);
      }
      _argIndex = 3;
      final int _tmp;
      _tmp = markAsNa ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 4;
      if (updateDateTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, updateDateTime);
      }
      _argIndex = 5;
      final int _tmp_1;
      _tmp_1 = recordByDevice ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_1);
      _argIndex = 6;
      if (queId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, queId);
      }
      _argIndex = 7;
      if (auditId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, auditId);
      }
      // Number of rows changed; 0 means no record exists for that question and audit, and no row
      // is created in that case.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAnswer.release(_stmt);
    }
  }

  @Override
  public int updateWidgetActionPlan(boolean isActionPlan, String queId, String auditId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWidgetActionPlan.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = isActionPlan ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (queId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, queId);
      }
      _argIndex = 3;
      if (auditId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, auditId);
      }
      // Number of rows whose flag was written; 0 when no record exists for that question and
      // audit.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWidgetActionPlan.release(_stmt);
    }
  }

  @Override
  public int deleteAuditQuestions(String auditId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAuditQuestions.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (auditId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, auditId);
      }
      // Number of records deleted for the audit, 0 if it had none.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAuditQuestions.release(_stmt);
    }
  }

  @Override
  public List<QueRecord> getAuditAnswers(String auditId) {
    final String _sql = "SELECT * from QueRecord WHERE audit_id = ?";
    // Pooled query object with one argument slot; it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null audit id binds NULL, and because audit_id = NULL is never true in SQL, the result is
    // then an empty list.
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if a column is absent, so the read fails instead of mapping the wrong column.
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("answer_id");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("update_date_time");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
      final int _cursorIndexOfMarkAsNa = _cursor.getColumnIndexOrThrow("mark_as_na");
      final int _cursorIndexOfMediaAttached = _cursor.getColumnIndexOrThrow("media");
      final int _cursorIndexOfIsActionPlan = _cursor.getColumnIndexOrThrow("action_plan");
      final int _cursorIndexOfRecordByDevice = _cursor.getColumnIndexOrThrow("record_by_device");
      // Sized to the row count so the list need not grow; an audit with no records yields an empty
      // list, not null.
      final List<QueRecord> _result = new ArrayList<QueRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueRecord _item;
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        final String _tmpAuditId;
        _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        // Question and audit ids go through the constructor; every other column is copied in with
        // a setter.
        _item = new QueRecord(_tmpQuestionId,_tmpAuditId);
        final String _tmpAnswerId;
        _tmpAnswerId = _cursor.getString(_cursorIndexOfAnswerId);
        _item.setAnswerId(_tmpAnswerId);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpUpdateDateTime;
        _tmpUpdateDateTime = _cursor.getString(_cursorIndexOfUpdateDateTime);
        _item.setUpdateDateTime(_tmpUpdateDateTime);
        final String _tmpComments;
        _tmpComments = _cursor.getString(_cursorIndexOfComments);
        _item.setComments(_tmpComments);
        final boolean _tmpMarkAsNa;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMarkAsNa);
        // Any nonzero integer reads as true, so a stored 1 gives true and 0 gives false.
        _tmpMarkAsNa = _tmp != 0;
        _item.setMarkAsNa(_tmpMarkAsNa);
        final boolean _tmpIsMediaAttached;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMediaAttached);
        _tmpIsMediaAttached = _tmp_1 != 0;
        _item.setMediaAttached(_tmpIsMediaAttached);
        final boolean _tmpIsActionPlan;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsActionPlan);
        _tmpIsActionPlan = _tmp_2 != 0;
        _item.setActionPlan(_tmpIsActionPlan);
        final boolean _tmpRecordByDevice;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRecordByDevice);
        _tmpRecordByDevice = _tmp_3 != 0;
        _item.setRecordByDevice(_tmpRecordByDevice);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QueRecord> getAnswers(String auditId, String[] queIds) {
    // The IN list is built at run time because its length equals queIds.length; queIds must not be
    // null, because its length is read before anything is bound.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * from QueRecord WHERE audit_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND question_id IN (");
    final int _inputSize = queIds.length;
    // For example, three question ids give "SELECT * from QueRecord WHERE audit_id = ? AND
    // question_id IN (?,?,?)" and an argCount of 4.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    // Question ids take slots 2 onward in array order, so three ids fill slots 2, 3 and 4; a null
    // element binds NULL, which matches no row.
    _argIndex = 2;
    for (String _item : queIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfAnswerId = _cursor.getColumnIndexOrThrow("answer_id");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("update_date_time");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
      final int _cursorIndexOfMarkAsNa = _cursor.getColumnIndexOrThrow("mark_as_na");
      final int _cursorIndexOfMediaAttached = _cursor.getColumnIndexOrThrow("media");
      final int _cursorIndexOfIsActionPlan = _cursor.getColumnIndexOrThrow("action_plan");
      final int _cursorIndexOfRecordByDevice = _cursor.getColumnIndexOrThrow("record_by_device");
      // Only ids that have a record in this audit produce rows, and with no ORDER BY the list
      // follows whatever order SQLite returns.
      final List<QueRecord> _result = new ArrayList<QueRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueRecord _item_1;
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        final String _tmpAuditId;
        _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        _item_1 = new QueRecord(_tmpQuestionId,_tmpAuditId);
        final String _tmpAnswerId;
        _tmpAnswerId = _cursor.getString(_cursorIndexOfAnswerId);
        _item_1.setAnswerId(_tmpAnswerId);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item_1.setAnswer(_tmpAnswer);
        final String _tmpUpdateDateTime;
        _tmpUpdateDateTime = _cursor.getString(_cursorIndexOfUpdateDateTime);
        _item_1.setUpdateDateTime(_tmpUpdateDateTime);
        final String _tmpComments;
        _tmpComments = _cursor.getString(_cursorIndexOfComments);
        _item_1.setComments(_tmpComments);
        final boolean _tmpMarkAsNa;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMarkAsNa);
        _tmpMarkAsNa = _tmp != 0;
        _item_1.setMarkAsNa(_tmpMarkAsNa);
        final boolean _tmpIsMediaAttached;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMediaAttached);
        _tmpIsMediaAttached = _tmp_1 != 0;
        _item_1.setMediaAttached(_tmpIsMediaAttached);
        final boolean _tmpIsActionPlan;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsActionPlan);
        _tmpIsActionPlan = _tmp_2 != 0;
        _item_1.setActionPlan(_tmpIsActionPlan);
        final boolean _tmpRecordByDevice;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRecordByDevice);
        _tmpRecordByDevice = _tmp_3 != 0;
        _item_1.setRecordByDevice(_tmpRecordByDevice);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getAnswer(String auditId, String queId) {
    // Selects only the answer column, so column index 0 below refers to it.
    final String _sql = "SELECT answer from QueRecord WHERE audit_id = ? AND question_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    _argIndex = 2;
    if (queId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first row is read; with no matching record the result is null, and a stored NULL
      // answer also comes back as null.
      if(_cursor.moveToFirst()) {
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

  @Override
  public boolean isMediaAttached(String auditId, String queId) {
    final String _sql = "SELECT media from QueRecord WHERE audit_id = ? AND question_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    _argIndex = 2;
    if (queId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      // No matching record gives false; otherwise the stored media flag is read, with any nonzero
      // value meaning true.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
