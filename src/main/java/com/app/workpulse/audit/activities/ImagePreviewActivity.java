/*
 * Shows a swipeable preview of images passed as a serializable ArrayList of ImageUrl, opening at a
 * given index. onCreate copies the list into imageUrls, which TouchImageAdapter reads for both its
 * page count and each page's URL. It then attaches a circle indicator to the pager. Each page is a
 * TouchImageView filled by Glide, and the close view or a touch outside the window finishes the
 * activity.
 */
package com.app.workpulse.audit.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.app.workpulse.audit.R;
import com.app.workpulse.audit.model.ImageUrl;
import com.app.workpulse.audit.util.ExtendedViewPager;
import com.app.workpulse.audit.util.TouchImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ImagePreviewActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_image_preview);
        // This only matters when the window does not fill the screen; a touch outside it then
        // finishes the activity.
        setFinishOnTouchOutside(true);

        Bundle b = getIntent().getExtras();

        // Without extras the layout is shown, but no adapter, close listener or indicator is set
        // up.
        if (b != null) {

            index = b.getInt(EXTRA_INDEX);
            ArrayList<ImageUrl> list = (ArrayList<ImageUrl>) b.getSerializable(EXTRA_URLS);

            if (list != null) {

                // Cleared before adding so the adapter's list holds only the entries from this
                // intent.
                imageUrls.clear();
                imageUrls.addAll(list);

            }

            View close = findViewById(R.id.cancel);
            close.setOnClickListener(view -> finish());

            final ExtendedViewPager mViewPager = findViewById(R.id.view_pager);
            mViewPager.setAdapter(new TouchImageAdapter());

            // An index past the end leaves the pager on its first page.
            if (index < imageUrls.size())
                mViewPager.setCurrentItem(index);

            CirclePageIndicator mIndicator = findViewById(R.id.indicator);
            // Bound after setAdapter, because the indicator reads the page count from the pager's
            // adapter.
            mIndicator.setViewPager(mViewPager);

        }
    }

    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_URLS = "extra_urls";

    /**
     * Field initialisers run at construction, before onCreate fills these, even though they are
     * declared below it.
     */
    private ArrayList<ImageUrl> imageUrls = new ArrayList<>();

    private int index = 0;

    class TouchImageAdapter extends PagerAdapter {

        LayoutInflater inflater;

        public TouchImageAdapter() {

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {

            return imageUrls.size();

        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            View view = inflater.inflate(R.layout.layout_image_preview_pager_item, null);

            final TouchImageView image = view.findViewById(R.id.image);

            // Starts from a transparent image; Glide then shows ic_loading until the bitmap
            // arrives.
            image.setImageResource(R.drawable.ic_transparent);

            // DiskCacheStrategy.DATA keeps the downloaded source data on disk, so reopening the
            // preview decodes from cache instead of fetching again.
            Glide.with(ImagePreviewActivity.this)
                    .asBitmap()
                    .load(imageUrls.get(position).getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.ic_loading)
                    .into(new BitmapImageViewTarget(image) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            super.onResourceReady(resource, transition);
                            image.setImageBitmap(resource);
                        }
                    });

            container.addView(view, 0);

            // The page view itself is returned as the key object that isViewFromObject and
            // destroyItem rely on.
            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // An identity check is enough because instantiateItem returns the page view as its
            // key.
            return view == object;

        }
    }
}
