package com.zaldarix.imageloader.core.assist;

/** 此枚举为了标识出加载好的图片的来源 */

public enum LoadedFrom {
    /** 加载好的图片来自于网络 */
    NETWORK,
    /** 加载好的图片来自于磁盘缓存 */
    DISC_CACHE,
    /** 加载好的图片来自于内存缓存 */
    MEMORY_CACHE
}
