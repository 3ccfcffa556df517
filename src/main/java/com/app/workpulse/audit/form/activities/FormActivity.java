/*
 * Runs one audit form screen from opening to submission. onCreate calls the ActivityInitializer
 * steps in a fixed order, so that AuditDataModel, the in-memory tree of categories, questions and
 * answers, exists before the views, AuditViewModel and MultipleQuestionAdapter are built and
 * filled. Each user event on a question updates its QueRecord and persists it through the view
 * model or DatabaseManager; notifyAdapter then decides how much of the list to rebind, and
 * refreshHeader recounts progress. Submitting checks timers and required signatures, needs a
 * connection, and uploads pending media through ImageUploadTask, whose callback sends the audit
 * with AuditSubmissionTask; a 200 reply deletes the local copy. Results from plan and media
 * screens come back through onActivityResult, and a one-reading location check for geofenced forms
 * comes back through the LocationManager callbacks.
 */
package com.app.workpulse.audit.form.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.MainActivity;
import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.activities.AddActionPlanActivity;
import com.app.workpulse.audit.action_plan.add.activities.CategoryActivity;
import com.app.workpulse.audit.action_plan.add.activities.ViewActionPlanListActivity;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanType;
import com.app.workpulse.audit.action_plan.add.intents.ActionPlanIntent;
import com.app.workpulse.audit.action_plan.view.activities.ActionPlanDetailActivity;
import com.app.workpulse.audit.action_plan.view.intents.ActionPlanDetailIntent;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.adapters.MultipleQuestionAdapter;
import com.app.workpulse.audit.form.adapters.SummaryQueAdapter;
import com.app.workpulse.audit.form.db.entities.ApRecord;
import com.app.workpulse.audit.form.db.entities.AuditRecord;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.form.db.entities.QueRecord;
import com.app.workpulse.audit.form.db.entities.Summary;
import com.app.workpulse.audit.form.db.threads.InsertAuditDetailTask;
import com.app.workpulse.audit.form.db.threads.ResetDBQuestionAsyncTask;
import com.app.workpulse.audit.form.dto.ImageIntentDto;
import com.app.workpulse.audit.form.dto.ResetQuestionDto;
import com.app.workpulse.audit.form.dto.ResponseDto;
import com.app.workpulse.audit.form.exceptions.ValidationException;
import com.app.workpulse.audit.form.interfaces.ActivityInitializer;
import com.app.workpulse.audit.form.interfaces.AuditSubmissionListener;
import com.app.workpulse.audit.form.interfaces.CategoryActionListener;
import com.app.workpulse.audit.form.interfaces.QuestionActionListener;
import com.app.workpulse.audit.form.interfaces.RequestValidator;
import com.app.workpulse.audit.form.interfaces.SummaryActionListener;
import com.app.workpulse.audit.form.interfaces.TimerValidator;
import com.app.workpulse.audit.form.threads.AuditSubmissionTask;
import com.app.workpulse.audit.form.threads.TimerQueHandler;
import com.app.workpulse.audit.form.values.AuditFillMode;
import com.app.workpulse.audit.form.values.QueActionEvent;
import com.app.workpulse.audit.form.values.QuestionType;
import com.app.workpulse.audit.form.viewmodels.AuditDataModel;
import com.app.workpulse.audit.form.viewmodels.AuditViewModel;
import com.app.workpulse.audit.form.views.viewmodels.ViewGroupViewModel;
import com.app.workpulse.audit.form.views.viewmodels.WidgetHeaderViewModel;
import com.app.workpulse.audit.geo.GeofenceErrorMessages;
import com.app.workpulse.audit.geo.LocationManager;
import com.app.workpulse.audit.handlers.GetApiDataTask;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.media_attachment.AttachmentView;
import com.app.workpulse.audit.media_attachment.constants.AttachmentMode;
import com.app.workpulse.audit.model.Category;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.model.QuestionEntity;
import com.app.workpulse.audit.model.response.GetAuditDetailsResponse;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.services.ImageUploadInterface;
import com.app.workpulse.audit.util.AnalyticsUtil;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.util.FolderUtil;
import com.app.workpulse.audit.util.ImageUploadTask;
import com.app.workpulse.audit.util.NetworkDetector;
import com.app.workpulse.audit.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The audit form: one section per category of the form, each answer saved to the Room tables as
 * soon as it changes. New, resumed, validation and edited audits are opened from the extras that
 * AuditDataModel reads; the audit is left in progress with Save or Back, or submitted.
 */
