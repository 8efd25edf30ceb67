/*
 * Abstract Service base whose one helper cancels a notification by tag and id 0, so only
 * notifications posted with id 0 under that tag are cleared.
 */
package com.zaldarix.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

/**
 * 聊天服务的基类
 */
public abstract class BaseService extends Service {

    /**
     * 清除以tag显示的通知(id为0)
     * @param tag 通知标识
     */
    public void clearNotification(String tag) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(tag, 0);
    }
}
