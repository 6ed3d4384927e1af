package com.huawei.fastapp;

/**
 * UrlConfig
 */
public class UrlConfig extends AppInfo6 {
    /**
     * Null until setUrl is called; this class adds only this field to AppInfo6.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
