package com.zaldarix.imageloader.core.display;

import android.graphics.Bitmap;

import com.zaldarix.imageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 定义显示bitmap对象的接口. 此接口仅仅允许图片的显示效果进行自定义. 这是最后一步，此步中你不可以停止进行对图片的调整，如果你想要返回一个全新的bitmap对象，请参阅
 * {@link com.zaldarix.imageloader.core.process.BitmapProcessor BitmapProcessor}.
 * 
 */
public interface BitmapDisplayer {
    /**
     * 将图片显示到指定的ImageAware视图对象. 这个方法是在UI线程中被调用的，所以要避免调用在这个方法中调用耗时的操作
     * 
     * @param bitmap
     *        图片对象
     * @param imageAware
     *        {@linkplain com.zaldarix.imageloader.core.imageaware.ImageAware 图片包装容器视图}
     * @param loadedFrom
     *        图片被加载的地方
     */
    void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
