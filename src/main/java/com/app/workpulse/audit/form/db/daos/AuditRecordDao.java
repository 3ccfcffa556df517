/*
 * Declares the Room queries for the AuditRecord table: an insert, lookups by audit_id or by
 * status, update flag and user, single-column time updates, and deletes.
 */
package com.app.workpulse.audit.form.db.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.app.workpulse.audit.form.db.entities.AuditRecord;

import java.util.List;

@Dao
public interface AuditRecordDao {
    /**
     * A clashing row is replaced, and the new rowid is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AuditRecord auditRecord);

    @Query("SELECT * from AuditRecord")
    List<AuditRecord> getAllAudits();

    /**
     * Returns null when no row has the given audit_id.
     */
    @Query("SELECT * from AuditRecord WHERE audit_id = :audit_id")
    AuditRecord getAudit(String audit_id);

    @Query("SELECT start_date from AuditRecord WHERE audit_id = :audit_id")
    String getAuditStartTime(String audit_id);

    /**
     * Room binds is_updated as 1 or 0, since SQLite stores booleans as integers.
     */
    @Query("SELECT * from AuditRecord where status = :status AND is_updated = :is_updated AND user_id = :user_id ")
    List<AuditRecord> loadPendingAudits(int status, boolean is_updated, String user_id);

    @Query("SELECT * from AuditRecord WHERE audit_id = :audit_id")
    AuditRecord loadAuditInfo(String audit_id);

    /**
     * The result is the number of rows changed, which is 0 when audit_id matches no row.
     */
    @Query("Update AuditRecord SET updated_time =  :updated_time WHERE audit_id = :audit_id")
    int updateUpdateTime(String audit_id, String updated_time);

    @Query("Update AuditRecord SET start_date =  :start_date WHERE audit_id = :audit_id")
    int updateStartTime(String audit_id, String start_date);

    @Query("Update AuditRecord SET end_date =  :end_date WHERE audit_id = :audit_id")
    int updateEndTime(String audit_id, String end_date);

    @Query("DELETE FROM AuditRecord WHERE audit_id = :audit_id")
    int deleteAudit(String audit_id);

    @Query("DELETE FROM AuditRecord")
    void deleteAll();

}
