package com.zaldarix.init;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaldarix.imageloader.core.KF5ImageLoader;
import com.zaldarix.imageloader.core.SupportDisplayImageOptions;
import com.zaldarix.imageloader.core.SupportImageLoaderConfiguration;
import com.zaldarix.utils.ResourceIDFinder;

/** 初始化各种比如图片加载后的显示效果等 */
public class ZaldaRixInitializer {
	/**
	 * 初始化图片加载框架各类定制类
	 * 
	 * @param context
	 *            上下文
	 */
	public static void init(Context context) {
		// Must run first, because the option builder below looks up drawable IDs by name through
		// ResourceIDFinder.
		ResourceIDFinder.init(context);
		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory but dropping
		// transparency.
		SupportDisplayImageOptions defaultOptions = new SupportDisplayImageOptions.Builder()
				.showImageForEmptyUri(
						ResourceIDFinder.getResDrawableID("image_loading"))
				.showImageOnFail(
						ResourceIDFinder.getResDrawableID("image_loading_failed"))
				.showImageOnLoading(
						ResourceIDFinder.getResDrawableID("image_loading"))
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The disc cache is capped at 10 * 1024 * 1024 = 10485760 bytes and 30 files.
		SupportImageLoaderConfiguration config = new SupportImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(defaultOptions)
				.discCacheSize(10 * 1024 * 1024).discCacheFileCount(30).build();
		KF5ImageLoader.getInstance().init(config);
	}
}
