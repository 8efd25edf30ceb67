/*
 * Keeps four user info strings in one private SharedPreferences file and reads them back into a
 * new UserInfo. The key constants are the only link between what is saved and what is loaded.
 */
package com.kf5sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.kf5sdk.model.UserInfo;

/**
 * 保存宿主应用传入的用户信息
 */
public class SDKPreference {

    /**
     * Values written before a change to this file name, or to any key below, are no longer found
     * after the change.
     */
    private static final String NAME = "kf5sdk_user_info";
    private static final String HELP_ADDRESS = "help_address";
    private static final String APP_ID = "app_id";
    private static final String EMAIL = "email";
    private static final String SDK_NAME = "sdk_name";

    /**
     * 从未保存时各字段为null，但不会返回null
     */
    public static UserInfo getUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        UserInfo userInfo = new UserInfo();
        userInfo.setHelpAddress(preferences.getString(HELP_ADDRESS, null));
        userInfo.setAppId(preferences.getString(APP_ID, null));
        userInfo.setEmail(preferences.getString(EMAIL, null));
        userInfo.setSdkName(preferences.getString(SDK_NAME, null));
        return userInfo;
    }

    /**
     * Writes all four fields in one edit. apply() updates memory at once and writes to disk in the
     * background, so a following getUserInfo already sees the new values. Passing null to
     * putString removes that key, so it reads back as null.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(HELP_ADDRESS, userInfo.getHelpAddress())
                .putString(APP_ID, userInfo.getAppId())
                .putString(EMAIL, userInfo.getEmail())
                .putString(SDK_NAME, userInfo.getSdkName())
                .apply();
    }
}
