/*
 * A bottom sheet dialog collects a text comment and an optional image, then hands both to the host
 * through ViewsListeners. setDataAndListener must run before the view is created, because
 * onCreateView reads the activity, title and listener it stores. Typing enables the send button
 * only for non-blank text. A gallery or camera result disables the add-image button and passes the
 * media to CommentAttachmentView, whose onAttachmentAdded callback starts an ImageUploadTask. A
 * later updateAttachment call copies the returned upload id and can press send itself. Showing the
 * sheet half-expands it and opens the keyboard after 500 ms, and dismissing it clears the text and
 * notifies the host.
 */
package com.app.workpulse.audit.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.constant.Constant;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.media_attachment.CommentAttachmentView;
import com.app.workpulse.audit.media_attachment.constants.MediaAttachmentType;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.util.DeviceUtil;
import com.app.workpulse.audit.util.ImageUploadTask;
import com.app.workpulse.audit.util.KeyboardUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class CloseApBottomDialogFragment extends BottomSheetDialogFragment {

    private final String LOG_TAG = CloseApBottomDialogFragment.class.getSimpleName();
    private ImageButton mIbCloseAp, mIbCloseNav, mIbAddImage;
    private TextView mTvHeaderTitle;
    private EditText mEtCloseAp;
    private String mHeaderTitle;
    /**
     * Host callbacks set by setDataAndListener; send, permission requests and dismissal all call
     * it without a null check.
     */
    private ViewsListeners mViewsListeners;
    /**
     * Latest attachment from onAttachmentAdded, set back to null on removal; updateAttachment
     * writes its upload id, and send passes it on, possibly null.
     */
    private MediaAttachment mAttachedMediaInfo;
    private CommentAttachmentView mCommentAttachmentView;
    private Activity mActivity;
    /**
     * Found in onShow, so onFocusChange can only expand the sheet after the dialog has been shown.
     */
    private FrameLayout mBottomSheet;

    /**
     * Must be called before the fragment's view is created; mActivity is also used for window
     * width, keyboard handling and the attachment view.
     */
    public void setDataAndListener(Activity activity, String headerTitle, ViewsListeners listeners) {
        this.mActivity = activity;
        this.mHeaderTitle = headerTitle;
        this.mViewsListeners = listeners;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_close_ap, container, false);
        mTvHeaderTitle = view.findViewById(R.id.tv_header_title);
        mIbCloseNav = view.findViewById(R.id.btn_close_nav);
        mEtCloseAp = view.findViewById(R.id.et_close_ap);
        mIbCloseAp = view.findViewById(R.id.iv_close_ap);
        mIbAddImage = view.findViewById(R.id.iv_add_image);

        // ViewsListener has no fields, so the separate instances registered here and below all
        // behave the same.
        getDialog().setOnShowListener(new ViewsListener());
        getDialog().setOnDismissListener(new ViewsListener());
        mIbAddImage.setOnClickListener(new ViewsListener());
        mIbCloseAp.setOnClickListener(new ViewsListener());
        mTvHeaderTitle.setText(mHeaderTitle);

        setViewsListeners();
        // The attachment view works inside this fragment's inflated layout; its callbacks forward
        // permission requests to the host and track the single current attachment.
        mCommentAttachmentView = new CommentAttachmentView(mActivity, view, new CommentAttachmentView.CommentAttachmentViewInterface() {

            @Override
            public void requestPermission(String[] permissions) {
                mViewsListeners.requestPermission(permissions);

            }

            @Override
            public void onAttachmentAdded(MediaAttachment mediaAttachment) {
                mAttachedMediaInfo = mediaAttachment;

                // Uploads the whole attached list, not only the new item; this method does not
                // handle the upload result.
                new ImageUploadTask(mActivity, mCommentAttachmentView.getAttachedMediaList(), false).
                        execute("");
            }


            @Override
            public void onAttachmentRemoved(String attachmentId) {
                mAttachedMediaInfo = null;
                // Re-enables picking, which onActivityResult disabled when the media arrived.
                activeCameraButton(true);
            }

        });
        // Send starts disabled and only the text watcher can enable it.
        activeSendButton(false);
        return view;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // DeviceUtil result 1 maps to MATCH_PARENT; any other value is used as the width in
        // pixels, and the height always fills the screen.
        int width = DeviceUtil.getFragmentWidth(mActivity);
        getDialog().getWindow().setLayout(width == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : width, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on resume so the dialog width is reset each time the fragment comes back.
        int width = DeviceUtil.getFragmentWidth(mActivity);
        getDialog().getWindow().setLayout(width == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setViewsListeners() {
        mIbCloseNav.setOnClickListener(new ViewsListener());
        mIbAddImage.setOnClickListener(new ViewsListener());
        mEtCloseAp.addTextChangedListener(new TextChangeListener());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Opens an image-only selector; the chosen media returns through onActivityResult.
     */
    public void addAttachment() {
        mCommentAttachmentView.openMediaSelector(MediaAttachmentType.TYPE_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves the add-image button enabled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case Constant.RC_GALLERY:
                    if (data != null) {
                        // The add-image button stays disabled until onAttachmentRemoved turns it
                        // back on.
                        activeCameraButton(false);
                        mCommentAttachmentView.parseGalleryMedia(data);
                    }
                    break;

                case Constant.RC_CAMERA:
                    /*
                    Attach images captured using camera/camcorder
                     */
                    activeCameraButton(false);
                    // This branch needs no intent data: CommentAttachmentView processes the
                    // captured media itself.
                    mCommentAttachmentView.processMedia();
                    break;
            }
        }

    }

    public MediaAttachment getAttachment() {
        return mAttachedMediaInfo;
    }

    /**
     * Only the first returned URL's upload id is copied, and only when an attachment exists and
     * the list is non-empty. When requestAction is true and an upload id came back, a programmatic
     * click on send passes the text and attachment to the closeActionPlan callback; after a failed
     * upload the user sends again.
     */
    public void updateAttachment(boolean requestAction, List<ImageUrl> imageUrls) {
        if (mAttachedMediaInfo != null && imageUrls != null && imageUrls.size() > 0)
            mAttachedMediaInfo.setUploadId(imageUrls.get(0).getImageUploadId());
        if (requestAction && imageUrls != null && imageUrls.size() > 0)
            mIbCloseAp.performClick();
    }

    /**
     * Passing true enables send only if the trimmed text is non-empty, so "  " still leaves it
     * disabled; passing false always disables it.
     */
    public void activeSendButton(boolean enable) {
        if (enable) {
            if (mEtCloseAp.getText().toString().trim().length() > 0)
                mIbCloseAp.setEnabled(true);
            else {
                mIbCloseAp.setEnabled(false);
            }
        } else {
            mIbCloseAp.setEnabled(false);
        }
    }



    public void activeCameraButton(boolean enable){
        mIbAddImage.setEnabled(enable);
    }

    /**
     * Contract the host implements to receive the comment, perform permission requests and learn
     * of dismissal.
     */
    public interface ViewsListeners {
        void closeActionPlan(String comment, MediaAttachment mediaAttachment);

        void requestPermission(String[] permissions);

        void onDismiss();
    }

    /**
     * Handles navigation, attach and send clicks, focus, sheet show and dialog dismiss for the
     * fragment.
     */
    private class ViewsListener implements View.OnClickListener, View.OnFocusChangeListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close_nav:
                    dismiss();
                    break;
                case R.id.iv_add_image:
                    addAttachment();
                    break;
                case R.id.iv_close_ap:
                    // Sends the untrimmed text with the current attachment, which may be null or
                    // still lack an upload id; the dialog stays open.
                    mViewsListeners.closeActionPlan((mEtCloseAp.getText().toString()), getAttachment());
                    break;

            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Needs mBottomSheet, which onShow assigns.
            if (hasFocus)
                BottomSheetBehavior.from(mBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // The cast holds because onCreateDialog defers to BottomSheetDialogFragment, which
            // builds a BottomSheetDialog.
            BottomSheetDialog mBottomSheetDialog = (BottomSheetDialog) dialog;
            mBottomSheet = mBottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // Opens at half height first; focusing the field can expand it fully.
            BottomSheetBehavior.from(mBottomSheet).setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            // Uses the current thread's looper; the 500 ms delay lets the sheet appear before the
            // keyboard is requested.
            new Handler().postDelayed(() -> {
                KeyboardUtil.showKeyboard(mActivity, mEtCloseAp);
            }, 500);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            Log.d("DISMISS", "onDismiss: ");
            mViewsListeners.onDismiss();
        }
    }

    /**
     * Hides the keyboard and clears the text, which makes the watcher disable send, then clears
     * focus so the next show starts empty, and notifies the host before the default dismissal.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        KeyboardUtil.hideActivityKeyboard(mActivity);
        mEtCloseAp.getText().clear();
        mEtCloseAp.clearFocus();
        mViewsListeners.onDismiss();
        super.onDismiss(dialog);
    }

    /**
     * Recomputes the send button state after every edit.
     */
    public class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0)
                activeSendButton(true);
            else
                activeSendButton(false);
        }

    }

}
