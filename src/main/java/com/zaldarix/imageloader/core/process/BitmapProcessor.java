package com.zaldarix.imageloader.core.process;

import android.graphics.Bitmap;

/** 用来对输入的图片对象进行一些显示效果 */
public interface BitmapProcessor {
    /**
     * 处理Bitmap.
     * 
     * @return 返回使用BitmapProcessor处理过的bitmap对象或者返回一个新的图片对象
     */
    Bitmap process(Bitmap bitmap);
}
