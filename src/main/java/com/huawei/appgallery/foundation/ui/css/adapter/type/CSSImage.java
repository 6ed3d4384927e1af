package com.huawei.appgallery.foundation.ui.css.adapter.type;

/**
 * An image value: the url of the image.
 */
public class CSSImage extends CSSValue {
    private final String url;

    public CSSImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
