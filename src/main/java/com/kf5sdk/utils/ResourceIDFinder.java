/*
 * Looks up ids in the host app's package through Resources.getIdentifier. Each typed getter only
 * fixes the resource type string passed to the shared lookup.
 */
package com.kf5sdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称查找资源id，找不到时返回0；使用前须先调用init
 */
public class ResourceIDFinder {

    private static String packageName;
    private static Resources resources;

    /**
     * Calling this again replaces both stored values, so every lookup uses the most recent
     * context.
     */
    public static void init(Context context) {
        packageName = context.getPackageName();
        resources = context.getResources();
    }

    public static int getResLayoutID(String name) {
        return getResID(name, "layout");
    }

    public static int getResIdID(String name) {
        return getResID(name, "id");
    }

    public static int getResStyleID(String name) {
        return getResID(name, "style");
    }

    public static int getResDrawableID(String name) {
        return getResID(name, "drawable");
    }

    public static int getResStringID(String name) {
        return getResID(name, "string");
    }

    /**
     * Before init, resources is null and this call throws a NullPointerException.
     */
    private static int getResID(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }
}
