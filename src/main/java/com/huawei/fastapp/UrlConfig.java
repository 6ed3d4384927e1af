package com.huawei.fastapp;

/**
 * UrlConfig
 */
public class UrlConfig extends RpkAppInfo {
    /**
     * Null until setUrl is called; this class adds only this field to RpkAppInfo.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
