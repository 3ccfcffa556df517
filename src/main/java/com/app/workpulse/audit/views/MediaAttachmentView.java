/*
 * Lays out up to five attachment thumbnails in one horizontal row, loads each image from its URL
 * with Glide, and opens ImagePreviewActivity at the image that was tapped. setAttachments is the
 * entry point. It sizes the thumbnails to fit the given share of the screen width, clears the
 * previous row and builds one view for each shown attachment. imageUrls collects the URLs of the
 * shown attachments in order, so the index stored in each thumbnail's tag matches its place in the
 * list sent to the preview.
 */
package com.app.workpulse.audit.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.activities.ImagePreviewActivity;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.model.response.GetAuditDetailsResponse;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Display multiple images in collages.
 */
public class MediaAttachmentView extends LinearLayout {
  private static final String LOG_TAG = MediaAttachmentView.class.getCanonicalName();

  private TypedArray mTypedArray;
  private List<GetAuditDetailsResponse.Attachments> attachments;
  private Context mContext;

  /**
   * Fraction of the screen width the row may use, set by setAttachments.
   */
  float weight;
  /**
   * Default side length of a thumbnail, in dp.
   */
  int itemWidthForTablet = 48;

  int marginLeft = (int) getResources().getDimension(R.dimen.widget_padding_lr);
  int marginRight = (int) getResources().getDimension(R.dimen.widget_padding_lr);

  int itemWidth = itemWidthForTablet;
  /**
   * Cap on the number of thumbnails; attachments beyond this are not shown.
   */
  int numberOfItems = 5;
  ArrayList<ImageUrl> imageUrls = new ArrayList<>();

  public MediaAttachmentView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context, attrs, defStyle);
  }

  public MediaAttachmentView(Context context) {
    this(context, null);
  }

  public MediaAttachmentView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initView(Context context, AttributeSet attrs, int defStyle) {
    this.mContext = context;
    mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmployeesView, defStyle, 0);
    mTypedArray.recycle();
    setOrientation(HORIZONTAL);
    setWeightSum(5);
    setClickable(true);
  }

  public void setAttachments(List<GetAuditDetailsResponse.Attachments> attachments, float weight) {
    this.attachments = attachments;
    this.weight = weight;
    // A null list returns before removeAllViews, so the current thumbnails stay as they are.
    if(attachments == null) return;
    setUIDimenstions();

    int count = 0;
    if (attachments != null) {
      count = attachments.size();
    }
    if (count < 0)
      throw new RuntimeException("Employee count should be greater than 0");

    // Clearing both the views and the URLs before rebuilding keeps the thumbnails and the preview
    // list in step when this is called again.
    this.removeAllViews();
    imageUrls.clear();
    createImageCollage(count);

    LinearLayout.LayoutParams layoutParam =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    this.setLayoutParams(layoutParam);
    this.invalidate();
  }

  private void createImageCollage(int count) {
    // For example, 8 attachments give 5 thumbnails, and 3 attachments give 3.
    int itemCount = count <= numberOfItems ? count : numberOfItems;
    for (int i = 0; i < itemCount; i++) {


      ImageUrl url= new ImageUrl();
      url.setImageUrl(attachments.get(i).getUrl());
      imageUrls.add(url);

      addView(getMediaView(i));
    }
  }



  private LinearLayout getMediaView(int pos) {
    LinearLayout llProfile = new LinearLayout(mContext);
    LinearLayout.LayoutParams llpImage = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    llProfile.setLayoutParams(llpImage);
    llProfile.setOrientation(LinearLayout.VERTICAL);
    llProfile.setGravity(Gravity.CENTER);

    final ImageView imgProfile = new ImageView(mContext);
    // Converts the side length from dp to pixels for the current screen density.
    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(getDp(itemWidth), getDp(itemWidth));
    imgProfile.setLayoutParams(vp);
    imgProfile.setPadding(getDp(0), getDp(8), getDp(10), getDp(8));

    // The tag holds the attachment's index, which the click handler reads back as the preview
    // start position.
    imgProfile.setTag(pos);
    imgProfile.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imgProfile.setImageResource(R.drawable.ic_image_placeholder);

    llProfile.addView(imgProfile);


    Glide.with(mContext)
        .asBitmap()
        .load(attachments.get(pos).getUrl())
        .placeholder(R.drawable.ic_image_placeholder)
        .error(R.drawable.ic_image_placeholder)
        .into(imgProfile);


    imgProfile.setOnClickListener(v -> {
      Intent intent = new Intent(mContext, ImagePreviewActivity.class);
      // Sends every shown URL together with the tapped index, so the preview opens at that image.
      intent.putExtra("extra_urls", imageUrls);
     int intExtra_index  = (int) imgProfile.getTag();
      intent.putExtra("extra_index", intExtra_index);
      mContext.startActivity(intent);
    });

    return llProfile;
  }

  private void setUIDimenstions(){
    itemWidth = itemWidthForTablet;
    double dp = getPixelToDpMultiplier(1);
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Example: with widthPixels 1080, density 3 and weight 0.5, this gives 360 × 0.5 / 3 = 60.
    double dpWidth1 = (displayMetrics.widthPixels / displayMetrics.density) *  weight / dp;

    // Continuing the example: getDp(60) is 180, and if the two margins total 48 px they take off
    // 16, so dpWidth is 180 − 16 − 5 = 159. With five attachments, 48 × 5 = 240 is more than 159,
    // so itemWidth becomes 31.
    float dpWidth = (float) ((float) getDp((int) dpWidth1) - (marginLeft + marginRight) / dp)  - 5;
    // Thumbnails shrink only when the shown attachments would not fit. itemWidth starts again from
    // its default on each call.
    int shownCount = Math.min(attachments.size(), numberOfItems);
    if (dpWidth < (itemWidth * shownCount)) {
      itemWidth = (int) (dpWidth/ shownCount);
    }
  }
  private int getDp(int val) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, getResources().getDisplayMetrics());
  }

  private double getPixelToDpMultiplier(int pixel) {
    // Returns the number of pixels per dp, that is, the display density (for example 3.0); the
    // argument cancels out.
    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,pixel,
            getResources().getDisplayMetrics());
    return (double) px / (double) pixel;
  }
}
