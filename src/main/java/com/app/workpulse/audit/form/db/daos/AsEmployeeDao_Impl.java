/*
 * Writes and removes AsEmployee rows through Room and reads the rows of one trn_as_id. Inserts go
 * through one adapter in a single transaction. Each delete acquires its own reusable statement,
 * binds the keys, runs inside a transaction and releases the statement in a finally block. Three
 * of the deletes never name the employee rows directly: they reach them through
 * AsRecord.trn_ap_id, and two of them also go through ApRecord.action_plan_id. They therefore
 * depend on those rows still existing when they run.
 */
package com.app.workpulse.audit.form.db.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.workpulse.audit.form.db.entities.AsEmployee;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AsEmployeeDao_Impl implements AsEmployeeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAsEmployee;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAsEmployee;

  private final SharedSQLiteStatement __preparedStmtOfDeleteApEmployee;

  private final SharedSQLiteStatement __preparedStmtOfDeleteApEmployeeFromQuestion;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAuditEmployee;

  public AsEmployeeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAsEmployee = new EntityInsertionAdapter<AsEmployee>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row whose key already exists is replaced rather than rejected.
        // Bind indexes 1 to 4 follow this column order, so getTrnActionStepId fills trn_as_id.
        return "INSERT OR REPLACE INTO `AsEmployee`(`id`,`emp_id`,`trn_as_id`,`status`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AsEmployee value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getEmpId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmpId());
        }
        if (value.getTrnActionStepId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTrnActionStepId());
        }
        stmt.bindLong(4, value.getStatus());
      }
    };
    this.__preparedStmtOfDeleteAsEmployee = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AsEmployee WHERE trn_as_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteApEmployee = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the employees of every AsRecord whose trn_ap_id equals the argument; an id with
        // no AsRecord rows deletes nothing.
        final String _query = "DELETE FROM AsEmployee WHERE trn_as_id IN (select id from AsRecord where trn_ap_id = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteApEmployeeFromQuestion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Resolves in three steps. ApRecord rows of the audit and question give action_plan_id
        // values; AsRecord rows with those values as trn_ap_id give ids; AsEmployee rows with
        // those ids as trn_as_id are removed. For example, audit A1 and question Q3 with plan P7,
        // whose AsRecord rows are S1 and S2, delete every AsEmployee row with trn_as_id S1 or S2.
        // The first placeholder is audit_id and the second is rel_question_id.
        final String _query = "DELETE FROM AsEmployee WHERE trn_as_id IN (select id from AsRecord where trn_ap_id IN (select action_plan_id from ApRecord where audit_id = ? AND rel_question_id = ?))";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAuditEmployee = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Follows the same chain keyed by the audit alone, so it covers every question of that
        // audit. It has to run before the audit's ApRecord or AsRecord rows are deleted, or the
        // subqueries find no ids and the employee rows remain.
        final String _query = "DELETE FROM AsEmployee WHERE trn_as_id IN (select id from AsRecord where trn_ap_id IN (select action_plan_id from ApRecord where audit_id = ?))";
        return _query;
      }
    };
  }

  // All rows go in under one transaction, so a failure on any element also rolls back the earlier
  // ones. The returned list holds one rowid per input element, in input order.
  @Override
  public List<Long> insert(List<AsEmployee> asEmployeeList) {
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfAsEmployee.insertAndReturnIdsList(asEmployeeList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the employees of one trn_as_id; unlike the other deletes, it discards the affected-row
  // count.
  @Override
  public void deleteAsEmployee(String asId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAsEmployee.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (asId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, asId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAsEmployee.release(_stmt);
    }
  }

  @Override
  public int deleteApEmployee(String apId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteApEmployee.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (apId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, apId);
      }
      // Returns how many AsEmployee rows the subquery chain matched and removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteApEmployee.release(_stmt);
    }
  }

  @Override
  public int deleteApEmployeeFromQuestion(String auditId, String relQuestionId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteApEmployeeFromQuestion.acquire();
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
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteApEmployeeFromQuestion.release(_stmt);
    }
  }

  @Override
  public int deleteAuditEmployee(String auditId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAuditEmployee.acquire();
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
      __preparedStmtOfDeleteAuditEmployee.release(_stmt);
    }
  }

  // Returns the rows whose trn_as_id equals asId in whatever order SQLite yields them; the list is
  // empty when none match or asId is null.
  @Override
  public List<AsEmployee> getAsEmployeeList(String asId) {
    final String _sql = "SELECT * from AsEmployee WHERE trn_as_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (asId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, asId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmpId = _cursor.getColumnIndexOrThrow("emp_id");
      final int _cursorIndexOfTrnActionStepId = _cursor.getColumnIndexOrThrow("trn_as_id");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // Pre-sized to the cursor's row count; the column indexes above are looked up once, and a
      // missing column throws before any row is read.
      final List<AsEmployee> _result = new ArrayList<AsEmployee>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AsEmployee _item;
        _item = new AsEmployee();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEmpId;
        _tmpEmpId = _cursor.getString(_cursorIndexOfEmpId);
        _item.setEmpId(_tmpEmpId);
        final String _tmpTrnActionStepId;
        _tmpTrnActionStepId = _cursor.getString(_cursorIndexOfTrnActionStepId);
        _item.setTrnActionStepId(_tmpTrnActionStepId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
