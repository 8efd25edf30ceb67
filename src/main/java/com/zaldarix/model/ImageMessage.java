/*
 * Holds the same four fields as GifMessage: avatar path, image source, message type and isComM
 * flag. It has plain getters and setters and no validation. messageType starts null rather than
 * IMAGE, and isComM starts false, until the setters run.
 */
package com.zaldarix.model;

public class ImageMessage {

    private String headImgPath;

    private String imageSource;

    private MessageType messageType;

    private boolean isComM;

    public ImageMessage() {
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
