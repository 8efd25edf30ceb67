/*
 * Plain key/value pair with no logic. HelpCenterAdapter uses only value, setting it as each row's
 * title text.
 */
package com.kf5sdk.model;

/**
 * 帮助中心列表项：key为id，value为标题
 */
public class HelpCenterItem {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
