/*
 * Shows the first-launch guide: one full-screen image per entry in PAGES, paged with a ViewPager,
 * plus a row of dots marking the current page. initView creates one dot per page, installs an
 * adapter that builds an ImageView for each position, and keeps the dots in step through setFocus
 * on each page change. The experience button starts MainInterface and closes the guide.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 类描述：首次启动的引导页
 */
public class NavigationActivity extends Activity {

	/**
	 * The page count, the adapter count and the number of dots all come from this array, so adding
	 * an image here adds both a page and a dot.
	 */
	private static final int[] PAGES = { R.drawable.navigation_image1, R.drawable.navigation_image2,
			R.drawable.navigation_image3, R.drawable.navigation_image4 };

	private ViewPager viewPager;
	private LinearLayout llDots;
	private Button btnExperience;
	/**
	 * Sized from PAGES, and filled in initView before setFocus first reads it.
	 */
	private ImageView[] dots = new ImageView[PAGES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_navigation);
		initView();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		llDots = (LinearLayout) findViewById(R.id.ll_dots);
		btnExperience = (Button) findViewById(R.id.btn_experience);
		for (int i = 0; i < PAGES.length; i++) {
			dots[i] = new ImageView(this);
			// Horizontal padding of 8 pixels on each side spaces the dots in the row.
			dots[i].setPadding(8, 0, 8, 0);
			llDots.addView(dots[i]);
		}
		// The first page gets no selection callback, so its dot is highlighted here by hand.
		setFocus(0);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new ImageView is made for each position, stretched to fill the page with
				// FIT_XY; destroyItem removes it when the pager drops that page.
				ImageView page = new ImageView(NavigationActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setFocus(position);
			}
		});
		btnExperience.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guide is finished after starting the main screen, so back from there does
				// not return to it.
				startActivity(new Intent(NavigationActivity.this, MainInterface.class));
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}

	private void setFocus(int focus) {
		for (int i = 0; i < dots.length; i++) {
			// Exactly one dot, the one at focus, shows the focused drawable; all others reset to
			// the normal dot.
			dots[i].setImageResource(i == focus ? R.drawable.dot_navigation_focused : R.drawable.dot_normal);
		}
	}
}
