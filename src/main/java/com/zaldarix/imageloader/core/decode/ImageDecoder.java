package com.zaldarix.imageloader.core.decode;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * 图片数据解析的接口定义. 当使用网络上的图片进行展示时，此类用于解析生成bitmap对象.
 * 
 */
public interface ImageDecoder {
    /**
     * 解析图片
     * 
     * @param imageDecodingInfo
     *        解析图片时所需要的元数据信息对象
     * @return 一个bitmap对象或null
     * @throws IOException
     */
    Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
