/*
 * Stores and reads audits, their per-question answers, media attachments and summaries through the
 * Room DAOs of the shared AuditRoomDatabase; the form's question lists come from DatabaseManager's
 * master tables. Reads and a few writes run on the caller's thread. Inserts and answer updates go
 * to AsyncTask background threads and return before the write ends, so a read right after them may
 * not yet see the new rows. Creating a full audit record also seeds one empty question record for
 * each visible main and linked question of its form.
 */
package com.app.workpulse.audit.form.db;

import android.app.Application;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.daos.AuditRecordDao;
import com.app.workpulse.audit.form.db.daos.MediaAttachmentDao;
import com.app.workpulse.audit.form.db.daos.QueRecordDao;
import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.db.entities.Summary;
import com.app.workpulse.audit.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 *  Insert and Retrieve operation from room database.
 **/
public class AuditRepository {

    private static final String TAG = AuditRepository.class.getCanonicalName();
    private AuditRecordDao mAuditDao;
    private QueRecordDao mQueRecordDao;
    private MediaAttachmentDao mMediaAttachmentDao;
    /**
     * Package-visible, because the inner question-insert tasks and the summary methods fetch their
     * DAOs from it on each call instead of using the cached fields.
     */
    AuditRoomDatabase db;

    /**
     * DAOs are fetched once here and shared by every task this repository starts.
     */
    public AuditRepository(Application application) {

        db = AuditRoomDatabase.getDatabase(application);

        mAuditDao = db.auditDao();
        mQueRecordDao = db.queRecordDao();
        mMediaAttachmentDao = db.mediaAttachmentDao();
    }

    /**
     * Runs on the calling thread, which the database permits through allowMainThreadQueries.
     */
    public AuditRecord getAuditInfo(String auditId) {
        return mAuditDao.getAudit(auditId);
    }

    /**Get Audit start time*/
    public String getAuditStartTime(String auditId)    {
        return mAuditDao.getAuditStartTime(auditId);
    }

    /**Get all questions and its answer recorded for an audit*/
    public List<QueRecord> getAnswerList(String auditId) {
        return mQueRecordDao.getAuditAnswers(auditId);
    }

    public boolean isMediaAttached(String auditId, String questionId) {
        return mQueRecordDao.isMediaAttached(auditId, questionId);
    }

    public List<QueRecord> getAnswerList(String auditId, String []queIds) {
        return mQueRecordDao.getAnswers(auditId, queIds);
    }

    /**
     * Note the argument order: question id first, then audit id, the reverse of most methods here.
     */
    public String getAnswer(String questionId, String auditId) {
        return mQueRecordDao.getAnswer(questionId, auditId);
    }

    /**Insert the audit basic details in database*/
    public void insertNewAuditData(AuditRecord data) {
        // Only the audit row is written; no question records are created, unlike
        // insertAuditRecord.
        new InsertAsyncTask(mAuditDao).execute(data);
    }


    /**Insert the audit basic details and its question records in database*/
    public void insertAuditRecord(AuditRecord data) {
        new InsertAuditRecordAsyncTask(mAuditDao, mQueRecordDao).execute(data);
    }

    /**
     * Runs on the caller's thread, unlike the AsyncTask-based inserts above.
     */
    public void insertSummaryRecord(Summary data) {
        db.summaryDao().insert(data);
    }

    public boolean isExist(String auditId) {
        // A count of 1 or more gives true; 0 gives false.
        return db.summaryDao().getCount(auditId) >0;
    }

    public String getSummary(String auditId) {
        return db.summaryDao().getSummary(auditId);
    }
    /**Update the answer of a question record*/
    public void updateAnswerRecord(QueRecord data) {
        // The record is handed over through the constructor, so execute is called with no
        // arguments.
        new UpdateAnswerAsyncTask(mQueRecordDao, data).execute();
    }

    /**Update the audit updation date time*/
    public int updateAuditUpdateTime(String auditId, String updateTime) {
        // Synchronous; returns the row count reported by the DAO.
        return mAuditDao.updateUpdateTime(auditId, updateTime);
    }

    /**Get question and answer list grouped by category*/
    public ArrayList<Category> getMstQueAnsGrpByCat(String auditId, String formId) {
        // Reads from DatabaseManager's master tables rather than the Room database.
        return DatabaseManager.getInstance().getMstQueAnswers(auditId, formId);
    }

    public void deleteQuestionMedia(String auditId, String questionId) {
        mMediaAttachmentDao.deleteQuestionMedia(auditId, questionId);
    }

    /**Insert a single question record*/
    public void insertQuestionRecord(QueRecord queRecord){
        // Non-static inner task, so it reads the outer db field when it runs.
        new InsertQuestionRecord().execute(queRecord);
    }

    public void insertQuestionRecords(ArrayList<QueRecord> queRecord){
        new InsertQuestionRecords().execute(queRecord);
    }


    public List<MediaAttachment> getMediaAttachments(String auditId, String questionId) {
        return mMediaAttachmentDao.getMediaAttachments(auditId, questionId);
    }


    /**
     * Static, so it keeps only the DAO and no link to the repository.
     */
    private static class InsertAsyncTask extends AsyncTask<AuditRecord, Void, Void> {

        private AuditRecordDao mRoomAuditDao;

