package com.kf5sdk.model;

/**
 * 附件；content_url为下载地址，本地待发送时为文件路径
 */
public class Attachment {

    private String token;
    private String name;
    /**
     * FeedBackDetailAdapter and ImageDetailFragment treat any value not starting with "http" as a
     * local path.
     */
    private String content_url;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }
}
