package com.zaldarix.imageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Memory cache with {@link WeakReference weak references} to bitmaps<br />
 * <b>NOTE:</b> This cache uses only weak references for stored Bitmaps.
 */
public class WeakMemoryCache extends BaseMemoryCache {

	/**
	 * Weak references let the garbage collector reclaim a cached bitmap as soon as nothing else
	 * holds it strongly.
	 */
	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}
}
