/*
 * Maps an ImageView's scale type onto one of two display modes used when sizing images.
 */
package com.zaldarix.imageloader.core.assist;

import android.widget.ImageView;

/** 视图的显示类型 */

public enum ViewScaleType {
    /** 通过修改ImageView的高和宽来完全显示图片 */
    FIT_INSIDE,

    /** 对图片进行适配，取其宽或高中较小的作为裁剪标准，裁剪图片 */
    CROP;

    /** 通过控件得到其显示类型 */
    public static ViewScaleType fromImageView(ImageView imageView) {
        // The five fitting scale types become FIT_INSIDE; CENTER_CROP and every other value, such
        // as CENTER or MATRIX, fall through to CROP.
        switch (imageView.getScaleType()) {
            case CENTER_INSIDE :
            case FIT_CENTER :
            case FIT_END :
            case FIT_START :
            case FIT_XY :
                return FIT_INSIDE;
            case CENTER_CROP :
            default :
                return CROP;
        }
    }
}
