/*
 * Pairs an int status with an untyped payload, so what object holds depends on the status; Launch
 * prints both and treats status 800 as its signal to stop waiting.
 */
package com.zaldarix.model;

/**
 * 经EventBus发出的socket事件：status为状态码，object为附带的数据
 */
public class SocketConnectMessage {

    private int status;

    private Object object;

    public SocketConnectMessage() {
    }

    public SocketConnectMessage(int status, Object object) {
        this.status = status;
        this.object = object;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
