/*
 * Mutable bean for a voice chat entry holding an int id, an avatar path, a voice file path, a
 * message type and the isComM flag. The id defaults to 0, so an unset id cannot be told apart from
 * a real id of 0. The strings and type default to null.
 */
package com.zaldarix.model;

public class VoiceMessage {

    private int id;

    private String headImgPath;

    private String voicePath;

    private MessageType messageType;

    private boolean isComM;

    public VoiceMessage() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isComM() {
        return isComM;
    }

    public void setComM(boolean isComM) {
        this.isComM = isComM;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
