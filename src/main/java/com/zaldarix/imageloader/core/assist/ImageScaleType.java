package com.zaldarix.imageloader.core.assist;

/** 裁剪缩放图片的类型定义 */

public enum ImageScaleType {
    /** 不缩放. */
    NONE,
    /** 不缩放. 此方式会允许在解析图片过程中返回一个NULL而不是创建出一个NULL */
    NONE_SAFE,
    /**
     * 将裁剪过后的图片的宽和高计算为2的整数次方大小，比如128, 256, 512, 1024
     */
    IN_SAMPLE_POWER_OF_2,
    /*
     * 根据指定的权重对裁剪过后的图片的宽和高进行缩小，这个比例对用指定ImageView的TargetSize来说已经足够大了
     */
    IN_SAMPLE_INT,

    /**
     * 缩放会裁剪过后的图片的宽和高至目标ImageView的TargetSize
     */
    EXACTLY,

    /** 缩放裁剪过后的图片的宽和高至超过或等于目标ImageView的TargetSize */
    EXACTLY_STRETCHED
}
