package com.huawei.fastapp.api.module.message;

/**
 * A text message the app asks to send: the asking app's id, the address and the content.
 */
public class MessageBean {
    private String appId;

    private String address;

    private String content;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
