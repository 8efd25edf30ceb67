/*
 * Passed to KF5SDKtoHelper.updateBoolRead, which stores read as 1 or 0 under id and replaces any
 * earlier row.
 */
package com.kf5sdk.model;

/**
 * 工单的已读标记，id为工单id
 */
public class Message {

    private String id;
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
