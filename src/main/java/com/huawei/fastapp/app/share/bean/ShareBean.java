package com.huawei.fastapp.app.share.bean;

import java.io.Serializable;

/**
 * What the share dialog is asked to share: the package (or web page) and the source of the request
 * (for the share BI report). It travels as an intent extra.
 */
public class ShareBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String packageName;

    private int src;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }
}
