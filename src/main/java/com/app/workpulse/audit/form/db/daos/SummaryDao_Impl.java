/*
 * Saves and reads one JSON summary string per audit in the Summary table through Room. insert
 * writes the audit id and JSON text inside a transaction. getSummary and getCount bind the audit
 * id into pooled queries and read a single value from the first row of the result.
 */
package com.app.workpulse.audit.form.db.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.workpulse.audit.form.db.entities.Summary;

@SuppressWarnings("unchecked")
public final class SummaryDao_Impl implements SummaryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Summary> __insertionAdapterOfSummary;

  public SummaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSummary = new EntityInsertionAdapter<Summary>(__db) {
      @Override
      public String createQuery() {
        // When the new row clashes with an existing one on a unique or primary key, SQLite
        // replaces the old row, so saving again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `Summary`(`audit_id`,`summary_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Summary value) {
        if (value.getAuditId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAuditId());
        }
        if (value.getSummaryJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSummaryJson());
        }
      }
    };
  }

  @Override
  public Long insert(final Summary summary) {
    __db.beginTransaction();
    try {
      // Committed only if the adapter returns; an exception skips setTransactionSuccessful, so
      // endTransaction rolls the write back. The row id of the written row is returned.
      final Long _result = __insertionAdapterOfSummary.insertAndReturnId(summary);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getSummary(String id) {
    final String _sql = "SELECT summary_json from Summary WHERE audit_id = ?";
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
      // No row for the audit, or a NULL summary_json, gives null.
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
  public int getCount(String id) {
    // A result above 0 means at least one Summary row exists for that audit id.
    final String _sql = "SELECT COUNT(*) from Summary WHERE audit_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always yields one row, so a missing audit reads as 0.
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
