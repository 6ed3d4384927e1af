// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.sns.SnsMsg, a message to share.
package com.huawei.hms.support.api.entity.sns;

public class SnsMsg {
    private String appName;

    private String title;

    private String description;

    private String url;

    private byte[] appIconData;

    private byte[] linkIconData;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getAppIconData() {
        return appIconData;
    }

    public void setAppIconData(byte[] appIconData) {
        this.appIconData = appIconData;
    }

    public byte[] getLinkIconData() {
        return linkIconData;
    }

    public void setLinkIconData(byte[] linkIconData) {
        this.linkIconData = linkIconData;
    }
}
