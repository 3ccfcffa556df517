/*
 * Declares the Room database for audits, question records, media, summaries and the Ap/As tables,
 * and exposes one DAO per table. A single instance per process is built lazily in getDatabase and
 * shared by all callers.
 */
package com.app.workpulse.audit.form.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.app.workpulse.audit.form.db.daos.ApRecordDao;
import com.app.workpulse.audit.form.db.daos.AsEmployeeDao;
import com.app.workpulse.audit.form.db.daos.AsRecordDao;
import com.app.workpulse.audit.form.db.daos.AuditRecordDao;
import com.app.workpulse.audit.form.db.daos.MediaAttachmentDao;
import com.app.workpulse.audit.form.db.daos.QueRecordDao;
import com.app.workpulse.audit.form.db.daos.SummaryDao;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.form.db.entities.AsEmployee;
import com.app.workpulse.audit.form.db.entities.AsRecord;
import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.db.entities.Summary;

/**
 * Main database description, daos used to execute query on the tables.
 **/
@Database(entities = {AuditRecord.class, QueRecord.class, MediaAttachment.class, ApRecord.class, AsRecord.class, AsEmployee.class, Summary.class},
        version = 90, exportSchema = false)
public abstract class AuditRoomDatabase extends RoomDatabase {


    // Not final, so other code may reassign it.
    public static String TAG = AuditRoomDatabase.class.getCanonicalName();

    // Name of the database file Room creates.
    public static final String DATABASE_NAME = "question_data";

    // Room generates the DAO implementations behind these abstract methods.
    public abstract AuditRecordDao auditDao();

    public abstract QueRecordDao queRecordDao();

    public abstract MediaAttachmentDao mediaAttachmentDao();

    public abstract ApRecordDao apRecordDao();

    public abstract AsRecordDao asRecordDao();

    public abstract AsEmployeeDao asEmployeeDao();

    public abstract SummaryDao summaryDao();

    // Written only under the class lock in getDatabase, but read outside it, so it is volatile.
    public static volatile AuditRoomDatabase INSTANCE;

    // Double-checked locking: the outer check skips the lock once the instance exists, and the
    // inner check stops a second thread from building another one.
    public static AuditRoomDatabase getDatabase(final Context context) {

        if (INSTANCE == null) {
            synchronized (AuditRoomDatabase.class) {
                if (INSTANCE == null) {
                    // Uses the application context so no Activity is retained. Migrations from
                    // MigrationHandler are tried first; when none covers the device's version,
                    // Room drops and recreates the tables, losing stored audits. Main-thread
                    // queries are allowed for the repository's synchronous calls.
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            AuditRoomDatabase.class,
                            DATABASE_NAME).fallbackToDestructiveMigration().allowMainThreadQueries().addMigrations
                            (new MigrationHandler().getAllSupportedMigrations())
                            .build();
                }
            }
        }

        return INSTANCE;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return null;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return null;
    }

    // Empty body: calling this removes no rows.
    @Override
    public void clearAllTables() {

    }
}
