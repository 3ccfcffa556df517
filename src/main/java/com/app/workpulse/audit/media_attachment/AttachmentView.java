/*
 * Connects an Activity's attachment area (a count label and a one-row horizontal RecyclerView) to
 * a MediaAttachmentAdapter and turns captured or picked media into attachments. The adapter calls
 * back through MediaAttachmnt to launch the camera or gallery, and the host Activity's result
 * handling then calls processMedia or parseGalleryMedia. Images are resized, and videos are
 * transcoded to a 720p preset with a progress dialog. Each file added to the adapter becomes a
 * MediaAttachment that is passed to the host through AttachmentViewInterface. mAttachedFile and
 * mAttachedFileUri carry the pending file from capture or pick to processing. setInterface,
 * setAppFolderPrefix and setPlanDetail must be called before any media flow starts.
 */
package com.app.workpulse.audit.media_attachment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.activities.ImagePreviewActivity;
import com.app.workpulse.audit.activities.PlayVideoActivity;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.media_attachment.adapters.MediaAttachmentAdapter;
import com.app.workpulse.audit.media_attachment.constants.AttachMediaFrom;
import com.app.workpulse.audit.media_attachment.constants.AttachmentMode;
import com.app.workpulse.audit.media_attachment.constants.MediaAttachmentType;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.ImageUtil;
import com.app.workpulse.audit.util.MediaAttachmentUtility;
import com.app.workpulse.audit.videotranscoder.MediaFormatStrategyPresets;
import com.app.workpulse.audit.videotranscoder.MediaTranscoder;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttachmentView {
    private static final String LOG_TAG = AttachmentView.class.getCanonicalName();
    /**
     * When true, tapping the attachment layout toggles the list; when false, the count label is
     * hidden and the list stays shown.
     */
    private boolean mEnableExpandCollapse;
    private AttachmentViewInterface mAttachmentViewInterface;
    private RecyclerView mRvAttachment;
    private LinearLayout mLayAttachment;
    private Activity mActivity;
    private TextView mTvAttachmentCount;
    private MediaAttachmentAdapter mMediaAttachmentAdapter;
    private AttachmentMode mAttachmentMode;
    private MediaAttachmentType mMediaAttachmentType;
    /**
     * Folder handed to MediaAttachmentUtility.getFileName to create every new capture, resize or
     * transcode target; it is null until setAppFolderPrefix is called.
     */
    private File mFolderPath;
    /**
     * Holds the pending file (and below, its Uri) between getMedia or parseGalleryMedia and
     * processMedia; each capture, pick or completed transcode overwrites it.
     */
    private File mAttachedFile;
    private Uri mAttachedFileUri;
    private LinearLayoutManager mLinearLayoutManager;
    private ProgressDialog mVideoCompressionProgressBar;
    /**
     * Both ids are copied into every MediaAttachment built in prepareAttachmentToUpload and stay
     * null until setPlanDetail runs.
     */
    String auditId;
    String actionPlanId;
    /**
     * This same list object is given to the adapter, and onAttachmentRemove uses the adapter's
     * index to find the entry to delete here.
     */
    private List<MediaAttachment> mMediaList;

    /**
     * The Activity's content view must already hold the layout, count, list and scroll ids looked
     * up here. The views must be found before the listener and adapter are set up, because both
     * use the fields that initViews and initViewForAttachment fill.
     */
    public AttachmentView(Activity activity, List<MediaAttachment> mediaList, boolean expandCollapse, AttachmentMode attachmentMode) {

        this.mActivity = activity;
        // Copying the caller's list means later adds and removes here never change it.
        mMediaList = new ArrayList();
        this.mEnableExpandCollapse = expandCollapse;
        mMediaList.addAll(mediaList);
        this.mAttachmentMode = attachmentMode;
        // Starts in image mode; camera, gallery and processing branches all switch on this value.
        this.mMediaAttachmentType = MediaAttachmentType.TYPE_IMAGE;
        initViews();
        setViewsListener();
        initViewForAttachment();
    }

    public void setPlanDetail(String auditId, String actionPlanId){
        this.auditId = auditId;
        this.actionPlanId = actionPlanId;
    }

    public void setInterface(AttachmentViewInterface attachmentViewInterface){
        mAttachmentViewInterface = attachmentViewInterface;
    }

    public void setAppFolderPrefix(File folderPath){
        mFolderPath = folderPath;
    }

    private void initViews() {
        mLayAttachment = mActivity.findViewById(R.id.layout_ap_attachment);
    }


    private void setViewsListener() {
        // The click listener is registered only in collapsible mode, so a fixed list ignores taps
        // on the layout.
        if (mEnableExpandCollapse)
            mLayAttachment.setOnClickListener(new ViewsListeners());
    }

    private void initViewForAttachment() {

        mTvAttachmentCount = (TextView) mActivity.findViewById(R.id.tv_attachment_count);
        mRvAttachment = (RecyclerView) mActivity.findViewById(R.id.rv_attachmennt);

        // An empty list shows the plain label; otherwise the count is formatted in, e.g. 3 items
        // gives txt_attachment_count with 3.
        mTvAttachmentCount.setText(mMediaList.size() == 0 ? mActivity.getResources().getString(R.string.txt_attachment) : mActivity.getResources().getString(R.string.txt_attachment_count, mMediaList.size()));

        mMediaAttachmentAdapter = new MediaAttachmentAdapter(mActivity, mMediaList, mAttachmentMode);
        // A GridLayoutManager with one span laid out horizontally gives a single scrolling row; it
        // fits the LinearLayoutManager field because GridLayoutManager extends it.
        mLinearLayoutManager = new GridLayoutManager(mActivity, 1, LinearLayoutManager.HORIZONTAL, false);
        mRvAttachment.setLayoutManager(mLinearLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setRemoveDuration(250);
        itemAnimator.setChangeDuration(250);
        itemAnimator.setMoveDuration(250);
        mRvAttachment.setItemAnimator(itemAnimator);
        // Because items run horizontally, the divider uses a vertical drawable between neighbours.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.rv_divider_vertical_for_attachment));
        mRvAttachment.addItemDecoration(dividerItemDecoration);
        mRvAttachment.setAdapter(mMediaAttachmentAdapter);
        // Routes the adapter's picker, add, remove and preview callbacks back into this class.
        mMediaAttachmentAdapter.setMediaAttachmentListener(new MediaAttachmnt());

        // In fixed mode the list is shown fully opaque from the start, since no tap will ever
        // expand it.
        if (!mEnableExpandCollapse) {
            mTvAttachmentCount.setVisibility(View.GONE);
            mRvAttachment.setVisibility(View.VISIBLE);
            mRvAttachment.setAlpha(1);
        }

    }


    private class ViewsListeners implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.layout_ap_attachment:
                    showHideAttachments();
                    break;
            }

        }
    }

    /**
     * Picks the largest 1024-based unit not above the size. For example, 1536 gives
     * log10(1536)/log10(1024) ≈ 1.06, so unit 1 and 1536/1024 = 1.5, giving "1.5 KB". 500 gives
     * unit 0 and "500 B", and zero or negative sizes give "0".
     */
    private String getFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * mAttachedFile, and for images mAttachedFileUri, must already be set by the camera flow or
     * parseGalleryMedia. Images are attached at once, while videos are attached only later by the
     * transcode completion callback.
     */
    public void processMedia() {
        switch (mMediaAttachmentType) {
            case TYPE_IMAGE:
                // GIFs are ignored; other images are resized before being attached
                if (!mAttachedFile.getPath().endsWith(".gif")) {
                    // The resize target is a fresh image name in mFolderPath, and 1024 is passed
                    // as the size bound to ImageUtil; the returned file is what the adapter shows.
                    mMediaAttachmentAdapter.addAttachment(
                            ImageUtil.getResizedImageFile(mActivity, mAttachedFileUri, mAttachedFile, MediaAttachmentUtility.getFileName(mFolderPath, MediaAttachmentType.TYPE_IMAGE), 1024));
                    // Shows the layout and list fully opaque even if they were collapsed, so the
                    // new item is visible.
                    mLayAttachment.setVisibility(View.VISIBLE);
                    mLayAttachment.setAlpha(1);
                    mRvAttachment.setVisibility(View.VISIBLE);
                    mRvAttachment.setAlpha(1);
                }
                break;
            case TYPE_VIDEO:
                // Logs the source size before compression; the transcoded size is logged on
                // completion.
                Log.d("VIDEO_SIZE", getFileSize(mAttachedFile.length()));
                // Transcoding writes to a new video name in mFolderPath and leaves the source file
                // unchanged.
                new StartVideoTranscoding().start(mAttachedFile.getPath(), MediaAttachmentUtility.getFileName(mFolderPath, MediaAttachmentType.TYPE_VIDEO).getAbsolutePath());
                break;
        }
    }

    public void openMediaSelector() {
        mMediaAttachmentAdapter.openMediaSelector(mMediaAttachmentType);
    }

    public MediaAttachmentType getMediaAttachmentType() {
        return mMediaAttachmentType;
    }

    /**
     * Resolves the picked content Uri to a file path through the given MediaStore column. Any
     * exception, such as null data or an unresolved path, is only logged, and nothing is attached.
     */
    public void parseGalleryMedia(Intent data) {
        try {
            Uri selectedImageUri = data.getData();
            String filePathColumn = MediaStore.MediaColumns.DATA;
            if (mMediaAttachmentType == MediaAttachmentType.TYPE_VIDEO)
                filePathColumn = MediaStore.Video.Media.DATA;

            mAttachedFile = new File(MediaAttachmentUtility.getFilePath(mActivity, selectedImageUri, filePathColumn));
            // The Uri is kept because the image resize reads from it as well as from the file.
            mAttachedFileUri = selectedImageUri;
            processMedia();
        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e.getMessage());
        }

    }

    public String getMediaMimeType(String imagePath) {
        return MediaAttachmentUtility.getMediaMimeType(imagePath);
    }

    /**
     * The range 0 to 100 matches the percent computed in onTranscodeProgress; the dialog can't be
     * cancelled, so it stays until an outcome callback dismisses it.
     */
    private void showCompressionProgressDialog() {
        mVideoCompressionProgressBar = new ProgressDialog(mActivity, R.style.AlertDialogCustom);
        mVideoCompressionProgressBar.setTitle("Compressing video");
        mVideoCompressionProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mVideoCompressionProgressBar.setProgress(0);
        mVideoCompressionProgressBar.setCancelable(false);
        mVideoCompressionProgressBar.setMax(100);
        mVideoCompressionProgressBar.show();
    }

    /**
     * The null and showing checks let every outcome path call this, even if the dialog was never
     * created or is already closed.
     */
    private void dismissCompressionProgressDialog() {
        if (mVideoCompressionProgressBar != null && mVideoCompressionProgressBar.isShowing())
            mVideoCompressionProgressBar.dismiss();
    }

    /**
     * Collapse fades the list out over 800 ms and sets GONE only in the end callback, so the list
     * stays laid out during the fade. Expand makes it visible at alpha 0 and fades it in.
     */
    private void showHideAttachments() {
        if (mRvAttachment.getVisibility() == View.VISIBLE) {
            mRvAttachment.animate().translationY(0)
                    .alpha(0.0f)
                    .setDuration(800)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mRvAttachment.setVisibility(View.GONE);
                        }
                    });
        } else {
            mRvAttachment.setVisibility(View.VISIBLE);
            mRvAttachment.setAlpha(0.0f);
            mRvAttachment.setAlpha(0.0f);
            // Clearing the listener keeps an earlier fade-out's end callback from hiding the list
            // again once it reopens.
            mRvAttachment.animate().translationY(0)
                    .alpha(1.0f)
                    .setDuration(800)
                    .setListener(null);
            // After the fade-in has mostly run (500 ms), the scroll view jumps to the bottom so
            // the expanded list is in view.
            final ScrollView scrollView = mActivity.findViewById(R.id.lay_scroll);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 500);
        }
    }


    /**
     * Adapter listener that turns its requests into intents and keeps mMediaList, the count label
     * and the host in step with adapter changes.
     */
    private class MediaAttachmnt implements MediaAttachmentAdapter.MediaAttachmentListener {



        @Override
        public void requestPermission(String[] permission) {
            // Needs setInterface to have been called, since the host handles the permission
            // request.
            mAttachmentViewInterface.requestPermission(permission);
        }

        @Override
        public MediaAttachmentType getMediaAttachmentType() {
            return mMediaAttachmentType;
        }

        @Override
        public void getMedia(AttachMediaFrom attachMediaFrom) {

            switch (attachMediaFrom) {
                case FROM_CAMERA:
                    // The target file is created before launch so the camera app can write
                    // straight into it, and processMedia later reads the same field.
                    mAttachedFile = MediaAttachmentUtility.getFileName(mFolderPath, mMediaAttachmentType);
                    // Up to API 23 a plain file Uri is used; newer versions need a FileProvider
                    // content Uri, because file Uris passed to other apps are rejected there. The
                    // authority must match the provider declared in the manifest.
                    mAttachedFileUri = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? Uri.fromFile(mAttachedFile) : FileProvider.getUriForFile(mActivity, "com.app.workpulse.audit.fileprovider", mAttachedFile);
                    Intent cameraOpenIntent = new Intent();
                    cameraOpenIntent.setAction(mMediaAttachmentType == MediaAttachmentType.TYPE_IMAGE ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
                    cameraOpenIntent.putExtra(MediaStore.EXTRA_OUTPUT, mAttachedFileUri);
                    // The grant flags let the camera app write to the FileProvider Uri.
                    cameraOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The host Activity's result handling must tell RC_CAMERA and RC_GALLERY
                    // apart and call processMedia or parseGalleryMedia.
                    mActivity.startActivityForResult(cameraOpenIntent, Constant.RC_CAMERA);
                    break;
                case FROM_GALLERY:
                    // Picks from the external MediaStore collection that matches the current type;
                    // the result comes back under RC_GALLERY.
                    Intent gallaryOpenIntent = new Intent(Intent.ACTION_PICK, mMediaAttachmentType == MediaAttachmentType.TYPE_IMAGE ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    mActivity.startActivityForResult(gallaryOpenIntent, Constant.RC_GALLERY);
                    break;
            }

        }

        @Override
        public void onAttachmentRemove(int index) {

            // The adapter's count is read before this entry is removed from mMediaList, and at
            // zero the list fades out.
            updateAttachmentCount(mMediaAttachmentAdapter.getAttachementCount());

            if (mMediaAttachmentAdapter.getAttachementCount() <= 0)
                removeAttachmentView();
            mMediaAttachmentAdapter.getAttachementCount();

            // The image id is read before the entry is removed, so the index still points at the
            // item being deleted.
            mAttachmentViewInterface.deleteMedia(mMediaList.get(index).getImageId());
            mMediaList.remove(index);

        }

        @Override
        public void onAttachmentAdded(String path) {
            // Records and saves the attachment first, then refreshes the label from the adapter's
            // count.
            prepareAttachmentToUpload(path);
            updateAttachmentCount(mMediaAttachmentAdapter.getAttachementCount());
            switch (mMediaAttachmentType) {
                case TYPE_IMAGE:
                    break;
                case TYPE_VIDEO:
                    break;
            }
        }

        @Override
        public void updateAttachmentCount(int attachemntCount) {
            // Applies the same empty-versus-count text rule as the initial label.
            mTvAttachmentCount.setText(attachemntCount == 0 ? mActivity.getResources().getString(R.string.txt_attachment) : mActivity.getResources().getString(R.string.txt_attachment_count, attachemntCount));
        }

        @Override
        public void previewAttachment(int position) {

            // Video preview plays the path in mAttachedFile; image preview passes the adapter's
            // whole list plus the tapped position so the viewer can page through it.
            switch (mMediaAttachmentType) {
                case TYPE_VIDEO:
                    Intent playVideoIntent = new Intent(mActivity, PlayVideoActivity.class);
                    playVideoIntent.putExtra("extra_video_uri", mAttachedFile.getPath());
                    mActivity.startActivity(playVideoIntent);
                    break;
                case TYPE_IMAGE:

                    Intent i = new Intent(mActivity, ImagePreviewActivity.class);
                    i.putExtra("extra_urls", mMediaAttachmentAdapter.getTrnImagesList());
                    i.putExtra("extra_index", position);
                    mActivity.startActivity(i);

                    break;
            }
        }

        @Override
        public String getMimeType(String imagePath) {
            return getMediaMimeType(imagePath);
        }

        public void removeAttachmentView() {
            // Uses the same 800 ms fade-then-GONE sequence as collapsing in showHideAttachments.
            mRvAttachment.animate().translationY(0)
                    .alpha(0.0f)
                    .setDuration(800)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mRvAttachment.setVisibility(View.GONE);
                        }
                    });

        }

        public void prepareAttachmentToUpload(String path) {
            // The current time in milliseconds becomes the string field, the MIME type comes from
            // the path, and the last argument is 0.
            MediaAttachment mediaAttachment = new MediaAttachment(actionPlanId, auditId, path, String.valueOf(new Date().getTime()), getMediaMimeType(path),0);
            // Appending keeps mMediaList in the same order as the adapter's additions, which
            // index-based removal relies on.
            mMediaList.add(mediaAttachment);
            mAttachmentViewInterface.saveMedia(mediaAttachment);
        }
    }

    /**
     * Runs a transcode and maps each listener outcome to dialog, alert or attach steps.
     */
    private class StartVideoTranscoding {

        public void start(String videoInputPath, final String videoOutPath) {
            // The dialog opens before the transcode starts, and every outcome below dismisses it.
            showCompressionProgressDialog();
            try {
                MediaTranscoder.getInstance().transcodeVideo(videoInputPath, videoOutPath, new MediaFormatStrategyPresets().createAndroid720pStrategy(videoInputPath), new MediaTranscoder.VideoTranscodeListener() {
                    @Override
                    public void onTranscodeProgress(double progress) {
                        // Progress runs from 0.0 to 1.0 and is cut down to a whole percent, e.g.
                        // 0.425 becomes 42.
                        int percent = (int) (progress * 100);
                        Log.d(LOG_TAG, "Progress : " + percent);
                        if (mVideoCompressionProgressBar != null && mVideoCompressionProgressBar.isShowing())
                            mVideoCompressionProgressBar.setProgress(percent);
                    }

                    @Override
                    public void onTranscodeCompleted() {
                        Log.d(LOG_TAG, "Transcode Completed");
                        dismissCompressionProgressDialog();
                        // mAttachedFile now points to the compressed output whether or not it
                        // passes the size check.
                        mAttachedFile = new File(videoOutPath);
                        // The limit from DatabaseManager is read as a byte count and compared with
                        // the output's length. If the output is larger, the user gets an alert
                        // showing the limit, e.g. 10485760 shows as "10 MB", and nothing is
                        // attached.
                        long availableSpace = Long.parseLong(DatabaseManager.getInstance().getVideoSizeLimit());
                        if (availableSpace < new File(videoOutPath).length()) {
                            DailogService.showAlertDialog(mActivity, "Alert!", mActivity.getResources().getString(R.string.err_large_video_size, getFileSize(availableSpace)), null);
                        } else {
                            Log.d("VIDEO_SIZE", getFileSize(new File(videoOutPath).length()));
                            // Only an output within the limit is added to the adapter, and the
                            // list is shown fully opaque.
                            mMediaAttachmentAdapter.addAttachment(mAttachedFile);
                            mLayAttachment.setVisibility(View.VISIBLE);
                            mLayAttachment.setAlpha(1);
                            mRvAttachment.setVisibility(View.VISIBLE);
                            mRvAttachment.setAlpha(1);
                        }
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        dismissCompressionProgressDialog();
                        Log.d(LOG_TAG, "Transcode Canceled.");
                        DailogService.showAlertDialog(mActivity, "Error!!", mActivity.getString(R.string.err_loading_video), null);
                    }

                    @Override
                    public void onTranscodeFailed(Exception e) {
                        dismissCompressionProgressDialog();
                        Log.d(LOG_TAG, "Transcode Failed : " + e.getMessage());
                        DailogService.showAlertDialog(mActivity, "Error!!", e.getMessage(), null);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                dismissCompressionProgressDialog();
                DailogService.showAlertDialog(mActivity, "Error!!", mActivity.getString(R.string.err_loading_video), null);
            } catch (Exception e) {
                e.printStackTrace();
                dismissCompressionProgressDialog();
                DailogService.showAlertDialog(mActivity, "Error!!", mActivity.getString(R.string.err_loading_video), null);
            }


        }
    }

    /**
     * Host callbacks for permission requests and for saving or deleting attachment records.
     */
    public interface AttachmentViewInterface{
        void requestPermission(String[] permission);
        void saveMedia(MediaAttachment mediaAttachment);
        void deleteMedia(String imageId);
    }

}
