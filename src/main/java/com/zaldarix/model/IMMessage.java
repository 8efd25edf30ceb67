/*
 * Mutable holder for one chat message, filled field by field through setters with no checks. Int
 * fields start at 0, booleans at false and references at null. IMSQLManager persists only part of
 * it, keyed by value.
 */
package com.zaldarix.model;

/**
 * 聊天消息；value是本地生成的消息标识(tag)，服务器回执时原样带回。
 */
public class IMMessage {

    /** 服务器ID */
    private int id;

    /** 对话ID */
    private int chatId;

    /**
     * Not stored by IMSQLManager, so a message read back from the database has 0 here, as it also
     * has for uploadId.
     */
    private int userId;

    private int uploadId;

    /** 创建时间(秒) */
    private long created;

    /** 消息内容 */
    private String message;

    /**
     * Like role and type, this is not among the stored columns, so it is null after a database
     * read.
     */
    private String name;

    /** agent或visitor */
    private String role;

    /** chat.msg、chat.upload或chat.system */
    private String type;

    /** 消息标识 */
    private String value;

    /** 发送状态，见MessageStatus */
    private int status;

    /**
     * Stored as 1 or 0 and read back as true only for 1.
     */
    private boolean read;

    /** 是否为客服发来的消息 */
    private boolean com;

    /**
     * Null when the message carries no file; a database read rebuilds it only if the row has a URL
     * or a file type.
     */
    private Upload upload;

    /**
     * Kept apart from the type string; the database stores this enum by its name and does not
     * store the string.
     */
    private MessageType messageType;

    public IMMessage() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isCom() {
        return com;
    }

    public void setCom(boolean com) {
        this.com = com;
    }

    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
