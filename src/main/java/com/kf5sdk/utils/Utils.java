/*
 * Stateless static helpers for toasts, the soft keyboard, network status, time units, screen
 * width, bitmap scaling and image type checks.
 */
package com.kf5sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zaldarix.model.CharItem;

public class Utils {

    /**
     * Uses the short toast duration and shows the message as given.
     */
    public static void showMessageToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示布局文件中缺少该id、该类型的控件
     */
    public static void showIDToast(Context context, String layoutName, String idName, String viewType) {
        showMessageToast(context, "名为：" + layoutName + "的布局文件中不存在id为：" + idName + "的" + viewType + "!\n亲检查您的代码");
    }

    public static void hideSoftInput(Context context, View view) {
        // The view only supplies a window token, so any view attached to the same window can be
        // passed.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 当前网络是否已连接
     */
    public static boolean isNetworkUable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so that is checked before
        // isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 毫秒转为秒，与服务器的时间一致
     */
    public static long getAllTimeSecond(long millis) {
        // Integer division drops the remainder and rounds toward zero: 1999 gives 1, and -1500
        // gives -1.
        return millis / 1000;
    }

    public static int getDisplayWidth(Context context) {
        // The width is in pixels and follows the current orientation, so it changes when the
        // screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 返回缩放到指定宽高的图片
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Width and height are in pixels and the aspect ratio is not kept; 200x100 scaled to 50x50
        // is squeezed. Passing true applies bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static boolean isImage(String type) {
        // Compares by exact string equality against six CharItem constants, so only spellings that
        // match one of them count as images.
        return TextUtils.equals(CharItem.JPG, type) || TextUtils.equals(CharItem.PNG, type)
                || TextUtils.equals(CharItem.JPEG, type) || TextUtils.equals(CharItem.JPG_LOWERCASE, type)
                || TextUtils.equals(CharItem.JPEG_LOWERCASE, type) || TextUtils.equals(CharItem.PNG_LOWERCASE, type);
    }
}
