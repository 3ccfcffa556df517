/*
 * Shows a list of comments in a RecyclerView, one row per CommentInfo, with the author's name,
 * title and avatar, a relative time, the comment text and a thumbnail of the first attachment when
 * one exists. Rows are inflated in onCreateViewHolder, their child views are looked up once in
 * ViewHolder, and onBindViewHolder fills them from the list entry at that position. Tapping a
 * thumbnail runs ListItemViewListener, which opens ImagePreviewActivity with a one-item URL list
 * starting at index 0.
 */
package com.app.workpulse.audit.action_plan.view.action_step.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.action_plan.view.action_step.models.CommentInfo;
import com.app.workpulse.audit.activities.ImagePreviewActivity;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.util.DateService;
import com.app.workpulse.audit.views.CircularImageView;
import com.app.workpulse.audit.views.RoundedCornerImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private final String LOG_TAG = CommentAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so row count and binding follow its
     * current contents; the caller must notify the adapter after changing it.
     */
    private ArrayList<CommentInfo> mCommentList;
    private ViewHolder mViewHolder;

    public CommentAdapter(Context context, ArrayList<CommentInfo> aCommentList) {
        mContext = context;
        mCommentList = aCommentList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_list_item, viewGroup, false);
        mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every field is written on both branches because holders are recycled, and a row left
        // untouched would keep the previous comment's text and image.
        CommentInfo.Employee employee = mCommentList.get(position).getEmployee();
        if (employee != null) {

            holder.mUserName.setText((employee.getName()!=null)?employee.getName():"");
            holder.mTitle.setText((employee.getTitle()!=null)?employee.getTitle():"");

            // The avatar view gets both the image URL and the name, even when either is null.
            holder.mUserProfileImage.setUserImage(employee.getImageUrl(), employee.getName());

            if(employee.getTitle() !=null && employee.getTitle().trim().length()>0){
                holder.mTitle.setText(employee.getTitle());
            }else{
                holder.mTitle.setHint(null);
            }
        } else {
            holder.mUserName.setText("");
            holder.mTitle.setText("");
            // With no employee, the avatar is reset with nulls so a recycled row does not keep
            // another author's picture.
            holder.mUserProfileImage.setUserImage(null, null);
        }

        // The comment's date goes through getDateByTimeZone and then getConvertToSinceTime, and
        // the row shows the returned text.
        String sinceTimeStr = DateService.getConvertToSinceTime(DateService.getDateByTimeZone(mCommentList.get(position).getDate()));
        holder.mTime.setText(sinceTimeStr);

        holder.mComment.setText((mCommentList.get(position).getComment()!=null)?mCommentList.get(position).getComment():"");

        // Only the first attachment is used, and only when the list is non-null, non-empty and
        // that entry has a URL; otherwise the thumbnail is hidden.
        if(mCommentList.get(position).getAttachments()!=null && mCommentList.get(position).getAttachments().size()>0 &&
                mCommentList.get(position).getAttachments().get(0).getUrl()!=null){
            holder.mIvCommentAttachment.setVisibility(View.VISIBLE);
            // The listener captures the bind-time position, and the tap handler reads the
            // attachment at that index from the list.
            holder.mIvCommentAttachment.setOnClickListener(new ListItemViewListener(position));
            Glide.with(mContext).asBitmap().load(mCommentList.get(position).getAttachments().get(0).getUrl())
                    .into(holder.mIvCommentAttachment);
        }else{
            // GONE rather than INVISIBLE, so rows without an attachment take no space for the
            // thumbnail.
            holder.mIvCommentAttachment.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mUserName, mTitle, mTime, mComment;
        CircularImageView mUserProfileImage;
        RoundedCornerImageView mIvCommentAttachment;

        public ViewHolder(View itemView) {
            super(itemView);
            mUserName = itemView.findViewById(R.id.tv_emp_name);
            mTitle = itemView.findViewById(R.id.tv_user_title);
            mTime = itemView.findViewById(R.id.tv_time);
            mComment = itemView.findViewById(R.id.txt_comment);
            mUserProfileImage = itemView.findViewById(R.id.iv_profile);
            mIvCommentAttachment =  itemView.findViewById(R.id.iv_comment_attachment);
        }
    }

    /**
     * Each bound thumbnail gets its own instance holding the row position it was bound at.
     */
    private class ListItemViewListener implements View.OnClickListener {

        private int position;
        public ListItemViewListener(int aPosition){
            position = aPosition;
        }
        @Override
        public void onClick(View v) {
            // Only the attachment view id is handled, and clicks from any other view do nothing.
            switch (v.getId()) {

                case R.id.iv_comment_attachment:
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    ArrayList<ImageUrl> imageUrlList = new ArrayList<ImageUrl>();
                    ImageUrl imageUrlObj = new ImageUrl();
                    // The URL is read again at tap time, so the list must still hold an entry with
                    // an attachment at the captured position.
                    imageUrlObj.setImageUrl(mCommentList.get(position).getAttachments().get(0).getUrl());
                    imageUrlList.add(imageUrlObj);
                    intent.putExtra("extra_urls", imageUrlList);
                    // Index 0 selects the single image packed into the list above.
                    intent.putExtra("extra_index", 0);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }
}
