/*
 * Callback that receives the id of a changed message.
 */
package com.zaldarix.db;

public interface OnMessageChange {
    void onChange(String id);
}
