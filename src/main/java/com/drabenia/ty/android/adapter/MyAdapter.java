/*
 * Pager adapter for an image carousel that shows a caller-supplied list of ImageViews one per
 * page. Tapping the page at a position opens the news details screen with the full notice list and
 * that position, so image i is expected to match notice i.
 */
package com.drabenia.ty.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabenia.ty.android.bean.Notice;
import com.drabenia.ty.android.util.StartActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：每页一张广告图片，点击打开该公告
 */
public class MyAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<Notice> mNotices;
	private List<ImageView> mImageViews;

	public MyAdapter(Context context, ArrayList<Notice> notices, List<ImageView> imageViews) {
		mContext = context;
		mNotices = notices;
		mImageViews = imageViews;
	}

	@Override
	public int getCount() {
		// The page count comes from the image list, not the notice list.
		return mImageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same ImageView objects are reused each time a page is built, which is why
		// destroyItem must remove each one before it is added to a container again.
		ImageView imageView = mImageViews.get(position);
		// The click listener is reset on every instantiate and captures this call's position.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartActivityUtil.startNewsDetailsActivity(mContext, mNotices, position);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
