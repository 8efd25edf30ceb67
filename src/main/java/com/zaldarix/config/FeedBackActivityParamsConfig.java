package com.zaldarix.config;

import java.io.Serializable;

/**
 * Serializable settings for the new ticket request. Setters store any value unchecked.
 */
public class FeedBackActivityParamsConfig implements Serializable {

    /**
     * Kept fixed so that serialized copies stay readable after compatible field changes. Changing
     * it makes older copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Sent as custom_fields with a new ticket when not empty; null until set.
     */
    private String customField;

    public String getCustomField() {
        return customField;
    }

    public void setCustomField(String customField) {
        this.customField = customField;
    }
}
