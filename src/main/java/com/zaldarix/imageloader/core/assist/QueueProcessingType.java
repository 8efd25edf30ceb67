/*
 * Task queue order for image requests: first in, first out, or last in, first out.
 */
package com.zaldarix.imageloader.core.assist;

/** 此枚举可以让用户指定图片请求的任务队列类型 */
public enum QueueProcessingType {
    FIFO, LIFO
}
