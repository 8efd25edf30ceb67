package com.zaldarix.imageloader.core.listener;

import android.view.View;

/**
 * 图片加载监听器 在图片加载中，用来监听整个图片加载过程中得到加载进度的百分比回调接口
 * 
 */
public interface ImageLoadingProgressListener {
    /**
     * 获取到加载的进度百分比
     * 
     * @param current
     *        已完成长度
     * @param total
     *        总长度
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
