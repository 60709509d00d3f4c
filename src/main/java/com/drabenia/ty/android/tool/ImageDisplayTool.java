/*
 * Shows remote images in ImageViews through the shared Universal Image Loader singleton, with one
 * placeholder per kind of image for loading, an empty URL and a failed load. The first call of
 * either method configures the loader with an unlimited disk cache in the app's own
 * "tianyuan/cache" directory and builds both option sets. Later calls reuse the configured loader
 * and options. Memory and disk caching are on for both kinds.
 */
package com.drabenia.ty.android.tool;

import android.widget.ImageView;

import com.drabenia.ty.android.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 网络图片显示；磁盘缓存在 AnagementSet 计算和清除的 tianyuan/cache 文件夹
 */
public class ImageDisplayTool {

	/**
	 * Both option sets are built only inside init, so they are null until the first display call.
	 */
	private static DisplayImageOptions headOptions;
	private static DisplayImageOptions noticeOptions;

	public static void headPortrait(ImageView imageView, String url) {
		init(imageView);
		ImageLoader.getInstance().displayImage(url, imageView, headOptions);
	}

	public static void noticeImageView(ImageView imageView, String url) {
		init(imageView);
		ImageLoader.getInstance().displayImage(url, imageView, noticeOptions);
	}

	private static void init(ImageView imageView) {
		ImageLoader loader = ImageLoader.getInstance();
		// init runs only while the singleton is not yet configured, so the options are built once.
		if (!loader.isInited()) {
			// The application context is passed so the long-lived singleton does not keep the
			// view's activity.
			loader.init(new ImageLoaderConfiguration.Builder(imageView.getContext().getApplicationContext())
					.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(imageView.getContext(), "tianyuan/cache")))
					.build());
			headOptions = options(R.drawable.head_icon);
			noticeOptions = options(R.drawable.no_pictures);
		}
	}

	private static DisplayImageOptions options(int placeholder) {
		// The same placeholder is used while loading, for an empty URI and after a failure.
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