        InsertAsyncTask(AuditRecordDao auditDao) {
            mRoomAuditDao = auditDao;
        }

        @Override
        protected Void doInBackground(final AuditRecord... data) {
            // Only the first argument is inserted; the DAO's return value is only logged.
            Log.i(TAG, "New Audit inserted, records: " + mRoomAuditDao.insert(data[0]));
            return null;
        }
    }

    private static class InsertAuditRecordAsyncTask extends AsyncTask<AuditRecord, Void, Void> {

        private AuditRecordDao mRoomAuditDao;
        private QueRecordDao mQueRecordDao;

        InsertAuditRecordAsyncTask(AuditRecordDao auditDao, QueRecordDao queRecordDao) {
            mRoomAuditDao = auditDao;
            mQueRecordDao = queRecordDao;
        }

        @Override
        protected Void doInBackground(final AuditRecord... data) {
            // Both ids come from the first record; any further records passed to execute are
            // ignored.
            String auditId = data[0].getAuditId();
            String formId = data[0].getFormId();

            Log.i(TAG, "## New Audit:" +auditId +" inserted, records: " + mRoomAuditDao.insert(data[0]));

            // Only questions whose showQuestion is above 0 get a record; 0 or negative are
            // skipped.
            String sqlQuery = "SELECT questionId FROM " +DatabaseManager.TABLE_MST_FORM_DETAIL +
                    " WHERE formId = ? AND showQuestion > 0";
            Cursor cursor = null;
            try {
                // This query runs on DatabaseManager's own database, not the Room database that
                // the question records go into.
                cursor = DatabaseManager.getInstance().getWritableDatabase().rawQuery(sqlQuery, new String[]{formId});
                int totalMainQuestions = cursor.getCount();
                Log.i(TAG, "## Main Question Count: " +totalMainQuestions);

                // With zero rows the loop is skipped and no records are added.
                if (totalMainQuestions!=0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String mainQuestionId = cursor.getString(cursor.getColumnIndex("questionId"));
                            // One empty record per question: a form with 3 visible main questions
                            // yields 3 records for this audit.
                            QueRecord queRecord = new QueRecord(mainQuestionId, auditId);
                            mQueRecordDao.insert(queRecord);
                        } while (cursor.moveToNext());
                    }
                }

                if(cursor != null)
                    cursor.close();
            }catch (Exception e) {
                Log.e(TAG, " "+ e.getMessage());
            }


            // Same seeding for the form's linked (child) questions, reusing the cursor variable.
            sqlQuery = "SELECT questionId FROM " +DatabaseManager.TABLE_MST_LINKED_QUESTION +
                    " WHERE formId = ? AND showQuestion > 0";
            try {
                cursor = DatabaseManager.getInstance().getWritableDatabase().rawQuery(sqlQuery, new String[]{formId});
                int totalChildQuestions = cursor.getCount();
                Log.i(TAG, "## Child Question Count: " +totalChildQuestions);
                if (totalChildQuestions!=0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String childQuestionID = cursor.getString(cursor.getColumnIndex("questionId"));
                            QueRecord queRecord = new QueRecord(childQuestionID, auditId);
                            mQueRecordDao.insert(queRecord);
                        } while (cursor.moveToNext());
                    }
                }

                if(cursor != null)
                    cursor.close();
            }catch (Exception e) {
                Log.e(TAG, " "+ e.getMessage());
            }


            return null;
        }
    }


    /**
     * Public but non-static, so it can only be created through a repository instance.
     */
    public class InsertQuestionRecord extends AsyncTask<QueRecord, Void, Void> {

        @Override
        protected Void doInBackground(QueRecord... data) {
            Log.i(TAG, "## Question record: " + db.queRecordDao().insert(data[0]));
            return null;
        }
    }

    public class InsertQuestionRecords extends AsyncTask<ArrayList<QueRecord>, Void, Void> {

        @Override
        protected Void doInBackground(ArrayList<QueRecord>... data) {
            // The whole list goes to the DAO in a single insert call.
            Log.i(TAG, "## Question record: " + db.queRecordDao().insert(data[0]));
            return null;
        }
    }

    private class UpdateAnswerAsyncTask extends AsyncTask<QueRecord, Void, Void> {

        private QueRecordDao queRecordDao ;
        private QueRecord queRecord;

        UpdateAnswerAsyncTask(QueRecordDao queRecordDao, QueRecord queRecord) {
            this.queRecordDao = queRecordDao ;
            this.queRecord = queRecord;
        }

        @Override
        protected Void doInBackground(QueRecord... data) {
            // With a null record the task does nothing.
            if (queRecord != null) {
                Log.i(TAG, "## Answer detail: " + queRecord.getAnswerId() + " : "+queRecord.getAnswer());
                // Sets answer id, answer, the NA flag, update time and device flag on the row
                // matching both question id and audit id.
                Log.i(TAG, "## Answer Updated, record: " + queRecordDao.updateAnswer(
                        queRecord.getAnswerId(), queRecord.getAnswer(), queRecord.isMarkAsNa(), queRecord.getUpdateDateTime(), queRecord.isRecordByDevice(),
                        queRecord.getQuestionId(), queRecord.getAuditId()));
            }
            return null;
        }
    }
}
