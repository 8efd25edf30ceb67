/*
 * Reply data shown by FeedBackDetailAdapter. KFSDKEntityBuilder.buildComment fills it from JSON
 * with status SUCCESS and a non-null attachment list.
 */
package com.kf5sdk.model;

import java.util.List;

/**
 * 工单回复，created_at以秒计
 */
public class Comment {

    private String content;
    /**
     * Held as a long, so multiplying by 1000 for milliseconds stays in range.
     */
    private long created_at;
    private MessageStatu messageStatu;
    /**
     * Null is allowed: the adapter treats it as a reply with no pictures.
     */
    private List<Attachment> list;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public MessageStatu getMessageStatu() {
        return messageStatu;
    }

    public void setMessageStatu(MessageStatu messageStatu) {
        this.messageStatu = messageStatu;
    }

    public List<Attachment> getList() {
        return list;
    }

    public void setList(List<Attachment> list) {
        this.list = list;
    }
}
