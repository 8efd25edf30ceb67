/*
 * Filled by KFSDKEntityBuilder.buildUserFields from each JSON object's name and value.
 * UserFieldAdapter shows both in one row.
 */
package com.kf5sdk.model;

/**
 * 工单属性：名称与值
 */
public class UserField {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
