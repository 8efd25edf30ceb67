package com.zaldarix.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 图片加载监听器 在图片加载中，监听整个图片加载相关过程的回调接口
 * 
 */
public interface ImageLoadingListener {

    /**
     * 开启加载过程的回调
     * 
     * @param imageUri
     *        图片的地址链接
     * @param view
     *        加载成功的图片放入的View
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * 加载失败时回调的方法
     * 
     * @param failReason
     *        失败的原因
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * 加载成功后的回调方法
     * 
     * @param loadedImage
     *        加载好的图片
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * 加载被取消的回调方法，一般取消操作可能是因为加载过程中销毁的View已经不存在了
     */
    void onLoadingCancelled(String imageUri, View view);
}
