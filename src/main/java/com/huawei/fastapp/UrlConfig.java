package com.huawei.fastapp;

/**
 * UrlConfig
 */
public class UrlConfig extends AppInfo2 {
    /**
     * Null until setUrl is called; this class adds only this field to AppInfo2.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