public class FormActivity extends AppPermissionManager implements ActivityInitializer, QuestionActionListener,
        CategoryActionListener, SummaryActionListener, TimerValidator, AuditSubmissionListener, ImageUploadInterface,
        AttachmentView.AttachmentViewInterface, LocationManager.LocationCallback {

    /**
     * Request code for the plan list screen. Its result shares the refresh branch that add and
     * edit results fall into in onActivityResult.
     */
    private static final int RC_VIEW_AP_LIST = 113;
    private AuditDataModel mDm;
    private AuditViewModel mViewModel;
    private MultipleQuestionAdapter mAdapter;
    private RecyclerView mRvQuestions;
    private TextView mTvProgress, mTvActionPlans;
    private ProgressBar mPbProgress;
    private View mLayAttachmentPanel;
    private AttachmentView mAttachmentView;
    /**
     * The question whose media the attachment panel shows.
     */
    private ImageIntentDto mImageIntentDto;
    /**
     * Set once from the fill mode: true for NEW_VALIDATION and EDIT_VALIDATION. It decides whether
     * the summary is loaded and which analytics event goes out, and it is passed to the adapter
     * and to the header view models.
     */
    private boolean mIsValidationAudit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        // This must run first, because every step below reads mDm.
        getIntentData(getIntent());
        initAppbar();
        initViews();
        // Builds the view model and the adapter that setConfigurations then attaches, so it has to
        // come between initViews and that call.
        initDataParams();
        setConfigurations();
        setListeners();
        // This runs last because it fills the adapter and header views created above; in edit mode
        // the filling happens later, inside a network callback.
        populateData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification opened while the form is on top starts the form again with its audit.
        setIntent(intent);
        recreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the question timers and the location updates so they do not outlive the screen.
        new TimerQueHandler().removeTimers();
        LocationManager.getInstance().stop();
    }

    //region ActivityInitializer

    @Override
    public void getIntentData(Intent intent) {
        mDm = new AuditDataModel(intent);
        // Room queries, media folders and the adapter are all keyed by the audit id, so one is
        // assigned here before any of them run.
        mDm.generateAuditIdIfMissing();
        // The form type id, as text, is what sendAudit later passes as the audit type.
        mDm.setAuditType(String.valueOf(mDm.getFormTypeId()));
        mIsValidationAudit = mDm.getAuditFillMode() == AuditFillMode.NEW_VALIDATION || mDm.getAuditFillMode() == AuditFillMode.EDIT_VALIDATION;
    }

    @Override
    public void initAppbar() {
        ((TextView) findViewById(R.id.tv_header_title)).setText(mDm.getActivityTitle());
        // The header arrow goes through onBackPressed, so it gets the same panel, discard and save
        // handling as the system back button.
        findViewById(R.id.btn_header_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void initViews() {
        mRvQuestions = findViewById(R.id.rv_questions);
        mTvProgress = findViewById(R.id.tv_audit_progress);
        mPbProgress = findViewById(R.id.pb_audit_progress);
        mTvActionPlans = findViewById(R.id.tv_action_plans);
        mLayAttachmentPanel = findViewById(R.id.lay_attachment_panel);
    }

    @Override
    public void initDataParams() {
        mViewModel = new ViewModelProvider(this).get(AuditViewModel.class);
        mViewModel.setAuditDataModel(mDm);
        mAdapter = new MultipleQuestionAdapter(mDm.getAuditId(), mDm.getLocationId(), mIsValidationAudit);
    }

    @Override
    public void setConfigurations() {
        mRvQuestions.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed for each of the adapter's three listeners.
        mAdapter.setListeners(this, this, this);
        mRvQuestions.setAdapter(mAdapter);
        // An edit is not kept for later: leaving it drops the local copy.
        findViewById(R.id.btn_save_audit).setVisibility(mDm.isEditMode() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setListeners() {
        // Save has no logic of its own. It runs the back path, which, in a non-edit audit with no
        // timer running, shows the saved message and closes.
        findViewById(R.id.btn_save_audit).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_submit_audit).setOnClickListener(v -> submitAudit());
        findViewById(R.id.btn_attachment_done).setOnClickListener(v -> closeAttachments());
        mTvActionPlans.setOnClickListener(v -> {
            Intent intent = new Intent(this, ViewActionPlanListActivity.class);
            intent.putExtra(ActionPlanIntent.EXTRA_AUDIT_ID, mDm.getAuditId());
            intent.putExtra(ActionPlanIntent.EXTRA_FORM_ID, mDm.getFormId());
            intent.putExtra(ActionPlanIntent.EXTRA_LOCATION_ID, mDm.getLocationId());
            // The result of this screen arrives in onActivityResult under RC_VIEW_AP_LIST.
            startActivityForResult(intent, RC_VIEW_AP_LIST);
        });
    }

    @Override
    public void populateData() {
        if (mDm.isEditMode()) {
            // An expired edit is refused before anything is downloaded.
            if (mDm.isAuditExpired()) {
                DailogService.showAlertDialog(this, getString(R.string.alert), Constant.AUDIT_EDITING_EXPIRED, this::finish);
                return;
            }
            // Edit mode rebuilds the local audit from the server copy: it fetches the details,
            // keeps the schedule id, writes the details to Room with InsertAuditDetailTask, and
            // only then loads the questions.
            new GetApiDataTask(this, new APIPreference(this).getAPIUrl() + Constant.AUDIT_DETAILS + mDm.getAuditId(), response -> {
                if (response.getStatusCode() == 200) {
                    GetAuditDetailsResponse details = new Gson().fromJson(response.getJsonString(), GetAuditDetailsResponse.class);
                    // The schedule id is kept because onBackPressed picks its message by it and
                    // sendAudit sends it.
                    mDm.setScheduleId(details.getScheduleFormId());
                    new InsertAuditDetailTask(this, recordId -> {
                        // A negative record id means the details could not be written, so the form
                        // closes after the alert instead of showing an empty audit.
                        if (recordId < 0) {
                            DailogService.showAlertDialog(this, getString(R.string.alert), Constant.AUDIT_DETAIL_PARSING_FAIL_MSG, this::finish);
                        } else {
                            loadQuestions();
                        }
                    }).execute(details);
                } else {
                    // On a non-200 reply only the error dialog shows, and the question list stays
                    // empty.
                    DailogService.errorDialog(this, response.getJsonString(), response.getStatusCode());
                }
            }).execute("");
            // For an edit, the questions load from the callback above, so the local-start path
            // below must not run.
            return;
        }
        String startTime = mViewModel.getAuditStartTime(mDm.getAuditId());
        // A null start time means no audit record exists yet for this id; a saved start time means
        // the audit is being resumed.
        if (startTime == null) {
            // A new audit: its record and one empty record per question.
            mViewModel.insertAuditRecord(mDm.getAuditRecordModel());
        } else if (mDm.isAdhocAudit() && DateService.isAuditExpired(startTime)) {
            // Only an ad hoc audit past its expiry is closed; a resumed scheduled audit continues
            // whatever its start time.
            DailogService.showAlertDialog(this, getString(R.string.alert), Constant.AUDIT_EXPIRED_MSG, this::finish);
            return;
        }
        // New and resumed audits both load their questions from Room here.
        loadQuestions();
    }

    //endregion

    private void loadQuestions() {
        // Merges the master questions, grouped by category, with this audit's saved answers into
        // mDm's tree, which the adapter then shows.
        mDm.prepareQuestionListWithAnswer(mViewModel.getMstQueAnsGrpByCat(mDm.getAuditId(), mDm.getFormId()), mViewModel.getAnswerList(mDm.getAuditId()));
        mAdapter.setData(mDm.getCatListWithSubParams());
        refreshHeader();
        // The plain list is shown first; once the summary is ready, the adapter data is set again.
        if (mIsValidationAudit) {
            loadSummary();
        }
    }

    /**
     * The reviewed audit is fetched once and kept in the Summary table.
     */
    private void loadSummary() {
        // A stored summary is reused without a request.
        if (mViewModel.isSummaryExist(mDm.getAuditId())) {
            showSummary();
            return;
        }
        // The server copy is fetched by a second audit id held in mDm.
        new GetApiDataTask(this, new APIPreference(this).getAPIUrl() + Constant.AUDIT_DETAILS + mDm.getReviewAuditId(), response -> {
            if (response.getStatusCode() == 200) {
                // The summary is stored under this audit's id, not the fetched one, because that
                // is the key isSummaryExist checks the next time the form opens.
                mViewModel.insert(new Summary(mDm.getAuditId(), response.getJsonString()));
                showSummary();
            } else {
                DailogService.errorDialog(this, response.getJsonString(), response.getStatusCode());
            }
        }).execute("");
    }

    private void showSummary() {
        mDm.prepareQuestionListWithSummary(mViewModel.getSummary(mDm.getAuditId()));
        mAdapter.setData(mDm.getCatListWithSubParams());
    }

    private void refreshHeader() {
        // Example: 12 questions with 7 answered give a bar with max 12 at progress 7, and the
        // progress text is filled with 7 and 12.
        int total = mDm.getTotalQuestionsCounts(), answered = mDm.getTotalAnsweredQuestion();
        mTvProgress.setText(getString(R.string.form_progress, answered, total));
        mPbProgress.setMax(total);
        mPbProgress.setProgress(answered);
        // The plan link is hidden for forms without plan support, but its count text is still set.
        mTvActionPlans.setVisibility(mDm.supportedAp() ? View.VISIBLE : View.GONE);
        mTvActionPlans.setText(getString(R.string.action_plan_with_count, mDm.getActionPlanCount()));
    }

    //region Saving answers

    /**
     * Saves the answer, the audit's update time and the derived parent it feeds.
     */
    private void updateRecord(QuestionEntity questionEntity) {
        // One timestamp serves both the record and the audit, so they carry the same update time.
        String now = DateService.getCurrentDateString(DateService.DATE_FORMAT_YYYYMMDDHHmmss);
        questionEntity.getQueRecord().setUpdateDateTime(now);
        mViewModel.updateAnswerRecord(questionEntity.getQueRecord());
        mViewModel.updateAuditUpdateTime(mDm.getAuditId(), now);
        // This runs after the answer is stored, so the derived parent is recomputed from the new
        // value.
        mViewModel.updateDerivedQuestionAnswerData(questionEntity);
    }

    /**
     * The children shown under a question follow its current answer.
     */
    private void refreshChildren(QuestionEntity questionEntity) {
        // The children appended for the old answer are removed before those for the current answer
        // are added, so switching answers does not keep the old answer's children.
        mDm.removeAppendQuestions(questionEntity.getQuestionId());
        mDm.appendChildQuestions(questionEntity.getQuestionId());
    }

    /**
     * Saves a question whose N/A mark the view model has set, with the children it cleared.
     */
    private void saveNa(QuestionEntity questionEntity) {
        // Children are refreshed first, so the loop writes the children attached after the N/A
        // mark; the parent is saved last.
        refreshChildren(questionEntity);
        for (QuestionEntity child : questionEntity.getAllChildQuestions()) {
            updateRecord(child);
        }
        updateRecord(questionEntity);
    }

    private void notifyAdapter(QuestionEntity questionEntity, QueActionEvent event) {
        // The parent is looked up for every event, but only the WITH_PARENT cases use it.
        QuestionEntity parent = mDm.getQuestionEntity(questionEntity.getParentQuestionId());
        // The question type maps the event and the parent type to how much of the list to redraw.
        // Two cases have no break: CURRENT_ITEM_HEADER_WITH_PARENT redraws the parent's header and
        // falls into HEADER for this question, and CURRENT_ITEM_WITH_PARENT rebinds the parent and
        // falls into CURRENT_ITEM.
        switch (QuestionType.valueOf(questionEntity.getQuestionTypeId()).getNotifyAdapter(event, questionEntity.getParentQuestionType())) {
            case CURRENT_ITEM_HEADER_WITH_PARENT:
                refreshItem(parent, true);
            case HEADER:
                refreshItem(questionEntity, true);
                break;
            case CURRENT_ITEM_WITH_PARENT:
                refreshItem(parent, false);
            case CURRENT_ITEM:
                refreshItem(questionEntity, false);
                break;
            case CURRENT_SECTION:
            // A change to one section and a change to all sections are handled alike: the whole
            // list is set again.
            case ALL_SECTIONS:
                mAdapter.setData(mDm.getCatListWithSubParams());
                break;
        }
        // The header is recounted after every event, since any of them can change the answered
        // count.
        refreshHeader();
    }

    /**
     * Rebinds a question's row, or only its header icons so that an input being typed in keeps
     * its state.
     */
    private void refreshItem(QuestionEntity questionEntity, boolean headerOnly) {
        // position[0] is the section and position[1] the item within it; the adapter turns the
        // pair into a flat position.
        int[] position = mDm.getAdapterSectionPosition(questionEntity.getQuestionId());
        int adapterPosition = mAdapter.getAdapterPositionForSectionItem(position[0], position[1]);
        if (!headerOnly) {
            mAdapter.notifyItemChanged(adapterPosition);
            return;
        }
        // findViewHolderForAdapterPosition gives null for a row that is not laid out; instanceof
        // is then false and no header is set.
        RecyclerView.ViewHolder holder = mRvQuestions.findViewHolderForAdapterPosition(adapterPosition);
        if (holder instanceof MultipleQuestionAdapter.WidgetViewHolder) {
            ((MultipleQuestionAdapter.WidgetViewHolder) holder).layWidgetHeader.setViewModel(new WidgetHeaderViewModel(questionEntity, mIsValidationAudit));
        }
    }

    /**
     * Tells the user when the chosen answer asks for a photo or an action plan.
     */
    private void showAnswerRequirements(QuestionEntity questionEntity, QuestionType questionType) {
        QueRecord queRecord = questionEntity.getQueRecord();
        // A photo reminder needs all of the following: the type allows photos for answers, the
        // question requires one, none is attached yet, an answer is chosen, and either every
        // answer needs a photo or the chosen answer id equals the one that does.
        if (questionType.imageRequiredForAnswer() && questionEntity.getImageRequired() && !queRecord.isMediaAttached() && queRecord.getAnswerId() != null
                && (questionEntity.imageRequiredForAllAnswer() || StringUtils.compare(questionEntity.getAnswerIdForImage(), queRecord.getAnswerId()))) {
            Toast.makeText(this, R.string.form_answer_image_required, Toast.LENGTH_LONG).show();
        }
        // A plan reminder likewise needs the type to support it, the question to generate plans,
        // no plan to exist yet, an answer to be chosen, and that answer id to equal the
        // plan-triggering one.
        if (questionType.askApRequiredForAnswer() && questionEntity.isGenerateActionPlan() && !queRecord.isApExist() && queRecord.getAnswerId() != null
                && StringUtils.compare(questionEntity.getAnswerIdForAP(), queRecord.getAnswerId())) {
            Toast.makeText(this, R.string.form_answer_ap_required, Toast.LENGTH_LONG).show();
        }
    }

    //endregion

    //region QuestionActionListener

    @Override
    public void saveAnswer(QuestionEntity questionEntity) {
        QuestionType questionType = QuestionType.valueOf(questionEntity.getQuestionTypeId());
        // Only linked types reshape their children, and they do it before the save so that the
        // redraw sees the new set of children.
        if (questionType.isLinkedQuestion()) {
            refreshChildren(questionEntity);
        }
        updateRecord(questionEntity);
        showAnswerRequirements(questionEntity, questionType);
        notifyAdapter(questionEntity, QueActionEvent.ANSWER);
    }

    @Override
    public void setMarkAsNa(QuestionEntity questionEntity) {
        saveNa(questionEntity);
        notifyAdapter(questionEntity, QueActionEvent.NA);
    }

    @Override
    public void onCommentClick(QuestionEntity questionEntity) {
        EditText etComment = new EditText(this);
        etComment.setText(questionEntity.getQueRecord().getComments());
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_comment)
                .setView(etComment)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String comment = etComment.getText().toString().trim();
                    // The comment is trimmed, and blank text is stored as null, so entering only
                    // spaces clears the comment.
                    questionEntity.getQueRecord().setComments(comment.length() > 0 ? comment : null);
                    // updateAnswerRecord does not write comments, so the whole record is replaced.
                    mViewModel.insertQuestionRecord(questionEntity.getQueRecord());
                    notifyAdapter(questionEntity, QueActionEvent.COMMENT);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onResetClick(QuestionEntity entity) {
        DailogService.showConfirmationDialog(this, getString(R.string.form_reset_title), getString(R.string.form_reset_msg), true,
                getString(R.string.btn_yes), getString(R.string.btn_no), new DailogService.ConfirmationDialogBtnClickListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        resetQuestion(entity);
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                    }
                });
    }

    /**
     * Blank records for the question and its children, in memory and in Room, where their media
     * and any action plan go too.
     */
    private void resetQuestion(QuestionEntity entity) {
        // This is a copy, so adding the parent does not change the entity's own child list; the
        // parent comes last.
        ArrayList<QuestionEntity> questions = new ArrayList<>(entity.getAllChildQuestions());
        questions.add(entity);
        ArrayList<ResetQuestionDto> resetList = new ArrayList<>();
        for (QuestionEntity questionEntity : questions) {
            // The plan flag is read before the record is replaced below, so the reset task learns
            // whether a plan exists for this question.
            resetList.add(new ResetQuestionDto(mDm.getAuditId(), questionEntity.getQuestionId(), questionEntity.getQueRecord().isApExist()));
            // The timer flag is cleared on the old record object before a fresh record replaces
            // it.
            questionEntity.getQueRecord().setTimerRunning(false);
            questionEntity.setQueRecord(new QueRecord(questionEntity.getQuestionId(), mDm.getAuditId()));
        }
        // With the parent now blank, this drops the children that its old answer had added.
        refreshChildren(entity);
        // The Room reset runs on a background task while memory is already blank; nothing here
        // waits for it to finish.
        new ResetDBQuestionAsyncTask().execute(resetList);
        // The derived parent is recomputed from the blank answer.
        mViewModel.updateDerivedQuestionAnswerData(entity);
        notifyAdapter(entity, QueActionEvent.RESET);
    }

    @Override
    public void onSignatureAdded(QuestionEntity entity) {
        // updateRecord writes the answer and the update times first; the full insert that follows
        // also carries the media flag.
        updateRecord(entity);
        // Writes the media flag too, which updateAnswerRecord leaves as it was.
        mViewModel.insertQuestionRecord(entity.getQueRecord());
        notifyAdapter(entity, QueActionEvent.ANSWER);
    }

    @Override
    public void onInfoClick(String s) {
        DailogService.showDailog(this, getString(R.string.menu_help), s);
    }

    @Override
    public void onReviewClick(QuestionEntity questionEntity) {
        viewChildAnswer(questionEntity);
    }

    @Override
    public void onActionPlanClick(QuestionEntity entity) {
        // Every plan field set below comes from this returned question, not from the clicked
        // entity.
        QuestionEntity questionEntity = mDm.getApQuestionEty(entity);
        boolean isApExist = questionEntity.getQueRecord().isApExist();
        // A question with a master plan goes straight to it; otherwise a category and a title are
        // chosen first.
        ApRecord mstPlan = isApExist ? null : DatabaseManager.getInstance().getMstActionPlanInfo(questionEntity.getQuestionId());
        // Three cases follow. With a plan already on the question, a fresh record opens
        // AddActionPlanActivity in EDIT mode under RC_EDIT_AP. With a master plan, that record
        // opens AddActionPlanActivity in ADD mode. With neither, a fresh record opens
        // CategoryActivity in ADD mode; both ADD cases use RC_ADD_AP.
        ApRecord apRecord = mstPlan != null ? mstPlan : new ApRecord();
        apRecord.setAuditId(mDm.getAuditId());
        apRecord.setFormId(mDm.getFormId());
        apRecord.setLocationId(mDm.getLocationId());
        apRecord.setRelQuestionID(questionEntity.getQuestionId());
        apRecord.setCatID(questionEntity.getCategoryId());
        // The loop has no break: if several categories match, the last one's name is used, and if
        // none match, the name is left as it was.
        for (Category category : mDm.getCatListWithSubParams()) {
            if (StringUtils.compare(category.getCategoryId(), questionEntity.getCategoryId())) {
                apRecord.setCatName(category.getCategoryName());
            }
        }
        ActionPlanIntent intent = new ActionPlanIntent(this, isApExist || mstPlan != null ? AddActionPlanActivity.class : CategoryActivity.class);
        intent.putExtra(ActionPlanIntent.EXTRA_ACTION_PLAN_TYPE, ActionPlanType.AUDIT_BASED);
        intent.putExtra(ActionPlanIntent.EXTRA_ACTION_PLAN_MODE, isApExist ? ActionPlanMode.EDIT : ActionPlanMode.ADD);
        // The record travels under its class's canonical name as the extra key.
        intent.putExtra(ApRecord.class.getCanonicalName(), apRecord);
        startActivityForResult(intent, isApExist ? ActionPlanIntent.RC_EDIT_AP : ActionPlanIntent.RC_ADD_AP);
    }

    //endregion

    //region Media of a question

    @Override
    public void onImageAttachmentClick(QuestionEntity questionEntity) {
        // Remembers which question the panel serves. saveMedia, deleteMedia and closeAttachments
        // all read its question id, so it must be set before the panel is shown.
        mImageIntentDto = new ImageIntentDto(mDm.getAuditId(), questionEntity.getQuestionId(), questionEntity.getImageRequired());
        // Each time the panel opens, a new panel is built and the question's existing media are
        // loaded into it from Room.
        mAttachmentView = new AttachmentView(this, mViewModel.getMediaAttachments(mDm.getAuditId(), questionEntity.getQuestionId()), false, AttachmentMode.ADD_EDIT);
        mAttachmentView.setPlanDetail(mDm.getAuditId(), null);
        mAttachmentView.setAppFolderPrefix(FolderUtil.getAppAuditQuestionFolder(mDm.getAuditId(), questionEntity.getQuestionId()));
        mAttachmentView.setInterface(this);
        mLayAttachmentPanel.setVisibility(View.VISIBLE);
    }

    private void closeAttachments() {
        mLayAttachmentPanel.setVisibility(View.GONE);
        // Needs mImageIntentDto from onImageAttachmentClick; the panel is only shown after that
        // call.
        QuestionEntity questionEntity = mDm.getQuestionEntity(mImageIntentDto.getQuestionId());
        // saveMedia and deleteMedia change the media flag only in memory; this full insert writes
        // it to Room.
        mViewModel.insertQuestionRecord(questionEntity.getQueRecord());
        notifyAdapter(questionEntity, QueActionEvent.IMAGES);
    }

    @Override
    public void requestPermission(String[] permission) {
        // Uses request code 0; multiPermissionGranted does not look at the code.
        requestMultiplePermission(permission, 0);
    }

    @Override
    public void multiPermissionGranted(int resultRequestCode) {
        // Opens the selector of the panel that was opened last.
        mAttachmentView.openMediaSelector();
    }

    @Override
    public void saveMedia(MediaAttachment mediaAttachment) {
        mediaAttachment.setQuestionId(mImageIntentDto.getQuestionId());
        // The attachment row is stored at once, while the record's media flag waits in memory
        // until closeAttachments.
        DatabaseManager.getInstance().insertMedia(Collections.singletonList(mediaAttachment));
        mDm.getQuestionEntity(mImageIntentDto.getQuestionId()).getQueRecord().setMediaAttached(true);
    }

    @Override
    public void deleteMedia(String imageId) {
        // Deletes by rewriting: every other attachment of the question is kept, and that set is
        // written back in place of the old rows.
        List<MediaAttachment> mediaAttachments = new ArrayList<>();
        for (MediaAttachment mediaAttachment : mViewModel.getMediaAttachments(mDm.getAuditId(), mImageIntentDto.getQuestionId())) {
            if (!StringUtils.compare(mediaAttachment.getImageId(), imageId)) {
                mediaAttachments.add(mediaAttachment);
            }
        }
        DatabaseManager.getInstance().deleteAndInsertMediaAttachments(mDm.getAuditId(), mImageIntentDto.getQuestionId(), mediaAttachments);
        // Example: removing one of three attachments leaves two and keeps the flag true; removing
        // the only one leaves none and sets the flag false.
        mDm.getQuestionEntity(mImageIntentDto.getQuestionId()).getQueRecord().setMediaAttached(mediaAttachments.size() > 0);
    }

    //endregion

    //region Summary of a validation audit

    @Override
    public void viewChildAnswer(QuestionEntity questionEntity) {
        RecyclerView rvSummary = new RecyclerView(this);
        rvSummary.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets its own copy of the child summary questions.
        SummaryQueAdapter summaryQueAdapter = new SummaryQueAdapter(this, new ArrayList<>(mDm.getSummaryChildQuestions(questionEntity)));
        summaryQueAdapter.setListeners(this);
        rvSummary.setAdapter(summaryQueAdapter);
        new AlertDialog.Builder(this)
                .setTitle(questionEntity.getQuestionName())
                .setView(rvSummary)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onSummaryActionPlanClick(QuestionEntity questionEntity) {
        Intent intent = new Intent(this, ActionPlanDetailActivity.class);
        // The summary plan id is text and is parsed here; an id that is not numeric throws
        // NumberFormatException.
        intent.putExtra(ActionPlanDetailIntent.EXTRA_ACTION_PLAN_ID, Integer.parseInt(questionEntity.getSummaryDataHolder().getTrnPlan().getId()));
        startActivity(intent);
    }

    //endregion

    @Override
    public void markCategoryAsNa(Category category, boolean isChecked) {
        // Loops over a copy, so child questions that saveNa adds to or removes from the category
        // cannot disturb the iteration.
        for (QuestionEntity questionEntity : new ArrayList<>(category.getQuestionEntities())) {
            // Only top-level questions are marked directly; saveNa then writes each one's
            // children.
            if (!questionEntity.isChildQuestion()) {
                // Sets or clears the N/A record according to isChecked, which saveNa expects to be
                // done before it saves.
                new ViewGroupViewModel(mDm.getAuditId(), questionEntity).prepareNaAnswerRecord(isChecked);
                saveNa(questionEntity);
            }
        }
        // The list and the header are redrawn once after the whole category, not once per
        // question.
        mAdapter.setData(mDm.getCatListWithSubParams());
        refreshHeader();
    }

    //region Leaving and submitting

    @Override
    public void onBackPressed() {
        // With the attachment panel open, back only closes the panel.
        if (mLayAttachmentPanel.getVisibility() == View.VISIBLE) {
            closeAttachments();
        } else if (mDm.isEditMode()) {
            DailogService.showConfirmationDialog(this, getString(R.string.alert), Constant.AUDIT_ON_BACK_PRESS_MSG, true,
                    getString(R.string.btn_yes), getString(R.string.btn_no), new DailogService.ConfirmationDialogBtnClickListener() {
                        @Override
                        public void onPositiveBtnClicked() {
                            // Confirming discards the local copy of the edit before the screen
                            // closes.
                            mDm.deleteAuditData();
                            closeAudit();
                        }

                        @Override
                        public void onNegativeBtnClicked() {
                        }
                    });
        } else if (!mDm.isTimerRunning(this)) {
            // Reached only when no question timer is running; otherwise this method does nothing.
            // A non-empty schedule id picks the scheduled message; otherwise the ad hoc message
            // shows the expiry label computed from the start time.
            String message = (mDm.getScheduleId() != null && mDm.getScheduleId().length() > 0) ? Constant.SCHEDULE_AUDIT_ON_SAVE_MSG
                    : String.format(Constant.ADHOC_AUDIT_ON_SAVE_MSG, DateService.getAuditExpiryLabel(mViewModel.getAuditStartTime(mDm.getAuditId())));
            // The audit closes when the alert's callback runs.
            DailogService.showAlertDialog(this, getString(R.string.form_saved_title), message, this::closeAudit);
        }
    }

    private void closeAudit() {
        // When a deep link opened the form as the only screen of its task, the main screen is
        // started so that finishing does not leave the app with no screen.
        if (mDm.isFromDeepLink() && isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        setResult(RESULT_OK);
        finish();
    }

    private void submitAudit() {
        // A running question timer blocks submission.
        if (mDm.isTimerRunning(this)) {
            return;
        }
        for (Category category : mDm.getCatListWithSubParams()) {
            for (QuestionEntity questionEntity : category.getQuestionEntities()) {
                // The first required signature question that is not marked N/A and has nothing
                // attached stops the submit and jumps to that question through clientException.
                if (QuestionType.valueOf(questionEntity.getQuestionTypeId()).isSignatureAnswer() && questionEntity.isRequired()
                        && !questionEntity.isMarkAsNa() && !questionEntity.getQueRecord().isMediaAttached()) {
                    clientException(new ValidationException(questionEntity.getQuestionId(), getString(R.string.form_signature), Constant.signature_validation_msg));
                    return;
                }
            }
        }
        // Offline, nothing is sent: the upload would never report back.
        if (!new NetworkDetector().isConnectingToInternet()) {
            DailogService.showDailog(this, "Network Error!!", "Internet Connection not available.");
            return;
        }
        // Photos, videos and signatures are uploaded first, so that their upload ids go out with
        // the audit.
        List<MediaAttachment> pendingMedia = DatabaseManager.getInstance().getToBeUploadedImages(mDm.getAuditId());
        if (pendingMedia.size() > 0) {
            // The true argument marks this upload as part of a submit; imageUploadTaskCompleted
            // only sends the audit when that flag comes back true.
            new ImageUploadTask(this, pendingMedia, true).execute("");
        } else {
            sendAudit();
        }
    }

    @Override
    public void imageUploadTaskCompleted(boolean submitAudit, ArrayList<ImageUrl> urlFormImage) {
        if (submitAudit) {
            sendAudit();
        }
    }

    /**
     * A new audit goes out with trnFormId "0", as a new plan does with id 0; an edit with the
     * server's audit id.
     */
    private void sendAudit() {
        AuditRecord auditRecord = mViewModel.getAuditInfo(mDm.getAuditId());
        // The end time is stamped at sending, so sending again after a failure gets a new end
        // time.
        auditRecord.setEndDateTime(DateService.getCurrentDateString(DateService.DATE_FORMAT_YYYYMMDDHHmmss));
        new AuditSubmissionTask(this, mDm.getAuditType(), auditRecord, mDm.getScheduleId(), mDm.isEditMode() ? mDm.getAuditId() : "0",
                mDm.getCatListWithSubParams(), mDm.getFormTypeId(), this).execute(new APIPreference(this).getAPIUrl() + Constant.SUBMIT_AUDIT);
    }

    protected String getSubmitEvent() {
        return mIsValidationAudit ? AnalyticsUtil.EVENT_AUDIT_VALIDATION : AnalyticsUtil.EVENT_AUDIT;
    }

    @Override
    public void apiResponse(ResponseDto responseDto) {
        if (responseDto.getStatusCode() == 200) {
            Toast.makeText(this, Constant.AUDIT_SUBMIT_SUCCESS_MSG, Toast.LENGTH_LONG).show();
            // The analytics flag for a new audit is the reverse of edit mode; the local data are
            // deleted only after this success.
            AnalyticsUtil.addAuditSubmitEvent(this, getSubmitEvent(), mDm.getFormName(), mDm.getLocationAbbr(), !mDm.isEditMode());
            mDm.deleteAuditData();
            closeAudit();
        } else {
            // On any other status code the local audit stays, so it can be submitted again.
            DailogService.errorDialog(this, responseDto.getBody(), responseDto.getStatusCode());
        }
    }

    @Override
    public void clientException(RequestValidator requestValidator) {
        DailogService.validationAlertDialog(this, requestValidator, () -> {
            int[] position = mDm.getAdapterSectionPosition(requestValidator.getId());
            // A negative section means the question was not found in the list, so nothing scrolls.
            if (position[0] >= 0) {
                ((LinearLayoutManager) mRvQuestions.getLayoutManager()).scrollToPositionWithOffset(mAdapter.getAdapterPositionForSectionItem(position[0], position[1]), 0);
            }
        });
    }

    @Override
    public void onTimerRunning(RequestValidator requestValidator) {
        // A running timer is reported like a validation error: an alert, then a scroll to its
        // question.
        clientException(requestValidator);
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens change nothing, including the plan screens.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera and gallery of the attachment panel
            case Constant.RC_CAMERA:
                // The panel reads the camera result itself, while the gallery result comes in the
                // returned intent.
                mAttachmentView.processMedia();
                break;
            case Constant.RC_GALLERY:
                mAttachmentView.parseGalleryMedia(data);
                break;
            case LocationManager.RC_GPS_DIALOG:
                // Coming back with OK from the GPS settings dialog starts location updates.
                locationPermissionGranted();
                break;
            case ActionPlanIntent.RC_ADD_AP:
            case ActionPlanIntent.RC_EDIT_AP:
                // Stores whether the question now has a plan: true unless the result says the plan
                // was removed. There is no break, so the refresh under RC_VIEW_AP_LIST runs too.
                DatabaseManager.getInstance().updateAuditPlanRecord(mDm.getAuditId(), data.getStringExtra(ActionPlanIntent.EXTRA_Q_ID),
                        !data.getBooleanExtra(ActionPlanIntent.EXTRA_REMOVING_ACTION_PLAN, false));
            case RC_VIEW_AP_LIST:
                // The plan flags are read back from Room, where the plan screens set them.
                mDm.refreshActionPlanStatus(mViewModel.getAnswerList(mDm.getAuditId()));
                // The whole list and the plan count in the header are redrawn.
                mAdapter.setData(mDm.getCatListWithSubParams());
                refreshHeader();
                break;
        }
    }

    //region Geofence

    /**
     * Called when the app comes back to the foreground: a geofenced audit is left when the user is
     * no longer at its location.
     */
    public void checkForLocation() {
        // The check runs only when both the app-wide geofence permission and this form's geo flag
        // are on.
        if (DatabaseManager.getInstance().getAppPermissions().isGeoFencePermission() && mDm.isGeoEnabled()) {
            if (hasLocationPermission(this)) {
                locationPermissionGranted();
            } else {
                requestForLocationAccessPermission();
            }
        }
    }

    @Override
    public void locationPermissionGranted() {
        LocationManager.getInstance().initLocationManager(this, this);
        LocationManager.getInstance().start();
    }

    @Override
    public void onLocationChanges(Location location) {
        // Updates stop at the first location received, so each check uses one reading.
        LocationManager.getInstance().stop();
        // Outside the form's area the user is alerted, and the audit is closed through closeAudit.
        if (!LocationManager.getInstance().inGeofenceArea(location, mDm.getFormLocation())) {
            GeofenceErrorMessages.showAlertForLocation(this, "", this::closeAudit);
        }
    }

    @Override
    public void locationPermissionRequired() {
        requestForLocationAccessPermission();
    }

    //endregion
}
