/*
 * Plain holder for a file attached to a chat message; its setters store values without checks.
 * IMSQLManager persists only url and type, so an Upload read back from the database has id, size
 * and created at 0 and name null.
 */
package com.zaldarix.model;

/**
 * 消息中的上传文件
 */
public class Upload {

    private int id;

    private String name;

    /** 文件类型 */
    private String type;

    /** 文件网络地址 */
    private String url;

    private int size;

    private int created;

    public Upload() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }
}
