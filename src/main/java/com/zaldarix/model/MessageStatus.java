package com.zaldarix.model;

/**
 * @Classpath com.zaldarix.model.MessageStatus
 */
public class MessageStatus {

    /**
     * 发送失败
     */
    public static final int SEND_FAILED = -1;
    /**
     * 正在发送
     */
    public static final int SENDING = 1;
    /**
     * 发送成功
     */
    public static final int SEND_SUCCESS = 0;

}
