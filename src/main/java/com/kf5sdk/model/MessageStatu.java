/*
 * FeedBackDetailAdapter shows text for SENDING and FAILED, and none for SUCCESS.
 */
package com.kf5sdk.model;

/**
 * 工单回复的发送状态
 */
public enum MessageStatu {
    SUCCESS, FAILED, SENDING
}
