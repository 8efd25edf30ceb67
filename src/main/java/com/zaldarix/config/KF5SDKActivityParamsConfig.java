package com.zaldarix.config;

/**
 * Process-wide holder for the screens' request settings, static like KF5SDKActivityConfig. The
 * field starts null.
 */
public class KF5SDKActivityParamsConfig {
    //提交工单界面功能配置
    private static FeedBackActivityParamsConfig feedBackActivityParamsConfig;

    /**
     * Null until the setter runs; the static field is shared by every screen for the whole
     * process.
     */
    public static FeedBackActivityParamsConfig getFeedBackActivityParamsConfig() {
        return feedBackActivityParamsConfig;
    }

    public static void setFeedBackActivityParamsConfig(FeedBackActivityParamsConfig feedBackActivityParamsConfig) {
        KF5SDKActivityParamsConfig.feedBackActivityParamsConfig = feedBackActivityParamsConfig;
    }
}
