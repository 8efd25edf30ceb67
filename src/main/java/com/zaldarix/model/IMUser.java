/*
 * Plain holder for a chat visitor's details: thirteen fields, each with a getter and setter that
 * store values as given, with no checks or conversions.
 */
package com.zaldarix.model;

/**
 * 聊天访客
 */
public class IMUser {

    private int id;

    /**
     * Spelled conpanyId here and in its getter and setter, so callers must use that spelling.
     */
    private String conpanyId;

    private String displayName;

    /**
     * An int, so it holds whole numbers only, while IMMessage keeps its own created time as a
     * long.
     */
    private int created;

    private String email;

    private String notes;

    private String phone;

    private String vid;

    /**
     * Held as a String, unlike the int id above, so the two can't be exchanged without a
     * conversion.
     */
    private String kf5UserId;

    private String appid;

    private String from;

    /**
     * Kept as one String; this class does not parse or validate its content.
     */
    private String metadata;

    /**
     * Its accessors are named getkChatId and setkChatId, with a lower-case k.
     */
    private String kChatId;

    public IMUser() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConpanyId() {
        return conpanyId;
    }

    public void setConpanyId(String conpanyId) {
        this.conpanyId = conpanyId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getKf5UserId() {
        return kf5UserId;
    }

    public void setKf5UserId(String kf5UserId) {
        this.kf5UserId = kf5UserId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getkChatId() {
        return kChatId;
    }

    public void setkChatId(String kChatId) {
        this.kChatId = kChatId;
    }
}
