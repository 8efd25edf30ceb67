/*
 * Static helpers over org.json's opt methods that let callers read one field without catching
 * JSONException, even from a null object.
 */
package com.zaldarix.model.builder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 安全读取json字段的工厂基类：对象为null、字段不存在或为json null时，
 * 返回null、-100、-100、false、null、null
 */
public class Builder {

    /**
     * 任意类型的值都以文本返回，如id 7返回"7"
     */
    public static String safeGet(JSONObject object, String key) {
        // isNull is true both for a missing key and for an explicit JSON null.
        if (object == null || object.isNull(key)) {
            return null;
        }
        return object.optString(key);
    }

    public static int safeInt(JSONObject object, String key) {
        // A numeric string such as "7" is converted; a field that really holds -100 can't be told
        // apart from a missing one.
        return object == null ? -100 : object.optInt(key, -100);
    }

    public static long safeLong(JSONObject object, String key) {
        return object == null ? -100 : object.optLong(key, -100);
    }

    public static boolean safeBoolean(JSONObject object, String key) {
        return object != null && object.optBoolean(key, false);
    }

    public static JSONArray safeArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static JSONObject safeObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }
}
