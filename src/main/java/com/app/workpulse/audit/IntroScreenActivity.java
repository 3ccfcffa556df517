/*
 * Shows a paged tutorial of images with a circle indicator and a button that closes it. The image
 * set and locked orientation depend on whether the inflated layout contains a portMode view, so
 * the layout variant chosen for the device decides between portrait and landscape. When opened
 * with the fromSettings extra set to true, cancel is visible from the start. Otherwise skip is
 * shown until the last page is reached, where it switches to cancel. Both buttons simply finish
 * the activity.
 */
package com.app.workpulse.audit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.workpulse.audit.constant.Constant;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroScreenActivity extends Activity implements View.OnClickListener {

	private TextView skipButton;
	private ImageView cancelButton;
	/**
	 * One drawable id per page. It is set in onCreate before the adapter is attached, because
	 * getCount and instantiateItem read it.
	 */
	public int[] intro_screen_ids;
	public static final String EXTRA_FROM_SETTINGS = "fromSettings";
	/**
	 * Stays false when the extra is absent.
	 */
	private boolean fromSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window feature requests made
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_intro_screen);

		if (findViewById(R.id.portMode) != null) {
			intro_screen_ids = Constant.port_intro_screen_ids;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			intro_screen_ids = Constant.land_intro_screen_ids;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		// A touch outside the window finishes the activity; this only applies when the window does
		// not fill the screen.
		setFinishOnTouchOutside(true);

		cancelButton = (ImageView) findViewById(R.id.cancel);
		skipButton = (TextView) findViewById(R.id.skip);
		Bundle intentBundle = getIntent().getExtras();
		if (intentBundle != null) {
			if (intentBundle.containsKey(EXTRA_FROM_SETTINGS))
				fromSettings = intentBundle.getBoolean(EXTRA_FROM_SETTINGS);
		}
		
		if (fromSettings) {
			cancelButton.setVisibility(View.VISIBLE);
			skipButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.GONE);
			skipButton.setVisibility(View.VISIBLE);
		}
		
		cancelButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);

		final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int currentPage) {
						// Pages are zero-based, so with 4 images the switch happens on page 3. The
						// switch is one-way: paging back keeps cancel visible.
						if (!fromSettings && currentPage+1 == intro_screen_ids.length) {
							cancelButton.setVisibility(View.VISIBLE);
							skipButton.setVisibility(View.GONE);
						}
					}

				});
		viewPager.setAdapter(new ViewPagerAdapter());

		final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);

		// Radius and stroke are given in dp and scaled by density; for example, a 5 dp radius is
		// 15 px at density 3.
		final float density = getResources().getDisplayMetrics().density;

		// Circle Page Indicator:

		indicator.setBackgroundColor(0x00000000);
		indicator.setRadius(5 * density);
		// With a transparent page color and white stroke and fill, other pages appear as white
		// outlines and the current page as a filled white dot.
		indicator.setPageColor(0x00000000);
		indicator.setFillColor(0xffffffff);
		indicator.setStrokeColor(0xffffffff);
		indicator.setStrokeWidth(1 * density);
	}

	class ViewPagerAdapter extends PagerAdapter {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public ViewPagerAdapter() {

		}

		@Override
		public int getCount() {
			return intro_screen_ids.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			// Inflates a new cell for each page and adds it to the container at index 0. The view
			// itself is returned as the page key, which isViewFromObject compares by identity.
			View rowView = inflater.inflate(R.layout.intro_screen_cell, null);

			ImageView image = (ImageView) rowView.findViewById(R.id.image);
			image.setImageResource(intro_screen_ids[position]);

			container.addView(rowView, 0);

			return rowView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem returned as the key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel and skip behave the same; both end the activity.
		if (v.getId() == R.id.cancel) {
			navigateToFlow();
		} else if (v.getId() == R.id.skip) {
			navigateToFlow();
		}
	}
	
	private void navigateToFlow() {
		this.finish();
	}
	
}
