package com.zaldarix.model;

/**
 * Declaration order fixes ordinal(); inserting a constant shifts every later ordinal.
 */
public enum MessageType {
    /**
     *  文本消息
     */
    TEXT,
    /**
     *  图片消息
     */
    IMAGE,
    /**
     *  时间消息
     */
    DATE,
    /**
     *  gif动图
     */
    GIF,
    /**
     *  语音消息
     */
    VOICE,
    /**
     *  文件消息
     */
    FILE,
    /**
     * 地图消息
     */
    MAP,
    /**
     * 系统消息
     */
    SYSTEM
}
