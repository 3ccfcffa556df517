/*
 * Stores and reads MediaAttachment rows in the SQLite table MediaAttachment through Room, as the
 * implementation of MediaAttachmentDao. The constructor builds one insertion adapter and four
 * reusable update/delete statements, all tied to the database it is given. Each write acquires its
 * statement, binds arguments in placeholder order, and runs inside a transaction. It ends the
 * transaction and then releases the statement in a finally block. Each read binds its arguments to
 * a pooled RoomSQLiteQuery, walks the cursor, and rebuilds every row as a MediaAttachment. The
 * queries split rows on upload_id: rows equal to 0 are returned by getPendingMediaAttachments,
 * non-zero rows by the "uploaded" queries, and updateMediaRecord moves rows between the two by
 * writing upload_id.
 */
package com.app.workpulse.audit.form.db.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.workpulse.audit.form.db.entities.MediaAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is final and set once in the constructor, so one instance can serve every call
 * against the same database; the statement objects are shared across calls rather than compiled
 * each time.
 */
public final class MediaAttachmentDao_Impl implements MediaAttachmentDao {
  /**
   * The database that runs every statement, query and transaction in this class; the adapter and
   * shared statements below are created against this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Runs INSERT OR REPLACE, so a row that clashes with an existing key replaces the stored row
   * instead of failing with a constraint error.
   */
  private final EntityInsertionAdapter insertionAdapterOfMediaAttachment;

  /**
   * Shared statements are handed out by acquire and must be returned by release, so the cached
   * compiled statement can be reused by the next call.
   */
  private final SharedSQLiteStatement preparedStmtOfUpdateMediaRecord;

  private final SharedSQLiteStatement preparedStmtOfDeleteAuditMedia;

  private final SharedSQLiteStatement preparedStmtOfDeleteQuestionMedia;

  private final SharedSQLiteStatement preparedStmtOfDeleteActionPlanMedia;

