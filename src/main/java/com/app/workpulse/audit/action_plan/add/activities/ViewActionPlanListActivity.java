/*
 * Lists the action plans recorded against one audit, grouped into category sections shown in a
 * sticky-header grid. onCreate reads the audit, form and location IDs from the extras. A
 * background task then loads the audit's records, flags a newly added question first, and groups
 * the records by category ID for setActionPlans to sort and bind. Adding opens CategoryActivity
 * and editing opens AddActionPlanActivity for a result; onActivityResult patches the list in
 * place, removes an entry or reloads. mIsUpdate records that anything changed and decides what
 * going back returns.
 */
package com.app.workpulse.audit.action_plan.add.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.adapters.ActionPlanListingSectionAdapter;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanType;
import com.app.workpulse.audit.action_plan.add.intents.ActionPlanIntent;
import com.app.workpulse.audit.action_plan.add.interfaces.SectionItemClickListener;
import com.app.workpulse.audit.action_plan.add.sticky_header_recycler_view.StickyHeaderGridLayoutManager;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class ViewActionPlanListActivity extends AppCompatActivity implements View.OnClickListener {

    private String mFormId;
    private RecyclerView mRvActionPlanList;
    private TextView mTvListingHint, mTvActionPlanTitle, mTvDone;
    private String mLocationId;
    /**
     * Relation question IDs from the last finished load, returned on back. Stays null if no load
     * has finished or the audit ID is missing, and is not trimmed when an entry is removed.
     */
    private String[] questionIds;
    private Context mContext;
    private DatabaseManager mDatabaseManager;
    /**
     * Question ID taken from an add result; the next load flags it in the database and then clears
     * it.
     */
    private String mNewAddedQuesId;
    private String mAuditId;
    /**
     * One inner list per category section. Each inner list is non-empty when the loader builds it,
     * which the sort in setActionPlans relies on when it reads get(0).
     */
    private ArrayList<ArrayList<ApRecord>> mTrnActionPlanList = new ArrayList<>();
    /**
     * Count of loaded records shown in the header; each removal decrements it.
     */
    private int mSize = 0;
    private ActionPlanListingSectionAdapter mActionPlanListingSectionAdapter;
    /**
     * Set on any successful edit, add or removal. It makes onBackPressed return RESULT_OK and
     * makes the next load replace mTrnActionPlanList instead of appending to it.
     */
    private boolean mIsUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_action_plan_list);
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        mContext = this;
        mDatabaseManager = DatabaseManager.getInstance();
        Bundle bundle = getIntent().getExtras();
        // Without extras the IDs stay null; the loader then skips the query and the empty-list
        // message is shown.
        if (bundle != null) {
            mAuditId = bundle.getString("extra_audit_id");
            mFormId = bundle.getString("extra_form_id");
            mLocationId = bundle.getString("extra_location_id");
        }
        init();
    }

    private void init() {
        mTvActionPlanTitle = findViewById(R.id.tv_header_title);
        mRvActionPlanList = findViewById(R.id.rv_action_plan_list);
        mTvListingHint = findViewById(R.id.tv_listing_hint);
        findViewById(R.id.fab_add).setOnClickListener(this);
        ImageView ivBack = findViewById(R.id.btn_header_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        mTvDone = findViewById(R.id.tv_header_right);
        mTvDone.setVisibility(View.VISIBLE);
        mTvDone.setText(getResources().getString(R.string.done_button));
        mTvDone.setOnClickListener(this);
        getActionPlanData();
    }

    /**
     * When the activity receives a configuration change itself, rebuilds the layout manager and
     * adapter so the grid picks up the column count for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setActionPlans();
    }

    private void getActionPlanData() {
        new getActionPlanDataAsyncTask(mAuditId, mDatabaseManager).execute();
    }

    /**
     * isMsg true shows the hint text, hides the list and drops the count from the title. False
     * shows the list and hides the hint, leaving the title unchanged.
     */
    private void noActionPlanAvailableMsg(String mMessage, boolean isMsg) {
        if (isMsg) {
            mTvListingHint.setText(mMessage);
            mTvListingHint.setVisibility(View.VISIBLE);
            mRvActionPlanList.setVisibility(View.GONE);
            mTvActionPlanTitle.setText(getResources().getString(R.string.action_plan));
        } else {
            mTvListingHint.setVisibility(View.GONE);
            mRvActionPlanList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActionPlanIntent.RC_EDIT_AP) {
            if (resultCode == RESULT_OK) {
                mIsUpdate = true;
                // A RESULT_OK edit must carry extras; requireNonNull throws otherwise.
                Bundle bundle = Objects.requireNonNull(data).getExtras();
                // The boolean defaults to false when absent, so an edit result without this flag
                // is treated as an update, not a removal.
                if (!Objects.requireNonNull(bundle).getBoolean("extra_removing_from_add_action_plan_screen")) {
                    ApRecord mApRecord = (ApRecord) bundle.getSerializable(ApRecord.class.getCanonicalName());
                    int positionID = 0, subPositionID = 0;
                    // Looks for the section and index whose record has the same relation question
                    // ID as the edited one, so only that grid item is replaced and redrawn.
                    for (int i = 0; i < mTrnActionPlanList.size(); i++) {
                        for (int j = 0; j < mTrnActionPlanList.get(i).size(); j++) {
                            if (StringUtils.compare(mTrnActionPlanList.get(i).get(j).getRelQuestionID(), mApRecord.getRelQuestionID())) {
                                positionID = i;
                                subPositionID = j;
                                break;
                            }
                        }
                    }
                    mTrnActionPlanList.get(positionID).set(subPositionID, mApRecord);
                    mActionPlanListingSectionAdapter.notifySectionItemChanged(positionID, subPositionID);
                } else {
                    // Removal from the edit screen: the question is unflagged for this audit and
                    // dropped from the list only when the database reports a changed row.
                    String questionId = bundle.getString("extra_q_id");
                    long resultCount = mDatabaseManager.updateAuditPlanRecord(mAuditId, questionId, false);
                    if (resultCount > 0) {
                        mIsUpdate = true;
                        removeFromCollectionList(questionId);
                    }
                }
            }
        } else if (requestCode == ActionPlanIntent.RC_ADD_AP) {
            if (resultCode == RESULT_OK) {
                // The new question is flagged inside the loader. Because mIsUpdate is now true,
                // that reload replaces the current sections.
                mNewAddedQuesId = Objects.requireNonNull(Objects.requireNonNull(data).getExtras()).getString("extra_q_id");
                mIsUpdate = true;
                getActionPlanData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With changes, returns RESULT_OK with the question IDs from the last load (possibly null)
        // and the update flag; without changes the caller gets RESULT_CANCELED.
        if (mIsUpdate) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("extra_question_ids", questionIds);
            returnIntent.putExtra("extra_data_updated", mIsUpdate);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_back:
            // The header Done text behaves the same as the back arrow.
            case R.id.tv_header_right:
                onBackPressed();
                break;

            case R.id.fab_add:
                // A fresh record holds only the form, audit and location IDs. CategoryActivity
                // receives it under the ApRecord canonical class name, the same key
                // ActionPlanTitleListActivity reads.
                ApRecord mApRecord = new ApRecord();
                mApRecord.setFormId(mFormId);
                mApRecord.setAuditId(mAuditId);
                mApRecord.setLocationId(mLocationId);
                ActionPlanIntent mIntent = new ActionPlanIntent(mContext, CategoryActivity.class);
                mIntent.putExtra("extra_action_plan_type", ActionPlanType.AUDIT_BASED);
                mIntent.putExtra("extra_action_plan_mode", ActionPlanMode.ADD);
                mIntent.putExtra(ApRecord.class.getCanonicalName(), mApRecord);
                startActivityForResult(mIntent, ActionPlanIntent.RC_ADD_AP);
                break;
        }
    }

    /**
     * Decrements the count and updates the title, then removes the first record with this question
     * ID from each section and drops any section left empty. For example, mSize 3 makes the title
     * show a count of 2, while mSize 1 falls back to the plain title.
     */
    private void removeFromCollectionList(String mQuesID) {
        mSize--;
        if (mSize > 0) {
            mTvActionPlanTitle.setText(getResources().getString(R.string.action_plan_with_count, mSize));
        } else {
            mTvActionPlanTitle.setText(getResources().getString(R.string.action_plan));
        }
        for (int i = 0; i < mTrnActionPlanList.size(); i++) {
            for (int j = 0; j < mTrnActionPlanList.get(i).size(); j++) {
                if (StringUtils.compare(mTrnActionPlanList.get(i).get(j).getRelQuestionID(), mQuesID)) {
                    mTrnActionPlanList.get(i).remove(j);
                    break;
                }
            }
            if (mTrnActionPlanList.get(i).size() == 0) {
                mTrnActionPlanList.remove(i);
            }
        }
        // Refreshes every section, since a whole section may have disappeared.
        mActionPlanListingSectionAdapter.notifyAllSectionsDataSetChanged();
    }

    /**
     * Called after each load with records and on a configuration change; it builds a new layout
     * manager and adapter each time rather than updating the existing ones.
     */
    private void setActionPlans() {
        int noOfColumn = DeviceUtil.getNoOfColumn(mContext);
        StickyHeaderGridLayoutManager mGridLayoutManager = new StickyHeaderGridLayoutManager(noOfColumn);
        mGridLayoutManager.setHeaderBottomOverlapMargin(5);
        mRvActionPlanList.setLayoutManager(mGridLayoutManager);
        mRvActionPlanList.setItemAnimator(new DefaultItemAnimator());
        mTvActionPlanTitle.setText(getResources().getString(R.string.action_plan_with_count, mSize));
        mRvActionPlanList.setVisibility(View.VISIBLE);
        // Orders sections by their first record's sequence, then by category name using
        // case-sensitive compareTo. For example, first sequences 2 and 1 put the section with 1
        // first; with equal sequences, Fire comes before Safety.
        Collections.sort(mTrnActionPlanList, (o1, o2) -> {
            int ret = o1.get(0).getSequence() - o2.get(0).getSequence();
            if (ret != 0)
                return ret;
            ret = o1.get(0).getCatName().compareTo(o2.get(0).getCatName());
            return ret;
        });
        mActionPlanListingSectionAdapter = new ActionPlanListingSectionAdapter(mContext, mTrnActionPlanList);
        mActionPlanListingSectionAdapter.setNoOfColumn(noOfColumn);
        mRvActionPlanList.setAdapter(mActionPlanListingSectionAdapter);
        mActionPlanListingSectionAdapter.setOnItemClickListener(new ActionPlanSectionItemClickListener());
    }

    /**
     * Unflags the question for the audit. The list shrinks and mIsUpdate is set only when the
     * update changed at least one row.
     */
    private void updateApFlag(String mAuditId, String mQuesID) {
        long resultCount = mDatabaseManager.updateAuditPlanRecord(mAuditId, mQuesID, false);
        if (resultCount > 0) {
            mIsUpdate = true;
            removeFromCollectionList(mQuesID);
        }
    }

    private class ActionPlanSectionItemClickListener implements SectionItemClickListener {
        @Override
        public void sectionItemEditEvent(ApRecord mApRecord) {
            // Opens AddActionPlanActivity in EDIT mode; its RC_EDIT_AP result is handled in
            // onActivityResult.
            if (mTrnActionPlanList.size() > 0) {
                ActionPlanIntent mIntent = new ActionPlanIntent(mContext, AddActionPlanActivity.class);
                mIntent.putExtra("extra_action_plan_type", ActionPlanType.AUDIT_BASED);
                mIntent.putExtra("extra_action_plan_mode", ActionPlanMode.EDIT);
                mIntent.putExtra(ApRecord.class.getCanonicalName(), mApRecord);
                startActivityForResult(mIntent, ActionPlanIntent.RC_EDIT_AP);
            }
        }

        @Override
        public void sectionItemRemoveEvent(ApRecord mApRecord) {
            if (mTrnActionPlanList.size() > 0) {
                // The action plan data is deleted first. The question is unflagged and removed
                // from the list only if that delete affected rows.
                if (mDatabaseManager.deleteActionPlanData(mApRecord) > 0) {
                    updateApFlag(mApRecord.getAuditId(), mApRecord.getRelQuestionID());
                }
            }
        }

        @Override
        public void noItemAvailable(boolean isNoItemAvailable) {
            noActionPlanAvailableMsg(getResources().getString(R.string.no_action_plan), isNoItemAvailable);
        }
    }

    /**
     * Loads and groups records off the main thread into the task's own fields; onPostExecute
     * copies them into the activity on the main thread.
     */
    private class getActionPlanDataAsyncTask extends AsyncTask<Void, Void, Void> {
        private String auditId;
        private DatabaseManager databaseManager;
        private final ArrayList<ArrayList<ApRecord>> sections = new ArrayList<>();
        private int size;
        private String[] ids;

        private getActionPlanDataAsyncTask(String mAuditId, DatabaseManager mDatabaseManager) {
            this.auditId = mAuditId;
            this.databaseManager = mDatabaseManager;
        }

        @Override
        protected Void doInBackground(Void... mVoid) {
            ArrayList<ApRecord> mTrnList = new ArrayList<>();

            // A question added through RC_ADD_AP is flagged first, so the listing query below
            // includes it.
            if (mNewAddedQuesId != null) {
                mDatabaseManager.updateAuditPlanRecord(mAuditId, mNewAddedQuesId, true);
                mNewAddedQuesId = null;
            }
            if (auditId != null) {
                // Records for this audit and form. When auditId is null, size stays 0 and ids
                // stays null, so onPostExecute keeps the previous values.
                mTrnList = databaseManager.getActionPlanListing(auditId, mFormId);
                size = mTrnList.size();
                ids = new String[mTrnList.size()];
                for (int i = 0; i < mTrnList.size(); i++) {
                    ids[i] = mTrnList.get(i).getRelQuestionID();
                }
            }

            // Group the records by category
            Set<String> cateIds = new HashSet<>();
            // The category IDs go into a HashSet, which has no order, so sections come out in
            // arbitrary order until setActionPlans sorts them.
            for (ApRecord item : mTrnList) {
                cateIds.add(item.getCatID());
            }
            for (String mCatID : cateIds) {
                ArrayList<ApRecord> groups = new ArrayList<>();
                for (int j = 0; j < mTrnList.size(); j++) {
                    if (mTrnList.get(j).getCatID().equalsIgnoreCase(mCatID)) {
                        groups.add(mTrnList.get(j));
                    }
                }
                // Records within a section follow ApRecord's own natural ordering.
                Collections.sort(groups);
                sections.add(groups);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void mVoid) {
            super.onPostExecute(mVoid);
            // ids is null only when auditId was null; in that case the count and question IDs are
            // left unchanged.
            if (ids != null) {
                mSize = size;
                questionIds = ids;
            }
            // After any change the old sections are discarded, so a reload does not append
            // duplicates. On the first load the list is empty and the sections are simply
            // appended.
            if (mIsUpdate) {
                mTrnActionPlanList = new ArrayList<>();
            }
            mTrnActionPlanList.addAll(sections);
            mTvListingHint.setVisibility(View.GONE);
            // Sections exist only when records were found; otherwise the empty message replaces
            // the grid.
            if (!mTrnActionPlanList.isEmpty()) {
                setActionPlans();
            } else {
                noActionPlanAvailableMsg(getResources().getString(R.string.no_action_plan), true);
            }

        }
    }
}
