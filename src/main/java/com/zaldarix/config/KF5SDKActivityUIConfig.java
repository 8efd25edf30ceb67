/*
 * Keeps one UI configuration object per screen in static fields, so a config set before a screen
 * opens is what any later read returns in the same process. Each of the seven fields has a plain
 * getter and setter with no checks or locking. A set simply replaces the previous value, and
 * setting null clears it.
 */
package com.zaldarix.config;

/**
 * Process-wide holder for the screens' UI configurations, static like KF5SDKActivityConfig. Every
 * field starts null, and a screen with no config keeps its layout's own look.
 */
public class KF5SDKActivityUIConfig {
    //帮助中心界面UI配置
    private static HelpCenterActivityUIConfig helpCenterActivityUIConfig;
    //帮助中心分类界面UI配置
    private static HelpCenterTypeActivityUIConfig helpCenterTypeActivityUIConfig;
    //帮助中心文章列表界面UI配置
    private static HelpCenterTypeChildActivityUIConfig helpCenterTypeChildActivityUIConfig;
    //提交工单界面UI配置
    private static FeedBackActivityUIConfig feedBackActivityUIConfig;
    //工单详情界面UI配置
    private static FeedBackDetailsActivityUIConfig feedBackDetailsActivityUIConfig;
    //查看工单界面UI配置
    private static LookFeedBackActivityUIConfig lookFeedBackActivityUIConfig;
    //工单属性界面UI配置
    private static OrderAttributeActivityUIConfig orderAttributeActivityUIConfig;

    /**
     * Returns null until setHelpCenterActivityUIConfig has been called, or after it has been
     * called with null.
     */
    public static HelpCenterActivityUIConfig getHelpCenterActivityUIConfig() {
        return helpCenterActivityUIConfig;
    }

    /**
     * Stores the caller's own object rather than a copy, so changes made to it afterwards are seen
     * by every later reader.
     */
    public static void setHelpCenterActivityUIConfig(HelpCenterActivityUIConfig helpCenterActivityUIConfig) {
        KF5SDKActivityUIConfig.helpCenterActivityUIConfig = helpCenterActivityUIConfig;
    }

    public static HelpCenterTypeActivityUIConfig getHelpCenterTypeActivityUIConfig() {
        return helpCenterTypeActivityUIConfig;
    }

    public static void setHelpCenterTypeActivityUIConfig(HelpCenterTypeActivityUIConfig helpCenterTypeActivityUIConfig) {
        KF5SDKActivityUIConfig.helpCenterTypeActivityUIConfig = helpCenterTypeActivityUIConfig;
    }

    public static HelpCenterTypeChildActivityUIConfig getHelpCenterTypeChildActivityUIConfig() {
        return helpCenterTypeChildActivityUIConfig;
    }

    public static void setHelpCenterTypeChildActivityUIConfig(HelpCenterTypeChildActivityUIConfig helpCenterTypeChildActivityUIConfig) {
        KF5SDKActivityUIConfig.helpCenterTypeChildActivityUIConfig = helpCenterTypeChildActivityUIConfig;
    }

    /**
     * Like the other getters, the result may be null, and a reader has to handle that case.
     */
    public static FeedBackActivityUIConfig getFeedBackActivityUIConfig() {
        return feedBackActivityUIConfig;
    }

    /**
     * A second call overwrites the first; the class keeps no history of earlier configs.
     */
    public static void setFeedBackActivityUIConfig(FeedBackActivityUIConfig feedBackActivityUIConfig) {
        KF5SDKActivityUIConfig.feedBackActivityUIConfig = feedBackActivityUIConfig;
    }

    public static FeedBackDetailsActivityUIConfig getFeedBackDetailsActivityUIConfig() {
        return feedBackDetailsActivityUIConfig;
    }

    public static void setFeedBackDetailsActivityUIConfig(FeedBackDetailsActivityUIConfig feedBackDetailsActivityUIConfig) {
        KF5SDKActivityUIConfig.feedBackDetailsActivityUIConfig = feedBackDetailsActivityUIConfig;
    }

    public static LookFeedBackActivityUIConfig getLookFeedBackActivityUIConfig() {
        return lookFeedBackActivityUIConfig;
    }

    public static void setLookFeedBackActivityUIConfig(LookFeedBackActivityUIConfig lookFeedBackActivityUIConfig) {
        KF5SDKActivityUIConfig.lookFeedBackActivityUIConfig = lookFeedBackActivityUIConfig;
    }

    public static OrderAttributeActivityUIConfig getOrderAttributeActivityUIConfig() {
        return orderAttributeActivityUIConfig;
    }

    /**
     * Because the field is static, the value outlives any single screen and stays until it is
     * replaced or the process ends.
     */
    public static void setOrderAttributeActivityUIConfig(OrderAttributeActivityUIConfig orderAttributeActivityUIConfig) {
        KF5SDKActivityUIConfig.orderAttributeActivityUIConfig = orderAttributeActivityUIConfig;
    }
}