  public MediaAttachmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.insertionAdapterOfMediaAttachment = new EntityInsertionAdapter<MediaAttachment>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions follow this column list: 1 question_id, 2 audit_id, 3 media_url, 4
        // image_id, 5 upload_id, 6 media_type, 7 action_plan_id; bind below must use the same
        // numbers, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `MediaAttachment`(`question_id`,`audit_id`,`media_url`,`image_id`,`upload_id`,`media_type`,`action_plan_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaAttachment value) {
        // Each nullable string is bound as NULL explicitly because
        // SupportSQLiteStatement.bindString does not accept a null value.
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
        if (value.getMediaUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaUrl());
        }
        if (value.getImageId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageId());
        }
        // upload_id comes from a primitive getter, so it is never NULL; an attachment saved with
        // upload id 0 is what getPendingMediaAttachments later finds.
        stmt.bindLong(5, value.getUploadId());
        if (value.getMediaType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMediaType());
        }
        if (value.getActionPlanId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getActionPlanId());
        }
      }
    };
    // Matches on image_id only, so every row sharing that image_id gets the new upload_id, not
    // just one.
    this.preparedStmtOfUpdateMediaRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE MediaAttachment SET upload_id = ? WHERE image_id = ?";
        return _query;
      }
    };
    // Removes every attachment of an audit, whether it belongs to a question, an action plan or
    // neither.
    this.preparedStmtOfDeleteAuditMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MediaAttachment WHERE audit_id = ?";
        return _query;
      }
    };
    // Narrower than the audit-wide delete: both audit_id and question_id must match.
    this.preparedStmtOfDeleteQuestionMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MediaAttachment WHERE audit_id = ? AND question_id = ?";
        return _query;
      }
    };
    // Same shape as the question delete, but keyed on action_plan_id, so question attachments of
    // the audit are kept.
    this.preparedStmtOfDeleteActionPlanMedia = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MediaAttachment WHERE audit_id = ? AND action_plan_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the SQLite row id of the written row; running inside a transaction means a failed
   * insert is rolled back before the exception leaves this method.
   */
  @Override
  public long insertMediaRecord(MediaAttachment mediaAttachment) {
    __db.beginTransaction();
    try {
      long _result = insertionAdapterOfMediaAttachment.insertAndReturnId(mediaAttachment);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction, so either all rows are written or none are; the
   * returned ids follow the input order, and an empty list gives an empty result.
   */
  @Override
  public List<Long> insertMediaRecords(List<MediaAttachment> mediaAttachments) {
    __db.beginTransaction();
    try {
      List<Long> _result = insertionAdapterOfMediaAttachment.insertAndReturnIdsList(mediaAttachments);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Example: updateMediaRecord(42, "img-7") sets upload_id to 42 on every row whose image_id is
   * "img-7" and returns how many rows changed, which moves them out of the pending query. A null
   * image_id binds NULL, and "image_id = NULL" is never true in SQL, so it changes nothing and
   * returns 0.
   */
  @Override
  public int updateMediaRecord(int uploadId, String image_id) {
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateMediaRecord.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, uploadId);
      _argIndex = 2;
      if (image_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, image_id);
      }
      // executeUpdateDelete returns the number of affected rows, so 0 means no row matched rather
      // than an error.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; if binding or
      // execution threw, the change is rolled back. The statement is released only afterwards,
      // once it is no longer in use.
      __db.endTransaction();
      preparedStmtOfUpdateMediaRecord.release(_stmt);
    }
  }

  @Override
  public int deleteAuditMedia(String auditId) {
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAuditMedia.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null auditId binds NULL, which matches no row under "=", so the delete removes nothing
      // and returns 0.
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
      preparedStmtOfDeleteAuditMedia.release(_stmt);
    }
  }

  /**
   * Deletes only the attachments of one question in one audit; the same null rule applies to each
   * of the two ids.
   */
  @Override
  public int deleteQuestionMedia(String auditId, String questionId) {
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteQuestionMedia.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (auditId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, auditId);
      }
      _argIndex = 2;
      if (questionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, questionId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      preparedStmtOfDeleteQuestionMedia.release(_stmt);
    }
  }

  /**
   * Deletes only the attachments of one action plan in one audit; rows of the audit's questions
   * are left alone.
   */
  @Override
  public int deleteActionPlanMedia(String auditId, String actionPlanId) {
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteActionPlanMedia.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (auditId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, auditId);
      }
      _argIndex = 2;
      if (actionPlanId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, actionPlanId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      preparedStmtOfDeleteActionPlanMedia.release(_stmt);
    }
  }

  /**
   * Like getActionPlanMedia but keeps only rows whose upload_id is non-zero. Any non-zero value
   * passes, including negative ones. With no matches it returns an empty list, not null.
   */
  @Override
  public List<MediaAttachment> getActionPlanUploadedMedia(String auditId, String actionPlanId) {
    final String _sql = "SELECT * FROM MediaAttachment WHERE audit_id = ? AND action_plan_id = ? AND upload_id != 0";
    // The pooled query must be given the exact number of arguments, here two, and must be released
    // once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    _argIndex = 2;
    if (actionPlanId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionPlanId);
    }
    // Reads run without a transaction and block the calling thread until the cursor is returned.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query rather than once per row;
      // getColumnIndexOrThrow throws if the table lacks one of these columns.
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfMediaUrl = _cursor.getColumnIndexOrThrow("media_url");
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("image_id");
      final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfActionPlanId = _cursor.getColumnIndexOrThrow("action_plan_id");
      // Sizes the list to the cursor's row count so it does not grow while rows are added.
      final List<MediaAttachment> _result = new ArrayList<MediaAttachment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        final String _tmpAuditId;
        _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final String _tmpImageId;
        _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
        final String _tmpMediaType;
        _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        // The constructor takes only five strings; upload_id and action_plan_id are filled in
        // afterwards through setters, so both steps are needed for a complete object.
        final MediaAttachment _item = new MediaAttachment(_tmpQuestionId,_tmpAuditId,_tmpMediaUrl,_tmpImageId,_tmpMediaType);
        final int _tmpUploadId;
        _tmpUploadId = _cursor.getInt(_cursorIndexOfUploadId);
        _item.setUploadId(_tmpUploadId);
        final String _tmpActionPlanId;
        _tmpActionPlanId = _cursor.getString(_cursorIndexOfActionPlanId);
        _item.setActionPlanId(_tmpActionPlanId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every attachment of the action plan in the audit, regardless of upload_id, so it is a
   * superset of getActionPlanUploadedMedia.
   */
  @Override
  public List<MediaAttachment> getActionPlanMedia(String auditId, String actionPlanId) {
    final String _sql = "SELECT * FROM MediaAttachment WHERE audit_id = ? AND action_plan_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    _argIndex = 2;
    if (actionPlanId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionPlanId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfMediaUrl = _cursor.getColumnIndexOrThrow("media_url");
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("image_id");
      final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfActionPlanId = _cursor.getColumnIndexOrThrow("action_plan_id");
      final List<MediaAttachment> _result = new ArrayList<MediaAttachment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        final String _tmpAuditId;
        _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final String _tmpImageId;
        _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
        final String _tmpMediaType;
        _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        final MediaAttachment _item = new MediaAttachment(_tmpQuestionId,_tmpAuditId,_tmpMediaUrl,_tmpImageId,_tmpMediaType);
        final int _tmpUploadId;
        _tmpUploadId = _cursor.getInt(_cursorIndexOfUploadId);
        _item.setUploadId(_tmpUploadId);
        final String _tmpActionPlanId;
        _tmpActionPlanId = _cursor.getString(_cursorIndexOfActionPlanId);
        _item.setActionPlanId(_tmpActionPlanId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all attachments recorded for one question of one audit, uploaded or not; a null id in
   * either argument yields an empty list.
   */
  @Override
  public List<MediaAttachment> getMediaAttachments(String auditId, String questionId) {
    final String _sql = "SELECT * from MediaAttachment WHERE audit_id = ? AND question_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    _argIndex = 2;
    if (questionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, questionId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfMediaUrl = _cursor.getColumnIndexOrThrow("media_url");
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("image_id");
      final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfActionPlanId = _cursor.getColumnIndexOrThrow("action_plan_id");
      final List<MediaAttachment> _result = new ArrayList<MediaAttachment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        final String _tmpAuditId;
        _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final String _tmpImageId;
        _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
        final String _tmpMediaType;
        _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        final MediaAttachment _item = new MediaAttachment(_tmpQuestionId,_tmpAuditId,_tmpMediaUrl,_tmpImageId,_tmpMediaType);
        final int _tmpUploadId;
        _tmpUploadId = _cursor.getInt(_cursorIndexOfUploadId);
        _item.setUploadId(_tmpUploadId);
        final String _tmpActionPlanId;
        _tmpActionPlanId = _cursor.getString(_cursorIndexOfActionPlanId);
        _item.setActionPlanId(_tmpActionPlanId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters on action_plan_id alone, with no audit_id condition, so matching rows from any audit
   * are returned as long as upload_id is non-zero.
   */
  @Override
  public List<MediaAttachment> getUploadedApMediaAttachments(String actionPlanId) {
    final String _sql = "SELECT * from MediaAttachment WHERE action_plan_id = ? AND upload_id != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (actionPlanId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionPlanId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfMediaUrl = _cursor.getColumnIndexOrThrow("media_url");
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("image_id");
      final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfActionPlanId = _cursor.getColumnIndexOrThrow("action_plan_id");
      final List<MediaAttachment> _result = new ArrayList<MediaAttachment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        final String _tmpAuditId;
        _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final String _tmpImageId;
        _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
        final String _tmpMediaType;
        _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        final MediaAttachment _item = new MediaAttachment(_tmpQuestionId,_tmpAuditId,_tmpMediaUrl,_tmpImageId,_tmpMediaType);
        final int _tmpUploadId;
        _tmpUploadId = _cursor.getInt(_cursorIndexOfUploadId);
        _item.setUploadId(_tmpUploadId);
        final String _tmpActionPlanId;
        _tmpActionPlanId = _cursor.getString(_cursorIndexOfActionPlanId);
        _item.setActionPlanId(_tmpActionPlanId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the audit's rows whose upload_id is exactly 0, the complement of the non-zero filters
   * above. Example: a row inserted with upload id 0 shows up here; after updateMediaRecord(42, its
   * image_id) it no longer does.
   */
  @Override
  public List<MediaAttachment> getPendingMediaAttachments(String auditId) {
    final String _sql = "SELECT * from MediaAttachment WHERE audit_id = ? AND  upload_id = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (auditId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, auditId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
      final int _cursorIndexOfAuditId = _cursor.getColumnIndexOrThrow("audit_id");
      final int _cursorIndexOfMediaUrl = _cursor.getColumnIndexOrThrow("media_url");
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("image_id");
      final int _cursorIndexOfUploadId = _cursor.getColumnIndexOrThrow("upload_id");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
      final int _cursorIndexOfActionPlanId = _cursor.getColumnIndexOrThrow("action_plan_id");
      final List<MediaAttachment> _result = new ArrayList<MediaAttachment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        final String _tmpAuditId;
        _tmpAuditId = _cursor.getString(_cursorIndexOfAuditId);
        final String _tmpMediaUrl;
        _tmpMediaUrl = _cursor.getString(_cursorIndexOfMediaUrl);
        final String _tmpImageId;
        _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
        final String _tmpMediaType;
        _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        final MediaAttachment _item = new MediaAttachment(_tmpQuestionId,_tmpAuditId,_tmpMediaUrl,_tmpImageId,_tmpMediaType);
        final int _tmpUploadId;
        _tmpUploadId = _cursor.getInt(_cursorIndexOfUploadId);
        _item.setUploadId(_tmpUploadId);
        final String _tmpActionPlanId;
        _tmpActionPlanId = _cursor.getString(_cursorIndexOfActionPlanId);
        _item.setActionPlanId(_tmpActionPlanId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
