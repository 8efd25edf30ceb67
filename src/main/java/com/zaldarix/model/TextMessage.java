/*
 * Mutable bean for a text chat entry holding content, an avatar path, a message type and two
 * flags, isComM and canScroll. Both flags default to false, and the strings and type default to
 * null. The class only stores values, so whatever reads canScroll decides its effect.
 */
package com.zaldarix.model;

public class TextMessage {

    private String headImgPath;

    private String content;

    private MessageType messageType;

    private boolean isComM;

    private boolean canScroll;

    public TextMessage() {
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isComM() {
        return isComM;
    }

    public void setComM(boolean isComM) {
        this.isComM = isComM;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
