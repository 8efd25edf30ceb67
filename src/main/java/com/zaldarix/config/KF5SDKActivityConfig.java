/*
 * Holds four configuration objects, two for UI and two for parameters, in static fields shared by
 * the whole process and reached through paired static getters and setters. Nothing is created
 * here: each getter returns null until its setter has run, so callers must set a value before
 * anything reads it.
 */
package com.zaldarix.config;

public class KF5SDKActivityConfig {
    //查看工单界面UI配置
    private static LookFeedBackActivityUIConfig feedBackActivityUIConfig;
    //查看工单界面功能配置
    private static LookFeedBackActivityParamsConfig feedBackActivityParamsConfig;
    //聊天界面功能配置
    private static ChatActivitParamsConfig chatParamsConfig;
    //聊天界面UI配置
    private static ChatActivityUIConfig chatActivityUIConfig;

    /**
     * Returns the reference stored by the last setter call, or null if none has been made.
     */
    public static LookFeedBackActivityUIConfig getFeedBackActivityUIConfig() {
        return feedBackActivityUIConfig;
    }

    /**
     * Overwrites the shared value for every later reader; passing null clears it.
     */
    public static void setFeedBackActivityUIConfig(LookFeedBackActivityUIConfig feedBackActivityUIConfig) {
        KF5SDKActivityConfig.feedBackActivityUIConfig = feedBackActivityUIConfig;
    }

    public static LookFeedBackActivityParamsConfig getFeedBackActivityParamsConfig() {
        return feedBackActivityParamsConfig;
    }

    public static void setFeedBackActivityParamsConfig(LookFeedBackActivityParamsConfig feedBackActivityParamsConfig) {
        KF5SDKActivityConfig.feedBackActivityParamsConfig = feedBackActivityParamsConfig;
    }

    public static ChatActivitParamsConfig getChatParamsConfig() {
        return chatParamsConfig;
    }

    public static void setChatParamsConfig(ChatActivitParamsConfig chatParamsConfig) {
        KF5SDKActivityConfig.chatParamsConfig = chatParamsConfig;
    }

    public static ChatActivityUIConfig getChatActivityUIConfig() {
        return chatActivityUIConfig;
    }

    /**
     * The same last-write-wins rule applies to all four setters.
     */
    public static void setChatActivityUIConfig(ChatActivityUIConfig chatActivityUIConfig) {
        KF5SDKActivityConfig.chatActivityUIConfig = chatActivityUIConfig;
    }
}
