/*
 * Lists the comments of one action-plan item and lets the user post a new one, with an optional
 * image. onCreate reads the item id, column count, GET and POST paths and mode from the arguments.
 * onCreateView inflates the layout, wires the listeners and loads comments with GetApiDataTask.
 * The JSON array that comes back is parsed into mCommentList and shown through CommentAdapter.
 * Sending first uploads any attached image that has no upload id yet; updateAttachment then
 * records the id and clicks send again, so submitComment posts the text with that id. A successful
 * post reloads the list and clears the text and the attachment.
 */
package com.app.workpulse.audit.action_plan.view.action_step.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.add.data_types.ActionPlanMode;
import com.app.workpulse.audit.action_plan.add.util.ToastUtil;
import com.app.workpulse.audit.action_plan.view.action_step.adapters.CommentAdapter;
import com.app.workpulse.audit.action_plan.view.action_step.models.CommentInfo;
import com.app.workpulse.audit.action_plan.view.action_step.models.requests.SubmitCommentRequest;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.handlers.GetApiDataTask;
import com.app.workpulse.audit.handlers.PostApiTask;
import com.app.workpulse.audit.media_attachment.CommentAttachmentView;
import com.app.workpulse.audit.media_attachment.constants.MediaAttachmentType;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.model.response.JsonResponse;
import com.app.workpulse.audit.preference.APIPreference;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.util.ImageUploadTask;
import com.app.workpulse.audit.util.NetworkDetector;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_COLUMN_COUNT = "column-count";
    public static final String ARG_COLUMN_POST_API = "column-post-api";
    public static final String ARG_COLUMN_GET_API = "column-get-api";
    public static final String ARG_COLUMN_ID = "column-id";
    /**
     * A value of 1 or less gives a single-column list, and a larger value gives a grid with that
     * many columns.
     */
    private int mColumnCount = 1;
    private String mColumnPostUrl = null;
    private String mColumnGetUrl = null;
    private String mColumnId = null;
    /**
     * Decides in setViewListeners whether the comment box takes focus; it starts false.
     */
    private boolean addComment = false;

    /**
     * Set in onAttach. onCreateView, every network task and every dialog use it, and it is cast to
     * Activity, so the fragment must be attached to an Activity.
     */
    private Context mContext;
    private ActionPlanMode mActionPlanMode;
    /**
     * The pending attachment for the next comment: null means none, and an upload id of 0 means
     * the image is not uploaded yet.
     */
    private MediaAttachment mAttachedMediaInfo;
    /**
     * Cleared and refilled in place by showItems; initAdapter builds the adapter from this same
     * list object.
     */
    private ArrayList<CommentInfo> mCommentList = new ArrayList<CommentInfo>();
    private CommentAdapter mCommentListAdapter;
    private OnListFragmentInteractionListener mListener;

    private ImageButton mIbAddImage, mIbSubmitComment;
    private EditText mEtComment;
    private RecyclerView mRv;
    private TextView mTvNoData;
    private LinearLayout mLayComment;
    /**
     * Created lazily on the first addAttachment call and reused after that.
     */
    private CommentAttachmentView mCommentAttachmentView;

    private View mFragmentView;


    public CommentFragment() {
    }

    /**
     * Packs every value into the argument Bundle, which onCreate reads back. The mode is stored
     * under the ActionPlanMode class's canonical name as key.
     */
    public static CommentFragment newInstance(int columnCount, String _ID, String columnGetUrl, String columnPostUrl, ActionPlanMode mActionPlanMode) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putString(ARG_COLUMN_ID, _ID);
        args.putString(ARG_COLUMN_GET_API, columnGetUrl);
        args.putString(ARG_COLUMN_POST_API, columnPostUrl);
        args.putSerializable(ActionPlanMode.class.getCanonicalName(), mActionPlanMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // set the existing view width on device rotation
        DeviceUtil.setFragmentWidth(mContext, (FrameLayout) ((Activity) mContext).findViewById(R.id.container));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: one column, no id and no paths.
        if (getArguments() != null) {
            mColumnId = getArguments().getString(ARG_COLUMN_ID);
            // getInt returns 0 when the key is missing, and initAdapter treats 0 like 1, as a
            // linear list.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mColumnGetUrl = getArguments().getString(ARG_COLUMN_GET_API);
            mColumnPostUrl = getArguments().getString(ARG_COLUMN_POST_API);
            mActionPlanMode =(ActionPlanMode) getArguments().getSerializable(ActionPlanMode.class.getCanonicalName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mFragmentView = inflater.inflate(R.layout.fragment_add_comment, container, false);

        // set the view width to fit the container
        DeviceUtil.setFragmentWidth(mContext, (FrameLayout) ((Activity) mContext).findViewById(R.id.container));
        // The views must be found before listeners are attached to them, and getItems runs last
        // because its callback uses mTvNoData and mRv.
        initViews(mFragmentView);
        setViewListeners();
        getItems();
        return mFragmentView;
    }

    /* interface used for callback mechanism between fragment and activity is defined below */

    public void setCallbackListener(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Lets the host Activity request runtime permissions on behalf of the attachment picker.
     */
    public interface OnListFragmentInteractionListener {
        void requestPermission(String[] strings);
    }

    /* ************************************************************************************ */
    /* ************************************************************************************ */
    /* *********************** XML layout views @start ************************************ */
    /* ************************************************************************************ */
    /* ************************************************************************************ */

    private void initViews(View parent) {

        mRv = parent.findViewById(R.id.rv);
        mTvNoData = parent.findViewById(R.id.tv_no_data);
        mIbAddImage = (ImageButton) parent.findViewById(R.id.iv_add_image);
        mIbAddImage.setEnabled(true);
        mIbSubmitComment = (ImageButton) parent.findViewById(R.id.iv_submit_comment);
        // Send starts disabled; TextChangeListener enables it once non-blank text is typed.
        mIbSubmitComment.setEnabled(false);
        mEtComment = (EditText) parent.findViewById(R.id.et_comment);

        mLayComment = parent.findViewById(R.id.lay_comment);

        // VIEW mode hides the whole input row, so comments are read-only; a null or any other mode
        // shows it.
        mLayComment.setVisibility((mActionPlanMode != null && mActionPlanMode == ActionPlanMode.VIEW)?View.GONE:View.VISIBLE);
    }

    private void setViewListeners() {
        if (addComment) {
            mEtComment.requestFocus();
        } else {
            mEtComment.clearFocus();
        }


        mEtComment.addTextChangedListener(new TextChangeListener());
        mEtComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Scrolls to the newest comment whenever the box gains focus;
                    // commentScrollScrollTo turns the count into the last index.
                    commentScrollScrollTo(mCommentList.size());
                }
            }
        });
        mIbAddImage.setOnClickListener(new ViewListener());
        // Each button gets its own ViewListener, and onClick picks the action by view id.
        mIbSubmitComment.setOnClickListener(new ViewListener());
    }

    public int getCommentCount() {
        // Returns 0 until the first non-empty load has created the adapter.
        return (mCommentListAdapter != null) ? mCommentListAdapter.getItemCount() : 0;
    }

    public class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Trimming keeps send disabled for whitespace-only input; for example, "  " trims to
            // length 0 and disables it.
            if (s.toString().trim().length() > 0) {
                activeSendButton(true);
            } else {
                activeSendButton(false);
            }
        }
    }

    public class ViewListener implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the comments from the server.
            getItems();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_submit_comment) {
                NetworkDetector networkDetector = new NetworkDetector();
                if (networkDetector.isConnectingToInternet()) {

                    // An attachment with upload id 0 is uploaded first, with the submit flag set
                    // to true, and updateAttachment resends after the upload. With no attachment,
                    // or one that already has an id, the comment is posted at once.
                    if (mAttachedMediaInfo != null && mAttachedMediaInfo.getUploadId() == 0) {
                        // cancel any request that is still going on
                        if (Constant.retrofitRequest != null) {
                            // Constant.retrofitRequest is a shared static, so any request still
                            // held there is cancelled before the upload starts.
                            Constant.retrofitRequest.cancel();
                        }
                        // submit the image to backend server
                        new ImageUploadTask(mContext, mCommentAttachmentView.getAttachedMediaList(), true).execute("");
                    } else {
                        // no image to upload, just submit the comment
                        submitComment();
                    }
                } else {
                    DailogService.showDailog(mContext, "Network Error!!", "Internet Connection not available.");
                }
            }

            // This check is separate from the send check, but the two ids differ, so only one
            // branch runs per click.
            if (v.getId() == R.id.iv_add_image) {
                addAttachment();
            }
        }
    }

    /* ************************************************************************************ */
    /* ************************************************************************************ */
    /* *********************** XML layout views @end ************************************** */
    /* ************************************************************************************ */
    /* ************************************************************************************ */

    public void getItems() {
        NetworkDetector networkDetector = new NetworkDetector();

        if (networkDetector.isConnectingToInternet()) {

            // The full URL is the base URL stored in APIPreference followed by the relative GET
            // path passed to newInstance.
            GetApiDataTask getCommentsTask = new GetApiDataTask(mContext, new APIPreference(mContext).getAPIUrl() + mColumnGetUrl, new GetApiDataTask.ResponseListener() {
                @Override
                public void onSuccess(JsonResponse response) {
                    // The list is updated only on status 200 with a non-blank body; anything else
                    // shows the response body in an error dialog.
                    if (response.getStatusCode() == 200 && response.getJsonString() != null && response.getJsonString().trim().length() > 0) {
                        showItems(response.getJsonString());
                    } else {
                        DailogService.errorDialog((Activity) mContext, response.getJsonString(), Constant.STATUS_CODE);
                    }
                }
            });
            getCommentsTask.execute("");
        } else {
            DailogService.showDailog(mContext, "Network Error!!", "Internet Connection not available.");
        }
    }

    private void showItems(String response) {
        if (response != null) {
            try {
                // Gson reads the body as a JSON array of CommentInfo. If parsing throws, the
                // exception is swallowed and the previous list is kept.
                final ArrayList<CommentInfo> list = new ArrayList<CommentInfo>(
                        Arrays.asList(new Gson().fromJson(response, CommentInfo[].class)));

                // remove all existing items and add new items
                mCommentList.clear();
                // Clearing before addAll makes each reload replace the list instead of appending
                // duplicates.
                mCommentList.addAll(list);

            } catch (Exception e) {
            }

        }
        try {
            // Runs even after a failed parse, so the screen shows whatever mCommentList still
            // holds.
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshList() {
        // The adapter is built on the first non-empty load; later loads only notify it of the
        // change.
        if (mCommentList.size() > 0) {
            mTvNoData.setVisibility(View.GONE);
            if (mCommentListAdapter != null) {
                // call notifyDatasetChanged to add/load data dynamically to list
                mCommentListAdapter.notifyDataSetChanged();
            } else {
                initAdapter();
            }
            // Handler() binds to the calling thread's looper; the 500 ms delay lets the updated
            // list lay out before it scrolls to the last item.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentScrollScrollTo(mCommentList.size());
                }
            }, 500);


        } else {
            // An empty list shows the no-data text instead.
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {

        if (mCommentList.size() > 0) {
            mTvNoData.setVisibility(View.GONE);
            mCommentListAdapter = new CommentAdapter(mContext, mCommentList);

            // For example, a count of 0 or 1 gives a LinearLayoutManager, and 3 gives a
            // three-column GridLayoutManager.
            if (mColumnCount <= 1) {
                mRv.setLayoutManager(new LinearLayoutManager(mContext));
            } else {
                mRv.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
            }
            mRv.setItemAnimator(new DefaultItemAnimator());
            mRv.setAdapter(mCommentListAdapter);
        } else {
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void submitComment() {
        // Empty text shows the validation toast and sends nothing.
        if (mEtComment.getText().toString().length() == 0) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.comment_validation_msg));

        } else {
            // Send stays disabled while the post is in flight, which blocks duplicate submissions.
            // The request body is a SubmitCommentRequest holding the item id, the raw text and the
            // attachment's upload id, or 0 when there is no attachment.
            activeSendButton(false);

            //send add comment request
            PostApiTask postCommentTask = new PostApiTask(mContext, new APIPreference(mContext).getAPIUrl() + mColumnPostUrl, new Gson().toJson(new SubmitCommentRequest(mColumnId, mEtComment.getText().toString(), (mAttachedMediaInfo != null) ? mAttachedMediaInfo.getUploadId() : 0)), new PostApiTask.ResponseListener() {
                @Override
                public void onSuccess(JsonResponse response) {
                    if (response.getStatusCode() == 200) {

                    /* submit comment and reload to list*/
                        getItems();
                        // Clearing the text fires afterTextChanged, which disables send again.
                        mEtComment.setText("");


                        // reset attached media file info
                        mAttachedMediaInfo = null;
                        if (mCommentAttachmentView != null) {
                            // remove attachment from comment attachment view
                            mCommentAttachmentView.removeAttachment();
                        }
                        // Re-enables the camera button, which onActivityResult disabled when an
                        // image was picked.
                        activeCameraButton(true);


                    } else {
                        // Re-enabling send, which still requires text in the box, lets the user
                        // retry after a failure.
                        activeSendButton(true);

                        DailogService.errorDialog((Activity) mContext, response.getJsonString(), Constant.STATUS_CODE);
                    }
                }
            });
            postCommentTask.execute("");
        }
    }

    // add attachment field logic
    public void addAttachment() {
        // Built once with the fragment's root view; its callbacks keep mAttachedMediaInfo in step
        // with the attachment it shows.
        if (mCommentAttachmentView == null) {
            mCommentAttachmentView = new CommentAttachmentView(getActivity(), mFragmentView, new CommentAttachmentView.CommentAttachmentViewInterface() {
                @Override
                public void requestPermission(String[] permissionsList) {
                    // Forwards to the host through mListener, which is used without a null check.
                    // setCallbackListener must have been called, and the fragment must not be
                    // detached yet.
                    mListener.requestPermission(permissionsList);
                }

                @Override
                public void onAttachmentAdded(MediaAttachment mediaAttachment) {
                    // The upload starts as soon as an image is added, with the submit flag false,
                    // so updateAttachment only records the id and does not send.
                    mAttachedMediaInfo = mediaAttachment;

                    // upload attached media image to backend server
                    new ImageUploadTask(mContext, mCommentAttachmentView.getAttachedMediaList(), false).execute("");

                }

                @Override
                public void onAttachmentRemoved(String mediaPath) {

                    // Dropping the pending attachment means the next post carries upload id 0; the
                    // camera button becomes usable again.
                    mAttachedMediaInfo = null;
                    activeCameraButton(true);

                }
            });
        }
        // Only the image picker is offered for comments.
        mCommentAttachmentView.openMediaSelector(MediaAttachmentType.TYPE_IMAGE);

    }

    /**
     * Called back once an attached image has been uploaded. Only the first entry's upload id is
     * copied into the pending attachment. When submitComment is true and an upload id came back, the
     * send button's click path runs again and now posts the comment; after a failed upload the user
     * sends again.
     */
    public void updateAttachment(boolean submitComment, List<ImageUrl> imageUrlList) {

        if (mAttachedMediaInfo != null && imageUrlList != null && imageUrlList.size() > 0) {
            // If the attachment was removed before the upload finished, mAttachedMediaInfo is null
            // and the returned id is not kept.
            mAttachedMediaInfo.setUploadId(imageUrlList.get(0).getImageUploadId());
        }

        if (submitComment && imageUrlList != null && imageUrlList.size() > 0) {
            // performClick runs ViewListener.onClick again. With a non-zero upload id now stored,
            // that call goes straight to submitComment.
            mIbSubmitComment.performClick();
        }
    }

    /**
     * Passing true still checks the text, so send is enabled only when the trimmed comment is
     * non-empty; false always disables it.
     */
    private void activeSendButton(boolean enable) {

        if (enable) {
            // enable the send button only when the comment box has text
            if (mEtComment.getText().toString().trim().length() > 0) {
                mIbSubmitComment.setEnabled(true);
            } else {
                mIbSubmitComment.setEnabled(false);
            }
        } else {
            mIbSubmitComment.setEnabled(false);
        }
    }

    private void activeCameraButton(boolean enable) {
        mIbAddImage.setEnabled(enable);
    }

    public void commentScrollScrollTo(int position) {
        // The argument is a count, so 5 comments scroll to index 4, and 0 does nothing.
        if (mRv != null && position > 0) {
            mRv.smoothScrollToPosition(position - 1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is captured here, before onCreateView, which needs it for the width and the
        // first load.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is cleared; mContext keeps the last attached context.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes must match the ones used when the attachment view launches its
        // pickers. Both paths expect mCommentAttachmentView to exist already, since it is created
        // by addAttachment before any picker opens. The camera button stays disabled until the
        // attachment is removed or the comment is posted.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constant.RC_GALLERY:
                    // A gallery result carries the picked item in data, so a null intent is
                    // ignored. The camera branch reads no intent.
                    if (data != null) {
                        activeCameraButton(false);
                        mCommentAttachmentView.parseGalleryMedia(data);
                    }
                    break;
                case Constant.RC_CAMERA:
                    activeCameraButton(false);
                    // processMedia runs only when the camera returned RESULT_OK, on the capture
                    // the attachment view started.
                    mCommentAttachmentView.processMedia();
                    break;
            }
        }//if
    }
}
