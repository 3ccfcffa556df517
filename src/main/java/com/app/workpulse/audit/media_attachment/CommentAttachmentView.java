/*
 * Manages one comment's media attachment, from choosing a source through compressing the file to
 * showing a thumbnail. openMediaSelector checks camera and storage permission, stores the
 * requested type and starts the camera or a gallery pick. After the camera returns, processMedia
 * handles the file. A gallery pick goes through parseGalleryMedia, which resolves the file and
 * then calls processMedia. Images are resized unless they are .gif, and videos are transcoded with
 * a 720p preset and checked against a size limit. mAttachedFile, mAttachedFileUri and
 * mMediaAttachmentType carry state from launching the picker to processing the result, so both
 * steps must run on the same instance.
 */
package com.app.workpulse.audit.media_attachment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.activities.ImagePreviewActivity;
import com.app.workpulse.audit.activities.PlayVideoActivity;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.media_attachment.constants.AttachMediaFrom;
import com.app.workpulse.audit.media_attachment.constants.MediaAttachmentType;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.util.DailogService;
import com.app.workpulse.audit.util.FolderUtil;
import com.app.workpulse.audit.util.ImageUtil;
import com.app.workpulse.audit.util.MediaAttachmentUtility;
import com.app.workpulse.audit.videotranscoder.MediaFormatStrategyPresets;
import com.app.workpulse.audit.videotranscoder.MediaTranscoder;
import com.app.workpulse.audit.views.RoundedCornerImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAttachmentView {
    private static final String LOG_TAG = CommentAttachmentView.class.getCanonicalName();

    private Activity mActivity;
    private View mRootView;
    /**
     * Attachments appended by addAttachment, in the order they were added; both removal paths take
     * index 0.
     */
    private List<MediaAttachment> mMediaList;

    /**
     * The file the camera writes into, or the file resolved from a gallery pick; after transcoding
     * it is replaced by the compressed output.
     */
    private File mAttachedFile;
    private Uri mAttachedFileUri;
    /**
     * Starts as TYPE_IMAGE and changes only once openMediaSelector passes the permission check; it
     * decides which intents are built and how the result is processed.
     */
    private MediaAttachmentType mMediaAttachmentType;
    /**
     * A new dialog is created for each transcoding run, and the transcode callbacks update or
     * dismiss it.
     */
    private ProgressDialog mVideoCompressionProgressBar;

    private CommentAttachmentViewInterface mCommentAttachmentViewInterface;

    //Views
    private LinearLayout mLayAttachment;
    private RoundedCornerImageView mIvAttachmentTaken;
    private ImageView mIvRemoveAttachment;


    public CommentAttachmentView(Activity activity, View rootView, CommentAttachmentViewInterface commentAttachmentViewInterface) {
        this.mActivity = activity;
        this.mRootView = rootView;
        this.mMediaList = new ArrayList<>();
        this.mMediaAttachmentType = MediaAttachmentType.TYPE_IMAGE;
        this.mCommentAttachmentViewInterface = commentAttachmentViewInterface;

        // initViews must run before setViewsListener, which sets click listeners on the views it
        // finds.
        initViews();
        setViewsListener();
        initViewForAttachment();
    }

    private void initViews(){
        this.mLayAttachment = mRootView.findViewById(R.id.lay_comment_attachment);
        this.mIvAttachmentTaken = mRootView.findViewById(R.id.iv_attachment_taken);
        this.mIvRemoveAttachment = mRootView.findViewById(R.id.iv_remove_attachment);
    }

    private void setViewsListener(){
        // Each view gets its own listener instance, and the instance works out which action to
        // take from the clicked view's id.
        this.mIvAttachmentTaken.setOnClickListener(new ViewsListeners());
        this.mIvRemoveAttachment.setOnClickListener(new ViewsListeners());
    }

    public void openMediaSelector(MediaAttachmentType mediaAttachmentType) {

        //check if camera and storage permissions are allowed
        if (!AppPermissionManager.hasAllPermission(mActivity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            mCommentAttachmentViewInterface.requestPermission(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return;
        }

        // The type is stored before the dialog opens because getMedia, processMedia and
        // previewAttachment all read it later.
        mMediaAttachmentType = mediaAttachmentType;

        //Show Media selector alert
        if (DatabaseManager.getInstance().isGalleryEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(mediaAttachmentType.getSelectionTitle())
                    .setItems(AttachMediaFrom.getMediaSelectorOption(), (dialog, which) -> {
                        // The tapped row index is used directly as an index into
                        // AttachMediaFrom.values(), so the option labels must be listed in the
                        // same order as the enum constants.
                        getMedia(AttachMediaFrom.values()[which]);
                        dialog.dismiss();
                    });
            builder.create().show();
        } else {
            // With the gallery disabled, no dialog is shown and the camera opens straight away.
            getMedia(AttachMediaFrom.FROM_CAMERA);
        }
    }

    private void getMedia(AttachMediaFrom from) {
        switch (from) {
            case FROM_CAMERA:
                // A new temp file named for the current type; the camera writes into it through
                // EXTRA_OUTPUT.
                mAttachedFile = MediaAttachmentUtility.getFileName(FolderUtil.getAppTempFolder(), mMediaAttachmentType);

                if (Build.VERSION.SDK_INT <= 23) {
                    // No need to use FileProvider
                    mAttachedFileUri = Uri.fromFile(mAttachedFile);
                } else {
                    // Use the FileProvider to get a content URI
                    mAttachedFileUri = FileProvider.getUriForFile(
                            mActivity,
                            "com.app.workpulse.audit.fileprovider",
                            mAttachedFile);
                }

                Intent cameraIntent = new Intent();
                cameraIntent.setAction(mMediaAttachmentType == MediaAttachmentType.TYPE_IMAGE
                        ? MediaStore.ACTION_IMAGE_CAPTURE
                        : MediaStore.ACTION_VIDEO_CAPTURE);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mAttachedFileUri);
                // The grant flags let the camera app write to, and read, the content URI.
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Camera results and gallery picks come back to the host activity.
                mActivity.startActivityForResult(cameraIntent, Constant.RC_CAMERA);
                break;
            case FROM_GALLERY:
                // Picks from the MediaStore external collection that matches the type; the
                // returned content URI is handled by parseGalleryMedia.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setData(mMediaAttachmentType == MediaAttachmentType.TYPE_IMAGE
                        ? android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                mActivity.startActivityForResult(galleryIntent, Constant.RC_GALLERY);
                break;
        }
    }

    //Process mMediaAttachmentType after getting from camera or media
    public void processMedia() {
        // Requires mAttachedFile to be set by getMedia or parseGalleryMedia first.
        switch (mMediaAttachmentType) {
            case TYPE_VIDEO:
                Log.d("VIDEO_SIZE", MediaAttachmentUtility.getFileSize(mAttachedFile.length()));
                // The output goes to a new temp video file and the source file is left in place;
                // transcoding finishes in the listener callbacks, not before this method returns.
                new StartVideoTranscoding().start(mAttachedFile.getPath(), MediaAttachmentUtility.getFileName(FolderUtil.getAppTempFolder(), MediaAttachmentType.TYPE_VIDEO).getAbsolutePath());
                break;
            case TYPE_IMAGE:
                // A .gif is attached as it is, without compression.
                if (!mAttachedFile.getPath().endsWith(".gif")) { //do not compress gif
                    // Both the URI and the file are passed to the resizer along with a new temp
                    // target and the value 1024, and the resized copy is what gets attached.
                    File compressFile = ImageUtil.getResizedImageFile(mActivity, mAttachedFileUri, mAttachedFile, MediaAttachmentUtility.getFileName(FolderUtil.getAppTempFolder(), MediaAttachmentType.TYPE_IMAGE), 1024);
                    addAttachment(compressFile.getPath());
                } else {
                    addAttachment(mAttachedFile.getPath());
                }
                break;
            default:
                break;
        }
    }

    public void parseGalleryMedia(Intent data) {
        try {
            // A missing result, or a path that cannot be resolved, raises an exception that is
            // only logged, so nothing is attached.
            Uri selectedMediaUri = data.getData();

            String filePathColumn = mMediaAttachmentType == MediaAttachmentType.TYPE_VIDEO
                    ? MediaStore.Video.Media.DATA
                    : MediaStore.Images.Media.DATA;
            // The DATA column gives a filesystem path, which the video transcoder and the .gif
            // check need.
            mAttachedFile = new File(MediaAttachmentUtility.getFilePath(mActivity, selectedMediaUri, filePathColumn));
            // The content URI is kept because processMedia passes it to the image resizer.
            mAttachedFileUri = selectedMediaUri;

            processMedia();

        } catch (Exception e) {
            Log.e(LOG_TAG, "" + e.getMessage());
        }
    }

    /**
     * Transcode Video
     */
    private class StartVideoTranscoding {
        public void start(String inPath, String outPath) {
            //show progress
            showCompressionProgressDialog();

            try {
                MediaTranscoder.getInstance().transcodeVideo(inPath, outPath,
                        new MediaFormatStrategyPresets().createAndroid720pStrategy(inPath),
                        new MediaTranscoder.VideoTranscodeListener() {
                            @Override
                            public void onTranscodeProgress(double progress) {
                                // Progress is a fraction turned into a percentage to match the
                                // dialog's maximum of 100; for example, 0.374 gives 37 because the
                                // cast drops the fraction.
                                int prog = (int) (progress * 100);
                                Log.d(LOG_TAG, "Progress : " + prog);
                                if (mVideoCompressionProgressBar != null && mVideoCompressionProgressBar.isShowing()) {
                                    mVideoCompressionProgressBar.setProgress(prog);
                                }
                            }

                            @Override
                            public void onTranscodeCompleted() {
                                Log.d(LOG_TAG, "Transcode Completed");
                                dismissCompressionProgressDialog();

                                // Set before the size check, so the preview uses the compressed
                                // file even when it is rejected.
                                mAttachedFile = new File(outPath);
                                long videoSizeLimtInMB = Long.parseLong(DatabaseManager.getInstance().getVideoSizeLimit());
                                // The stored limit is compared directly with the output length;
                                // when the file is larger, an alert is shown and nothing is
                                // attached.
                                if (videoSizeLimtInMB < new File(outPath).length()) {
                                    DailogService.showAlertDialog(mActivity, "Alert!", mActivity.getResources().getString(R.string.err_large_video_size, MediaAttachmentUtility.getFileSize(videoSizeLimtInMB)), null);
                                } else {
                                    Log.d("VIDEO_SIZE", MediaAttachmentUtility.getFileSize(new File(outPath).length()));
                                    addAttachment(mAttachedFile.getPath());
                                }
                            }

                            @Override
                            public void onTranscodeCanceled() {
                                dismissCompressionProgressDialog();
                                Log.d(LOG_TAG, "Transcode Canceled.");
                                // A cancelled transcode shows the same generic video error that is
                                // used when transcoding cannot start.
                                DailogService.showAlertDialog(mActivity, "Error!!", mActivity.getString(R.string.err_loading_video), null);
                            }

                            @Override
                            public void onTranscodeFailed(Exception exception) {
                                dismissCompressionProgressDialog();
                                Log.d(LOG_TAG, "Transcode Failed : " + exception.getMessage());
                                DailogService.showAlertDialog(mActivity, "Error!!", exception.getMessage(), null);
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


    private void showCompressionProgressDialog() {
        // Cannot be cancelled, so the user cannot close it partway through; it shows a horizontal
        // bar from 0 to 100.
        mVideoCompressionProgressBar = new ProgressDialog(mActivity, R.style.AlertDialogCustom);
        mVideoCompressionProgressBar.setTitle("Compressing video");
        mVideoCompressionProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mVideoCompressionProgressBar.setProgress(0);
        mVideoCompressionProgressBar.setCancelable(false);
        mVideoCompressionProgressBar.setMax(100);
        mVideoCompressionProgressBar.show();
    }

    private void dismissCompressionProgressDialog() {
        // Checking for null and isShowing lets every failure path call this even if no dialog was
        // created or it was already dismissed.
        if (mVideoCompressionProgressBar != null && mVideoCompressionProgressBar.isShowing())
            mVideoCompressionProgressBar.dismiss();
    }

    private void showAttachments() {
        // Runs only when hidden: the layout becomes visible at alpha 0 and fades to full opacity
        // over 800 ms.
        if (mLayAttachment.getVisibility() != View.VISIBLE) {
            mLayAttachment.setVisibility(View.VISIBLE);
            mLayAttachment.setAlpha(0f);
            mLayAttachment.setAlpha(0f);
            mLayAttachment.animate()
                    .translationY(0)
                    .alpha(1f)
                    .setDuration(800)
                    .setListener(null);
        }
    }

    private void hideAttachments() {
        if (mLayAttachment.getVisibility() == View.VISIBLE) {
            // Fades out first and sets GONE only when the animation ends, so the layout collapses
            // after it becomes invisible.
            mLayAttachment.animate()
                    .translationY(0)
                    .alpha(0f)
                    .setDuration(800)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mLayAttachment.setVisibility(View.GONE);
                        }
                    });
        }
    }

    public List<MediaAttachment> getAttachedMediaList() {
        // Returns the field itself, so changes made by a caller change this view's list.
        return mMediaList;
    }

    private void addAttachment(String filepath) {
        // The plain path is parsed as a URI for the thumbnail, which shows only the most recently
        // added file.
        mIvAttachmentTaken.setImageURI(Uri.parse(filepath));
        showAttachments();

        // The id is the current time in milliseconds as a string, and it is the id that
        // onAttachmentRemoved later reports.
        MediaAttachment mediaAttachment = new MediaAttachment(filepath, "" + new Date().getTime(), MediaAttachmentUtility.getMediaMimeType(filepath));
        mMediaList.add(mediaAttachment);
        // The host is notified only after the attachment is in the list.
        mCommentAttachmentViewInterface.onAttachmentAdded(mediaAttachment);
    }

    public void removeAttachment() {
        // Always removes the first attachment.
        removeAttachment(0);
    }

    private void removeAttachment(int index) {
        mIvAttachmentTaken.setImageURI(null);
        hideAttachments();

        // The host is notified before the list changes; with an empty list the callback still
        // fires, with an empty id.
        mCommentAttachmentViewInterface.onAttachmentRemoved(mMediaList.size() > 0 ? mMediaList.get(index).getImageId() : "");

        // The guard keeps an empty list from throwing on remove.
        if (mMediaList.size() > 0)
            mMediaList.remove(index);
    }

    private void previewAttachment(int index) {
        // Previews mAttachedFile for the current type, not an entry from mMediaList.
        switch (mMediaAttachmentType) {
            case TYPE_VIDEO:
                Intent videoIntent = new Intent(mActivity, PlayVideoActivity.class);
                videoIntent.putExtra("extra_video_uri", mAttachedFile.getPath());
                mActivity.startActivity(videoIntent);
                break;
            case TYPE_IMAGE:
                Intent imgIntent = new Intent(mActivity, ImagePreviewActivity.class);
                List<ImageUrl> imageUrls = new ArrayList<>();
                ImageUrl attachedImage = new ImageUrl();
                attachedImage.setImageUrl(mAttachedFile.getPath());
                imageUrls.add(attachedImage);

                // The cast picks the putExtra overload for Serializable, which ArrayList is; it
                // works because the list was created as an ArrayList.
                imgIntent.putExtra("extra_urls", (ArrayList<ImageUrl>) imageUrls);
                // The list holds one image, so the index that is passed (always 0 from the click
                // handler) points at it.
                imgIntent.putExtra("extra_index", index);
                mActivity.startActivity(imgIntent);
                break;
            default:
                break;
        }
    }

    private void initViewForAttachment() {

    }

    private class ViewsListeners implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Tapping the thumbnail opens a preview, and tapping the remove icon removes the first
            // attachment.
            switch (view.getId()) {
                case R.id.iv_attachment_taken:
                    previewAttachment(0);
                    break;
                case R.id.iv_remove_attachment:
                    removeAttachment(0);
                    break;
            }
        }
    }

    /**
     * Callbacks to the host: the permissions the host should request, an attachment that was just
     * added, and the id of one being removed.
     */
    public interface CommentAttachmentViewInterface {
        void requestPermission(String permissions[]);

        void onAttachmentAdded(MediaAttachment mediaAttachment);

        void onAttachmentRemoved(String tempId);
    }
}
