/*
 * Defines the SQLite schema for seven audit tables, checks that schema after a migration, and
 * hands out the DAO objects that read and write those tables. createOpenHelper wires a
 * RoomOpenHelper at schema version 25 to a delegate that creates, drops and validates the tables.
 * onOpen stores the connection and starts the invalidation tracking that createInvalidationTracker
 * set up for the same seven tables. Each DAO accessor lazily builds one implementation per
 * database instance and passes this database to it. clearAllTables empties every table in a single
 * transaction, then checkpoints and compacts the file.
 */
package com.app.workpulse.audit.form.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.app.workpulse.audit.form.db.daos.ApRecordDao;
import com.app.workpulse.audit.form.db.daos.ApRecordDao_Impl;
import com.app.workpulse.audit.form.db.daos.AsEmployeeDao;
import com.app.workpulse.audit.form.db.daos.AsEmployeeDao_Impl;
import com.app.workpulse.audit.form.db.daos.AsRecordDao;
import com.app.workpulse.audit.form.db.daos.AsRecordDao_Impl;
import com.app.workpulse.audit.form.db.daos.AuditRecordDao;
import com.app.workpulse.audit.form.db.daos.AuditRecordDao_Impl;
import com.app.workpulse.audit.form.db.daos.MediaAttachmentDao;
import com.app.workpulse.audit.form.db.daos.MediaAttachmentDao_Impl;
import com.app.workpulse.audit.form.db.daos.QueRecordDao;
import com.app.workpulse.audit.form.db.daos.QueRecordDao_Impl;
import com.app.workpulse.audit.form.db.daos.SummaryDao;
import com.app.workpulse.audit.form.db.daos.SummaryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The concrete database class: it implements the abstract members of AuditRoomDatabase, and its
 * DAO getters are the entry points other code uses.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AuditRoomDatabase_Impl extends AuditRoomDatabase {
  // Each DAO field starts null and is set at most once by its accessor under the lock; volatile
  // lets a thread that reads the field without the lock see the finished object.
  private volatile AuditRecordDao _auditRecordDao;

  private volatile QueRecordDao _queRecordDao;

  private volatile SummaryDao _summaryDao;

  private volatile MediaAttachmentDao _mediaAttachmentDao;

  private volatile ApRecordDao _apRecordDao;

  private volatile AsRecordDao _asRecordDao;

  private volatile AsEmployeeDao _asEmployeeDao;

  // Builds the open helper once per configuration; the returned helper decides when the delegate's
  // create, validate and open methods run.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper takes this delegate, the schema version 25 and two hash strings. On open it
    // compares the hash stored in room_master_table with the first string to decide whether the
    // file matches this schema, so that string must stay identical to the one inserted at the end
    // of createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(25) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keys are declared inline and no foreign keys or indices are created, which matches the
        // empty sets that validateMigration expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AuditRecord` (`audit_id` TEXT NOT NULL, `audit_name` TEXT, `form_id` TEXT, `form_name` TEXT, `location_id` TEXT, `location_abbr` TEXT, `update_date_time` TEXT, `start_date_time` TEXT, `end_date_time` TEXT, `form_type` INTEGER NOT NULL, `submitted` INTEGER NOT NULL, `emp_id` TEXT, PRIMARY KEY(`audit_id`))");
        // The key is the pair (question_id, audit_id), so one question can hold a row in each
        // audit, but writing the same pair twice collides.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QueRecord` (`question_id` TEXT NOT NULL, `audit_id` TEXT NOT NULL, `answer_id` TEXT, `answer` TEXT, `update_date_time` TEXT, `comments` TEXT, `mark_as_na` INTEGER NOT NULL, `media` INTEGER NOT NULL, `action_plan` INTEGER NOT NULL, `record_by_device` INTEGER NOT NULL, PRIMARY KEY(`question_id`, `audit_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaAttachment` (`question_id` TEXT, `audit_id` TEXT, `media_url` TEXT NOT NULL, `image_id` TEXT NOT NULL, `upload_id` INTEGER NOT NULL, `media_type` TEXT NOT NULL, `action_plan_id` TEXT, PRIMARY KEY(`image_id`))");
        // At most one row per (rel_question_id, audit_id) pair; id and action_plan_id are nullable
        // and are not part of the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApRecord` (`id` TEXT, `action_plan_id` TEXT, `plan_type_id` TEXT, `location_id` TEXT, `rel_question_id` TEXT NOT NULL, `audit_id` TEXT NOT NULL, `emp_id` TEXT, `access_id` TEXT, `action_item` TEXT, `res_user_id` TEXT, `created_date` TEXT, `due_date` TEXT, `last_modify_time` TEXT, `complete_date` TEXT, `complete_by` TEXT, `status` INTEGER NOT NULL, `desc` TEXT, `cat_id` TEXT, `equipment_id` TEXT, `mst_title_id` TEXT, PRIMARY KEY(`rel_question_id`, `audit_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AsRecord` (`id` TEXT NOT NULL, `trn_id` TEXT, `mst_id` TEXT, `title` TEXT, `desc` TEXT, `end_date` TEXT, `as_type_id` TEXT, `start_date` TEXT, `trn_ap_id` TEXT NOT NULL, PRIMARY KEY(`id`, `trn_ap_id`))");
        // The key (emp_id, trn_as_id) allows one status row per employee per AsRecord id value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AsEmployee` (`id` TEXT, `emp_id` TEXT NOT NULL, `trn_as_id` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`emp_id`, `trn_as_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Summary` (`audit_id` TEXT NOT NULL, `summary_json` TEXT NOT NULL, PRIMARY KEY(`audit_id`))");
        // room_master_table holds a single row with a fixed id, so INSERT OR REPLACE overwrites
        // that row instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3440509599ac58d9af4a64bf5cf3731e\")");
      }

      // Drops only the seven entity tables; room_master_table survives, and createAllTables later
      // replaces its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AuditRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `QueRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaAttachment`");
        _db.execSQL("DROP TABLE IF EXISTS `ApRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `AsRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `AsEmployee`");
        _db.execSQL("DROP TABLE IF EXISTS `Summary`");
      }

      // Forwards first-time creation to every registered callback in list order; the null check
      // covers a database built with no callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection must be stored and the invalidation tracker prepared before the callbacks
        // run, so any query a callback makes sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After a migration, RoomOpenHelper calls this to compare each table on disk with the layout
      // the entities need, and it throws IllegalStateException on the first mismatch.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each block builds the expected TableInfo from column name, type affinity, not-null flag
        // and primary key position (1-based, 0 for non-key columns), reads the real table with
        // TableInfo.read, and throws with both descriptions if they differ. The map capacity
        // equals the column count and serves only as a sizing hint.
        final HashMap<String, TableInfo.Column> _columnsAuditRecord = new HashMap<String, TableInfo.Column>(12);
        _columnsAuditRecord.put("audit_id", new TableInfo.Column("audit_id", "TEXT", true, 1));
        _columnsAuditRecord.put("audit_name", new TableInfo.Column("audit_name", "TEXT", false, 0));
        _columnsAuditRecord.put("form_id", new TableInfo.Column("form_id", "TEXT", false, 0));
        _columnsAuditRecord.put("form_name", new TableInfo.Column("form_name", "TEXT", false, 0));
        _columnsAuditRecord.put("location_id", new TableInfo.Column("location_id", "TEXT", false, 0));
        _columnsAuditRecord.put("location_abbr", new TableInfo.Column("location_abbr", "TEXT", false, 0));
        _columnsAuditRecord.put("update_date_time", new TableInfo.Column("update_date_time", "TEXT", false, 0));
        _columnsAuditRecord.put("start_date_time", new TableInfo.Column("start_date_time", "TEXT", false, 0));
        _columnsAuditRecord.put("end_date_time", new TableInfo.Column("end_date_time", "TEXT", false, 0));
        _columnsAuditRecord.put("form_type", new TableInfo.Column("form_type", "INTEGER", true, 0));
        _columnsAuditRecord.put("submitted", new TableInfo.Column("submitted", "INTEGER", true, 0));
        _columnsAuditRecord.put("emp_id", new TableInfo.Column("emp_id", "TEXT", false, 0));
        // Empty sets mean the table passes only if it has no foreign keys and no user-created
        // indices; an index added by a migration would fail the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuditRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuditRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuditRecord = new TableInfo("AuditRecord", _columnsAuditRecord, _foreignKeysAuditRecord, _indicesAuditRecord);
        final TableInfo _existingAuditRecord = TableInfo.read(_db, "AuditRecord");
        if (!_infoAuditRecord.equals(_existingAuditRecord)) {
          throw new IllegalStateException("Migration didn't properly handle AuditRecord(com.app.workpulse.audit.form.db.entities.AuditRecord).\n"
                  + " Expected:\n" + _infoAuditRecord + "\n"
                  + " Found:\n" + _existingAuditRecord);
        }
        // Example of key positions: question_id is 1 and audit_id is 2, matching PRIMARY
        // KEY(question_id, audit_id), so a table keyed the other way round fails. The four INTEGER
        // flags are NOT NULL, so a migration that adds them needs a default, as MigrationHandler
        // does with DEFAULT 0 NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsQueRecord = new HashMap<String, TableInfo.Column>(10);
        _columnsQueRecord.put("question_id", new TableInfo.Column("question_id", "TEXT", true, 1));
        _columnsQueRecord.put("audit_id", new TableInfo.Column("audit_id", "TEXT", true, 2));
        _columnsQueRecord.put("answer_id", new TableInfo.Column("answer_id", "TEXT", false, 0));
        _columnsQueRecord.put("answer", new TableInfo.Column("answer", "TEXT", false, 0));
        _columnsQueRecord.put("update_date_time", new TableInfo.Column("update_date_time", "TEXT", false, 0));
        _columnsQueRecord.put("comments", new TableInfo.Column("comments", "TEXT", false, 0));
        _columnsQueRecord.put("mark_as_na", new TableInfo.Column("mark_as_na", "INTEGER", true, 0));
        _columnsQueRecord.put("media", new TableInfo.Column("media", "INTEGER", true, 0));
        _columnsQueRecord.put("action_plan", new TableInfo.Column("action_plan", "INTEGER", true, 0));
        _columnsQueRecord.put("record_by_device", new TableInfo.Column("record_by_device", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQueRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQueRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQueRecord = new TableInfo("QueRecord", _columnsQueRecord, _foreignKeysQueRecord, _indicesQueRecord);
        final TableInfo _existingQueRecord = TableInfo.read(_db, "QueRecord");
        if (!_infoQueRecord.equals(_existingQueRecord)) {
          throw new IllegalStateException("Migration didn't properly handle QueRecord(com.app.workpulse.audit.form.db.entities.QueRecord).\n"
                  + " Expected:\n" + _infoQueRecord + "\n"
                  + " Found:\n" + _existingQueRecord);
        }
        // The only key is image_id; question_id, audit_id and action_plan_id may be null, so one
        // attachment row can exist without a question or an action plan.
        final HashMap<String, TableInfo.Column> _columnsMediaAttachment = new HashMap<String, TableInfo.Column>(7);
        _columnsMediaAttachment.put("question_id", new TableInfo.Column("question_id", "TEXT", false, 0));
        _columnsMediaAttachment.put("audit_id", new TableInfo.Column("audit_id", "TEXT", false, 0));
        _columnsMediaAttachment.put("media_url", new TableInfo.Column("media_url", "TEXT", true, 0));
        _columnsMediaAttachment.put("image_id", new TableInfo.Column("image_id", "TEXT", true, 1));
        _columnsMediaAttachment.put("upload_id", new TableInfo.Column("upload_id", "INTEGER", true, 0));
        _columnsMediaAttachment.put("media_type", new TableInfo.Column("media_type", "TEXT", true, 0));
        _columnsMediaAttachment.put("action_plan_id", new TableInfo.Column("action_plan_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaAttachment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaAttachment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaAttachment = new TableInfo("MediaAttachment", _columnsMediaAttachment, _foreignKeysMediaAttachment, _indicesMediaAttachment);
        final TableInfo _existingMediaAttachment = TableInfo.read(_db, "MediaAttachment");
        if (!_infoMediaAttachment.equals(_existingMediaAttachment)) {
          throw new IllegalStateException("Migration didn't properly handle MediaAttachment(com.app.workpulse.audit.form.db.entities.MediaAttachment).\n"
                  + " Expected:\n" + _infoMediaAttachment + "\n"
                  + " Found:\n" + _existingMediaAttachment);
        }
        // Twenty columns, with rel_question_id at key position 1 and audit_id at 2; status is the
        // only NOT NULL column outside the key.
        final HashMap<String, TableInfo.Column> _columnsApRecord = new HashMap<String, TableInfo.Column>(20);
        _columnsApRecord.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsApRecord.put("action_plan_id", new TableInfo.Column("action_plan_id", "TEXT", false, 0));
        _columnsApRecord.put("plan_type_id", new TableInfo.Column("plan_type_id", "TEXT", false, 0));
        _columnsApRecord.put("location_id", new TableInfo.Column("location_id", "TEXT", false, 0));
        _columnsApRecord.put("rel_question_id", new TableInfo.Column("rel_question_id", "TEXT", true, 1));
        _columnsApRecord.put("audit_id", new TableInfo.Column("audit_id", "TEXT", true, 2));
        _columnsApRecord.put("emp_id", new TableInfo.Column("emp_id", "TEXT", false, 0));
        _columnsApRecord.put("access_id", new TableInfo.Column("access_id", "TEXT", false, 0));
        _columnsApRecord.put("action_item", new TableInfo.Column("action_item", "TEXT", false, 0));
        _columnsApRecord.put("res_user_id", new TableInfo.Column("res_user_id", "TEXT", false, 0));
        _columnsApRecord.put("created_date", new TableInfo.Column("created_date", "TEXT", false, 0));
        _columnsApRecord.put("due_date", new TableInfo.Column("due_date", "TEXT", false, 0));
        _columnsApRecord.put("last_modify_time", new TableInfo.Column("last_modify_time", "TEXT", false, 0));
        _columnsApRecord.put("complete_date", new TableInfo.Column("complete_date", "TEXT", false, 0));
        _columnsApRecord.put("complete_by", new TableInfo.Column("complete_by", "TEXT", false, 0));
        _columnsApRecord.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsApRecord.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsApRecord.put("cat_id", new TableInfo.Column("cat_id", "TEXT", false, 0));
        _columnsApRecord.put("equipment_id", new TableInfo.Column("equipment_id", "TEXT", false, 0));
        _columnsApRecord.put("mst_title_id", new TableInfo.Column("mst_title_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApRecord = new TableInfo("ApRecord", _columnsApRecord, _foreignKeysApRecord, _indicesApRecord);
        final TableInfo _existingApRecord = TableInfo.read(_db, "ApRecord");
        if (!_infoApRecord.equals(_existingApRecord)) {
          throw new IllegalStateException("Migration didn't properly handle ApRecord(com.app.workpulse.audit.form.db.entities.ApRecord).\n"
                  + " Expected:\n" + _infoApRecord + "\n"
                  + " Found:\n" + _existingApRecord);
        }
        // The composite key is id (position 1) plus trn_ap_id (position 2); every other column may
        // be null.
        final HashMap<String, TableInfo.Column> _columnsAsRecord = new HashMap<String, TableInfo.Column>(9);
        _columnsAsRecord.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsAsRecord.put("trn_id", new TableInfo.Column("trn_id", "TEXT", false, 0));
        _columnsAsRecord.put("mst_id", new TableInfo.Column("mst_id", "TEXT", false, 0));
        _columnsAsRecord.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsAsRecord.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsAsRecord.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0));
        _columnsAsRecord.put("as_type_id", new TableInfo.Column("as_type_id", "TEXT", false, 0));
        _columnsAsRecord.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0));
        _columnsAsRecord.put("trn_ap_id", new TableInfo.Column("trn_ap_id", "TEXT", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAsRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAsRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAsRecord = new TableInfo("AsRecord", _columnsAsRecord, _foreignKeysAsRecord, _indicesAsRecord);
        final TableInfo _existingAsRecord = TableInfo.read(_db, "AsRecord");
        if (!_infoAsRecord.equals(_existingAsRecord)) {
          throw new IllegalStateException("Migration didn't properly handle AsRecord(com.app.workpulse.audit.form.db.entities.AsRecord).\n"
                  + " Expected:\n" + _infoAsRecord + "\n"
                  + " Found:\n" + _existingAsRecord);
        }
        // id is nullable and not part of the key; emp_id and trn_as_id together form the key.
        final HashMap<String, TableInfo.Column> _columnsAsEmployee = new HashMap<String, TableInfo.Column>(4);
        _columnsAsEmployee.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsAsEmployee.put("emp_id", new TableInfo.Column("emp_id", "TEXT", true, 1));
        _columnsAsEmployee.put("trn_as_id", new TableInfo.Column("trn_as_id", "TEXT", true, 2));
        _columnsAsEmployee.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAsEmployee = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAsEmployee = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAsEmployee = new TableInfo("AsEmployee", _columnsAsEmployee, _foreignKeysAsEmployee, _indicesAsEmployee);
        final TableInfo _existingAsEmployee = TableInfo.read(_db, "AsEmployee");
        if (!_infoAsEmployee.equals(_existingAsEmployee)) {
          throw new IllegalStateException("Migration didn't properly handle AsEmployee(com.app.workpulse.audit.form.db.entities.AsEmployee).\n"
                  + " Expected:\n" + _infoAsEmployee + "\n"
                  + " Found:\n" + _existingAsEmployee);
        }
        // Both columns are required: audit_id is the key and summary_json may not be null.
        final HashMap<String, TableInfo.Column> _columnsSummary = new HashMap<String, TableInfo.Column>(2);
        _columnsSummary.put("audit_id", new TableInfo.Column("audit_id", "TEXT", true, 1));
        _columnsSummary.put("summary_json", new TableInfo.Column("summary_json", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSummary = new TableInfo("Summary", _columnsSummary, _foreignKeysSummary, _indicesSummary);
        final TableInfo _existingSummary = TableInfo.read(_db, "Summary");
        if (!_infoSummary.equals(_existingSummary)) {
          throw new IllegalStateException("Migration didn't properly handle Summary(com.app.workpulse.audit.form.db.entities.Summary).\n"
                  + " Expected:\n" + _infoSummary + "\n"
                  + " Found:\n" + _existingSummary);
        }
      }
    }, "3440509599ac58d9af4a64bf5cf3731e", "8bdbfc8a4d3ff26e8c001a97ed0cc689");
    // Only the context, the file name and the callback go into the helper configuration; with a
    // null name the Android SQLite helper opens an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The concrete helper comes from the factory carried in the DatabaseConfiguration, so the open
    // helper's behaviour depends on that factory.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names must match the tables in createAllTables exactly, because the tracker rejects an
    // observer for a table it was not given.
    return new InvalidationTracker(this, "AuditRecord","QueRecord","MediaAttachment","ApRecord","AsRecord","AsEmployee","Summary");
  }

  @Override
  public void clearAllTables() {
    // The deletes block, so Room throws here on the main thread unless main-thread queries were
    // allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back,
      // so the tables end up either all cleared or all unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AuditRecord`");
      _db.execSQL("DELETE FROM `QueRecord`");
      _db.execSQL("DELETE FROM `MediaAttachment`");
      _db.execSQL("DELETE FROM `ApRecord`");
      _db.execSQL("DELETE FROM `AsRecord`");
      _db.execSQL("DELETE FROM `AsEmployee`");
      _db.execSQL("DELETE FROM `Summary`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so it also runs after a failed delete. The checkpoint copies
      // write-ahead-log pages into the main file, and the cursor is closed at once because only
      // its side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction; if the caller already had an outer transaction
      // open, it is still active here, so the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AuditRecordDao auditDao() {
    // Double-checked locking: once the field is set, the volatile read returns it without taking
    // the lock. The second null check inside synchronized(this) stops two racing threads from each
    // building an instance.
    if (_auditRecordDao != null) {
      return _auditRecordDao;
    } else {
      synchronized(this) {
        if(_auditRecordDao == null) {
          _auditRecordDao = new AuditRecordDao_Impl(this);
        }
        return _auditRecordDao;
      }
    }
  }

  @Override
  public QueRecordDao queRecordDao() {
    // Same single-instance pattern as auditDao; the lock is the database object, shared by all
    // seven accessors.
    if (_queRecordDao != null) {
      return _queRecordDao;
    } else {
      synchronized(this) {
        if(_queRecordDao == null) {
          _queRecordDao = new QueRecordDao_Impl(this);
        }
        return _queRecordDao;
      }
    }
  }

  @Override
  public SummaryDao summaryDao() {
    // The SummaryDao_Impl receives this database and is built at most once.
    if (_summaryDao != null) {
      return _summaryDao;
    } else {
      synchronized(this) {
        if(_summaryDao == null) {
          _summaryDao = new SummaryDao_Impl(this);
        }
        return _summaryDao;
      }
    }
  }

  @Override
  public MediaAttachmentDao mediaAttachmentDao() {
    // Lazily created on the first call; later calls return the same object.
    if (_mediaAttachmentDao != null) {
      return _mediaAttachmentDao;
    } else {
      synchronized(this) {
        if(_mediaAttachmentDao == null) {
          _mediaAttachmentDao = new MediaAttachmentDao_Impl(this);
        }
        return _mediaAttachmentDao;
      }
    }
  }

  @Override
  public ApRecordDao apRecordDao() {
    // Same double-checked creation, guarded by this database's monitor.
    if (_apRecordDao != null) {
      return _apRecordDao;
    } else {
      synchronized(this) {
        if(_apRecordDao == null) {
          _apRecordDao = new ApRecordDao_Impl(this);
        }
        return _apRecordDao;
      }
    }
  }

  @Override
  public AsRecordDao asRecordDao() {
    // Returns the cached AsRecordDao_Impl, or builds it under the lock if it is still null.
    if (_asRecordDao != null) {
      return _asRecordDao;
    } else {
      synchronized(this) {
        if(_asRecordDao == null) {
          _asRecordDao = new AsRecordDao_Impl(this);
        }
        return _asRecordDao;
      }
    }
  }

  @Override
  public AsEmployeeDao asEmployeeDao() {
    // Same lazy pattern; the first caller that finds the field null inside the lock creates the
    // instance.
    if (_asEmployeeDao != null) {
      return _asEmployeeDao;
    } else {
      synchronized(this) {
        if(_asEmployeeDao == null) {
          _asEmployeeDao = new AsEmployeeDao_Impl(this);
        }
        return _asEmployeeDao;
      }
    }
  }
}
