package com.zaldarix.imageloader.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Interface for memory cache
 */
public interface MemoryCache {
	/**
	 * 将bitmap存入内存缓存
	 * 
	 * @return true - 添加成功; false - 添加失败
	 */
	boolean put(String key, Bitmap value);

	/**
	 * 返回缓存于key相关的图片
	 * 
	 * @return 返回缓存于key相关的图片; 或者 null
	 */
	Bitmap get(String key);

	/** 根据key移除缓存中的图片 */
	Bitmap remove(String key);

	/** 返回所有缓存中的key */
	Collection<String> keys();

	/** 清空所有缓存 */
	void clear();
}
