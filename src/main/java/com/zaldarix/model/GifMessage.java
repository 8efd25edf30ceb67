/*
 * Mutable bean for a GIF chat entry holding an avatar path, an image source, a message type and
 * the isComM flag. The no-argument constructor leaves the strings and type null and the flag
 * false. messageType is not preset to GIF and stays null until setMessageType runs.
 */
package com.zaldarix.model;

/** 
 * @Classpath com.zaldarix.model.GifMessage
 */
public class GifMessage {


    private String headImgPath;

    private String imageSource;

    private MessageType messageType;

    private boolean isComM;

    public GifMessage() {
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

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
