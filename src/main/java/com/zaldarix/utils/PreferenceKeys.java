/*
 * Holds the preference key names for notification, reconnect, account and foreground-service
 * settings, so readers and writers use the same strings.
 */
package com.zaldarix.utils;

public class PreferenceKeys {

    //ui的设置
    public static final String TICKER = "ticker"; //是否通知栏提示有新消息
    public static final String LEDNOTIFY = "led"; //设置指示灯
    public static final String VIBRATIONNOTIFY = "vibration_list";


    public static final String AUTO_RECONNECT = "reconnect";

    //对设置账号的存储操作
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";

    //开启前台服务
    public static final String FOREGROUND = "foregroundService";
}
