package com.kf5sdk.model;

/**
 * 宿主应用传入的用户信息；helpAddress为不带协议的host[:port]，sdkName为应用名，用作新工单的标题
 */
public class UserInfo {

    private String helpAddress;
    /**
     * The appid and email are added to every request by HttpRequest.send.
     */
    private String appId;
    private String email;
    private String sdkName;

    public String getHelpAddress() {
        return helpAddress;
    }

    public void setHelpAddress(String helpAddress) {
        this.helpAddress = helpAddress;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }
}
