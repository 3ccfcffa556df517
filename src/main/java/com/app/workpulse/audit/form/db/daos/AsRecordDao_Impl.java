/*
 * Stores action step rows in the AsRecord table through Room, offering one batch insert, three
 * deletes and one read, each tied to the plan id held in trn_ap_id. Each write runs in its own
 * transaction on the shared RoomDatabase, so a statement that throws is rolled back and the
 * exception reaches the caller. The delete statements are built once in the constructor and
 * reused: each method acquires its statement, binds its arguments, executes it and releases it in
 * finally. Two of the deletes reach AsRecord indirectly, first collecting plan ids from ApRecord
 * by audit, or by audit and question.
 */
package com.app.workpulse.audit.form.db.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.workpulse.audit.form.db.entities.AsRecord;

import java.util.ArrayList;
import java.util.List;

public final class AsRecordDao_Impl implements AsRecordDao {
  /**
   * Every statement here is compiled against this database, and every transaction is opened on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one AsRecord per row into the nine-column INSERT, so the placeholder positions in bind
   * must follow the column order of its query.
   */
  private final EntityInsertionAdapter<AsRecord> __insertionAdapterOfAsRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAs_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAuditAs;

  public AsRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAsRecord = new EntityInsertionAdapter<AsRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any existing row that clashes on a primary key or unique constraint
        // before writing the new one, so saving a step again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `AsRecord`(`id`,`trn_id`,`mst_id`,`title`,`desc`,`end_date`,`as_type_id`,`start_date`,`trn_ap_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AsRecord value) {
        // Each getter is checked first because bindString does not accept null, so a missing field
        // is stored as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTrnId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTrnId());
        }
        if (value.getMstId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMstId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getEndDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEndDate());
        }
        if (value.getActionStepTypeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getActionStepTypeId());
        }
        if (value.getStartDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStartDate());
        }
        if (value.getTrnActionPlanId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTrnActionPlanId());
        }
      }
    };
    this.__preparedStmtOfDeleteAs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AsRecord WHERE trn_ap_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAs_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery turns an audit and question into plan ids from ApRecord. For example, if
        // plans P1 and P2 belong to audit A and question Q, steps with trn_ap_id P1 or P2 are
        // removed and all other steps stay.
        final String _query = "DELETE FROM AsRecord WHERE trn_ap_id IN (select action_plan_id from ApRecord where audit_id = ? AND rel_question_id = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAuditAs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same as the question-scoped delete but without the question filter, so steps under every
        // plan of the audit are removed.
        final String _query = "DELETE FROM AsRecord WHERE trn_ap_id IN (select action_plan_id from ApRecord where audit_id = ?)";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insert(final List<AsRecord> asModels) {
    // One transaction around the batch means either every record is written or none is. The
    // returned list holds each inserted rowid in input order, and an empty input gives an empty
    // list.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfAsRecord.insertAndReturnIdsList(asModels);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAs(final String ap_id) {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so the shared statement goes back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAs.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null ap_id binds SQL NULL, and trn_ap_id = NULL is never true, so the call deletes
      // nothing and returns 0 instead of removing steps that have no plan.
      if (ap_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, ap_id);
      }
      // executeUpdateDelete yields the number of rows removed, which becomes the method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAs.release(_stmt);
    }
  }

  @Override
  public int deleteAs(final String audit_id, final String rel_question_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAs_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // If either argument is null, the subquery's equality fails for every ApRecord row, so no
      // steps are deleted.
      if (audit_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audit_id);
      }
      _argIndex = 2;
      if (rel_question_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, rel_question_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAs_1.release(_stmt);
    }
  }

  @Override
  public int deleteAuditAs(final String audit_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAuditAs.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (audit_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, audit_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAuditAs.release(_stmt);
    }
  }

  @Override
  public List<AsRecord> getActionStepList(final String ap_id) {
    final String _sql = "SELECT * from AsRecord WHERE trn_ap_id = ?";
    // The read runs without an explicit transaction, as one pooled query with a single bound
    // argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ap_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ap_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if any of the nine columns is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTrnId = _cursor.getColumnIndexOrThrow("trn_id");
      final int _cursorIndexOfMstId = _cursor.getColumnIndexOrThrow("mst_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
      final int _cursorIndexOfActionStepTypeId = _cursor.getColumnIndexOrThrow("as_type_id");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
      final int _cursorIndexOfTrnActionPlanId = _cursor.getColumnIndexOrThrow("trn_ap_id");
      // The list is sized to the row count. With no matching rows the loop never runs and an empty
      // list, never null, is returned.
      final List<AsRecord> _result = new ArrayList<AsRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AsRecord _item;
        _item = new AsRecord();
        final String _tmpId;
        // Each column is tested with isNull so that SQL NULL reaches the entity as null instead of
        // a converted value.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpTrnId;
        if (_cursor.isNull(_cursorIndexOfTrnId)) {
          _tmpTrnId = null;
        } else {
          _tmpTrnId = _cursor.getString(_cursorIndexOfTrnId);
        }
        _item.setTrnId(_tmpTrnId);
        final String _tmpMstId;
        if (_cursor.isNull(_cursorIndexOfMstId)) {
          _tmpMstId = null;
        } else {
          _tmpMstId = _cursor.getString(_cursorIndexOfMstId);
        }
        _item.setMstId(_tmpMstId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpEndDate;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmpEndDate = null;
        } else {
          _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        }
        _item.setEndDate(_tmpEndDate);
        final String _tmpActionStepTypeId;
        if (_cursor.isNull(_cursorIndexOfActionStepTypeId)) {
          _tmpActionStepTypeId = null;
        } else {
          _tmpActionStepTypeId = _cursor.getString(_cursorIndexOfActionStepTypeId);
        }
        _item.setActionStepTypeId(_tmpActionStepTypeId);
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        _item.setStartDate(_tmpStartDate);
        final String _tmpTrnActionPlanId;
        if (_cursor.isNull(_cursorIndexOfTrnActionPlanId)) {
          _tmpTrnActionPlanId = null;
        } else {
          _tmpTrnActionPlanId = _cursor.getString(_cursorIndexOfTrnActionPlanId);
        }
        _item.setTrnActionPlanId(_tmpTrnActionPlanId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
