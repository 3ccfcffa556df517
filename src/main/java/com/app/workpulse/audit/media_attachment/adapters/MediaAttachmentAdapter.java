/*
 * A RecyclerView adapter that shows media attachments as image tiles or full-width video
 * thumbnails, all drawn from a list of path strings. That list copies the given attachments' URLs.
 * In add/edit mode it also holds a placeholder URI for the add-image drawable, which sits after
 * the attachments while there is room. The hosting screen supplies a MediaAttachmentListener: it
 * picks image or video mode, handles permission requests, capture, preview and mime types, and is
 * told after each add or remove. Binding, adding and removing all dereference the listener without
 * a null check, so setMediaAttachmentListener must be called first. Upload lists are built by
 * skipping the placeholder.
 */
package com.app.workpulse.audit.media_attachment.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.db.DatabaseManager;
import com.app.workpulse.audit.form.db.entities.MediaAttachment;
import com.app.workpulse.audit.managers.AppPermissionManager;
import com.app.workpulse.audit.media_attachment.constants.AttachMediaFrom;
import com.app.workpulse.audit.media_attachment.constants.AttachmentMode;
import com.app.workpulse.audit.media_attachment.constants.MediaAttachmentType;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.util.DailogService;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaAttachmentAdapter extends RecyclerView.Adapter<MediaAttachmentAdapter.ViewHolder> {
    private static final String LOG_TAG = MediaAttachmentAdapter.class.getSimpleName();
    /**
     * Captured in onAttachedToRecyclerView; onBindViewHolder reads its measured width to size
     * items, so binding needs the adapter to be attached first.
     */
    private RecyclerView mRecyclerView;
    private Activity mActivity;
    private List<MediaAttachment> mMediaList;
    /**
     * The displayed paths; adapter positions index into this list. After construction, adds and
     * removes change only this list, never mMediaList.
     */
    private List<String> mImagesList = new ArrayList<>();
    /**
     * An android.resource URI built from the add-image drawable's package, type and entry names.
     * It is compared case-insensitively to find the placeholder slot.
     */
    private String mAddImageUri;
    private MediaAttachmentListener mMediaAttachmentListener;
    private AttachmentMode mAttachmentMode;

    public void setMediaAttachmentListener(MediaAttachmentListener mediaAttachmentListener) {
        mMediaAttachmentListener = mediaAttachmentListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    public MediaAttachmentAdapter(Activity activity, List<MediaAttachment> mediaList, AttachmentMode attachmentMode) {
        mMediaList = mediaList;
        mAttachmentMode = attachmentMode;
        createImagesUrlList(mediaList);
        mActivity = activity;
        mAddImageUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                mActivity.getResources().getResourcePackageName(R.drawable.ic_add_image) + '/' +
                mActivity.getResources().getResourceTypeName(R.drawable.ic_add_image) + '/' +
                mActivity.getResources().getResourceEntryName(R.drawable.ic_add_image);

        // The image maximum is used here whatever the listener's type, since no listener is set
        // yet. Example: with a maximum of 5 and 3 attachments in ADD_EDIT mode, the list becomes 3
        // paths plus the placeholder, 4 items.
        if (mImagesList.size() < MediaAttachmentType.TYPE_IMAGE.getMediaMaxCount()
                && mAttachmentMode == AttachmentMode.ADD_EDIT) {
            mImagesList.add(mAddImageUri);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAttachmentTaken;
        private ImageView ivRemoveAttachment;
        private ImageView ivPlayBtn;

        public ViewHolder(View v) {
            super(v);
            ivAttachmentTaken = v.findViewById(R.id.iv_attachment_taken);
            ivRemoveAttachment = v.findViewById(R.id.iv_remove_attachment);
            ivPlayBtn = v.findViewById(R.id.iv_play_btn);
        }
    }

    @NonNull
    @Override
    public MediaAttachmentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_attach_image, parent, false);
        return new MediaAttachmentAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaAttachmentAdapter.ViewHolder holder, int position) {
        int recyclerViewWidth = mRecyclerView.getMeasuredWidth();
        FrameLayout itemParentLayout = (FrameLayout) holder.ivAttachmentTaken.getParent();
        itemParentLayout.requestLayout();
        LinearLayout itemMainLayout = (LinearLayout) itemParentLayout.getParent();
        itemMainLayout.requestLayout();

        if (mMediaAttachmentListener.getMediaAttachmentType() == MediaAttachmentType.TYPE_IMAGE) {
            int width;

            // Paths containing "/.WA-Storage", and resource URIs such as the placeholder, are set
            // directly on the view; every other path is loaded as a bitmap through Glide.
            if (mImagesList.get(position).contains("/.WA-Storage")
                    || mImagesList.get(position).contains(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
                holder.ivAttachmentTaken.setImageURI(Uri.parse(mImagesList.get(position)));
            } else {
                Glide.with(mActivity).asBitmap().load(mImagesList.get(position)).into(holder.ivAttachmentTaken);
            }

            // The remove icon appears only on real attachments, and only in ADD_EDIT mode.
            holder.ivRemoveAttachment.setVisibility((!mImagesList.get(position).equalsIgnoreCase(mAddImageUri)
                    && mAttachmentMode == AttachmentMode.ADD_EDIT) ? View.VISIBLE : View.GONE);
            // setting attachment size
            if (mActivity.getResources().getBoolean(R.bool.isMobile)) {
                itemMainLayout.getLayoutParams().width = width = recyclerViewWidth / 5;
                itemMainLayout.getLayoutParams().height = width;
            } else {
                itemMainLayout.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        120, mActivity.getResources().getDisplayMetrics());
                itemMainLayout.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        120, mActivity.getResources().getDisplayMetrics());
            }
        } else if (mMediaAttachmentListener.getMediaAttachmentType() == MediaAttachmentType.TYPE_VIDEO) {

            // Video items span the full width, and the thumbnail is half the RecyclerView width
            // tall, e.g. 1000 px wide gives 500 px high.
            itemParentLayout.getLayoutParams().width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemMainLayout.getLayoutParams().width = RecyclerView.LayoutParams.MATCH_PARENT;

            holder.ivAttachmentTaken.requestLayout();
            holder.ivAttachmentTaken.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.ivAttachmentTaken.getLayoutParams().height = recyclerViewWidth / 2;

            // The thumbnail is decoded synchronously from the file path on every bind. If decoding
            // fails, createVideoThumbnail returns null and the view shows no image.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mImagesList.get(position), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            holder.ivAttachmentTaken.setImageBitmap(thumb);
            holder.ivRemoveAttachment.setVisibility((!mImagesList.get(position).equalsIgnoreCase(mAddImageUri)
                    && mAttachmentMode == AttachmentMode.ADD_EDIT) ? View.VISIBLE : View.GONE);
        }

        holder.ivPlayBtn.setVisibility(mMediaAttachmentListener.getMediaAttachmentType() == MediaAttachmentType.TYPE_VIDEO ? View.VISIBLE : View.GONE);
        // Each bind makes new click listeners holding the position at bind time. removeAttachment
        // notifies a range change so that shifted items are rebound with current positions.
        holder.ivRemoveAttachment.setOnClickListener(new MediaAttachmentAdapter.ViewClickListener(position));
        holder.ivAttachmentTaken.setOnClickListener(new MediaAttachmentAdapter.ViewClickListener(position));
        holder.ivPlayBtn.setOnClickListener(new MediaAttachmentAdapter.ViewClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mImagesList.size();
    }

    private void createImagesUrlList(List<MediaAttachment> mediaList) {
        for (int i = 0; i < mediaList.size(); i++) {
            mImagesList.add(mediaList.get(i).getMediaUrl());
        }
    }

    /**
     * Returns the live list, placeholder included.
     */
    public List<String> getImagesList() {
        return mImagesList;
    }

    /**
     * Counts entries that are not the placeholder; openMediaSelector compares this count with the
     * maximum.
     */
    public int getAttachementCount() {
        int taken = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (!mImagesList.get(i).equalsIgnoreCase(mAddImageUri)) {
                taken++;
            }
        }
        return taken;
    }

    /**
     * If the list is at the maximum and its last entry is a real attachment, there is no
     * placeholder, so one is appended after the removal to restore the add slot. Example: maximum
     * 5 with five images; removing position 2 leaves four images plus the placeholder. Otherwise
     * the entry is just removed. In both cases the listener then gets the removed position.
     */
    private void removeAttachment(int position) {
        if (getItemCount() == mMediaAttachmentListener.getMediaAttachmentType().getMediaMaxCount() &&
                !mImagesList.get(mMediaAttachmentListener.getMediaAttachmentType().getMediaMaxCount() - 1).equalsIgnoreCase(mAddImageUri)) {
            mImagesList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
            mImagesList.add(mAddImageUri);
            notifyItemInserted(getItemCount() - 1);
        } else {
            mImagesList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }
        mMediaAttachmentListener.onAttachmentRemove(position);
    }

    public void addAttachment(File file) {
        // An empty list first gets the placeholder, so there is a last slot to insert before.
        if (mImagesList.size() <= 0) {
            mImagesList.add(mAddImageUri);
        }

        // At the maximum, the last entry is dropped and the new path appended, leaving no add
        // slot. Otherwise the path goes just before the last entry. Example with maximum 5:
        // [a,b,+] becomes [a,b,new,+], and [a,b,c,d,+] becomes [a,b,c,d,new].
        if (getItemCount() == mMediaAttachmentListener.getMediaAttachmentType().getMediaMaxCount()) {
            mImagesList.remove(getItemCount() - 1);
            mImagesList.add(file.getPath());
        } else {
            mImagesList.add(getItemCount() - 1, file.getPath());
        }
        // A full refresh, because items may have been both removed and inserted.
        notifyDataSetChanged();
        mMediaAttachmentListener.onAttachmentAdded(file.getPath());
    }

    /**
     * The checks run in order. If camera or storage-write permission is missing, the listener is
     * asked to request both and nothing else happens. Next, a full list shows an alert, with its
     * text chosen by the listener's type rather than by the parameter. Last, the gallery setting
     * decides between a source dialog and going straight to the camera.
     */
    public void openMediaSelector(MediaAttachmentType mediaAttachmentType) {
        if (!AppPermissionManager.hasAllPermission(mActivity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            mMediaAttachmentListener.requestPermission(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return;
        }

        if (getAttachementCount() >= mMediaAttachmentListener.getMediaAttachmentType().getMediaMaxCount()) {
            DailogService.showAlertDialog(mActivity, "Alert!", mMediaAttachmentListener.getMediaAttachmentType() ==
                            MediaAttachmentType.TYPE_IMAGE ? "You can attach upto 5 images." :
                            "Remove added video to select/capture new video.",
                    null);
            return;
        }

        if (DatabaseManager.getInstance().isGalleryEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            // The tapped row index is used directly as an index into AttachMediaFrom.values().
            builder.setTitle(mediaAttachmentType.getSelectionTitle()).setItems(AttachMediaFrom.getMediaSelectorOption(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mMediaAttachmentListener.getMedia(AttachMediaFrom.values()[i]);
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            mMediaAttachmentListener.getMedia(AttachMediaFrom.FROM_CAMERA);
        }
    }

    /**
     * Builds one ImageUrl per real attachment. Each id is the current time in milliseconds plus
     * the index, as a string: a time of 1000 at index 2 gives "1002". The upload id is 0 and the
     * type comes from the listener.
     */
    private ArrayList<ImageUrl> getAttachmentToBeUpload() {
        ArrayList<ImageUrl> imageUrlsArrayList = new ArrayList<>();
        for (int i = 0; i < mImagesList.size(); i++) {
            if (!mImagesList.get(i).equalsIgnoreCase(mAddImageUri)) {
                ImageUrl imageUrl = new ImageUrl();
                imageUrl.setImageId(new Date().getTime() + i + "");
                imageUrl.setImageType(mMediaAttachmentListener.getMimeType(mImagesList.get(i)));
                imageUrl.setImageUploadId(0);
                imageUrl.setImageUrl(mImagesList.get(i));
                imageUrlsArrayList.add(imageUrl);
            }
        }
        return imageUrlsArrayList;
    }

    /**
     * Keeps only the URL of each pending attachment and drops the other fields.
     */
    public ArrayList<ImageUrl> getTrnImagesList() {
        ArrayList<ImageUrl> arrayList = new ArrayList<>();
        ArrayList<ImageUrl> imageUrlList = getAttachmentToBeUpload();
        for (int i = 0; i < imageUrlList.size(); i++) {
            ImageUrl imageUrl = new ImageUrl();
            imageUrl.setImageUrl(imageUrlList.get(i).getImageUrl());
            arrayList.add(imageUrl);
        }
        return arrayList;
    }

    /**
     * Implemented by the hosting screen. getMediaAttachmentType is read on every bind, add, remove
     * and click, so it decides the adapter's current mode.
     */
    public interface MediaAttachmentListener {
        void requestPermission(String[] permission);

        void getMedia(AttachMediaFrom attachMediaFrom);

        MediaAttachmentType getMediaAttachmentType();

        void updateAttachmentCount(int count);

        void previewAttachment(int position);

        void onAttachmentRemove(int position);

        void onAttachmentAdded(String attachmentPath);

        String getMimeType(String imagePath);
    }

    /**
     * Handles taps for one item, bound to the position it was created with.
     */
    private class ViewClickListener implements View.OnClickListener {

        int position;

        ViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // A tap on the placeholder in image mode opens the image selector; a tap on any other
            // item asks the listener for a preview. Any exception is caught and its stack trace
            // printed.
            if (id == R.id.iv_play_btn || id == R.id.iv_attachment_taken) {
                try {
                    if (mImagesList.get(position).equalsIgnoreCase(mAddImageUri) &&
                            mMediaAttachmentListener.getMediaAttachmentType() == MediaAttachmentType.TYPE_IMAGE) {
                        openMediaSelector(MediaAttachmentType.TYPE_IMAGE);
                    } else {
                        mMediaAttachmentListener.previewAttachment(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.iv_remove_attachment) {
                removeAttachment(position);
            }
        }
    }
}
