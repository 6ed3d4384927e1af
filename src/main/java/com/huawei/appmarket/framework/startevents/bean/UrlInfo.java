package com.huawei.appmarket.framework.startevents.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * A link the startup response hands to the client: its url and title.
 */
public class UrlInfo extends JsonBean {
    private String url_;

    private String title_;

    public String getUrl_() {
        return url_;
    }

    public void setUrl_(String url) {
        this.url_ = url;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title) {
        this.title_ = title;
    }
}
