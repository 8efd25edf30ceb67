/*
 * Ticket data from KFSDKEntityBuilder.buildRequest. FeedBackAdapter shows the title and status and
 * looks up the read flag by id.
 */
package com.kf5sdk.model;

/**
 * 工单；status为"已关闭"时工单不能再回复
 */
public class Requester {

    /**
     * Null when the ticket is built from a null JSON object.
     */
    private String id;
    private String title;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
