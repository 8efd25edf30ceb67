/*
 * Sets up the global image loader once, with default display options and disc cache limits; call
 * init before any image is displayed.
 */
package com.zaldarix.init;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.kf5sdk.utils.ResourceIDFinder;

/** 初始化各种比如图片加载后的显示效果等 */
public class ZaldaRixInitializer {
	/**
	 * 初始化图片加载框架各类定制类
	 * 
	 * @param context
	 *            上下文
	 */
	public static void init(Context context) {
		// Resource lookup is initialised first because the drawable IDs below are resolved through
		// it by name.
		ResourceIDFinder.init(context);
		// Defaults: one drawable for empty URIs and while loading, another on failure, caching in
		// memory and on disc, and RGB_565 bitmaps at two bytes per pixel.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						ResourceIDFinder.getResDrawableID("image_loading"))
				.showImageOnFail(
						ResourceIDFinder.getResDrawableID("image_loading_failed"))
				.showImageOnLoading(
						ResourceIDFinder.getResDrawableID("image_loading"))
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Disc cache is capped at 10 * 1024 * 1024 = 10 485 760 bytes and at 30 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(defaultOptions)
				.discCacheSize(10 * 1024 * 1024).discCacheFileCount(30).build();
		ImageLoader.getInstance().init(config);
	}
}
