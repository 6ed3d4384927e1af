/*
 * Plain data holder with public mutable fields describing one app, delivered in lists to
 * IAppInfoListener.onResult; no defaults are set, so unset strings are null and ints zero.
 */
package com.huawei.appgallery.foundation.service.app.info;

public class AppDetailInfoBean {
    public int ctype;
    public String description;
    public String detailId;
    public String icoUri;
    public String id;
    public String isPrize;
    public String localPrice;
    public int maple;
    public int minAge;
    public String name;
    public String packageName;
    public int packingType_;
    public String prizeState;
    public String productId;
    public String sha256;
    public String size;
    public String sizeDesc;
    public String targetSDK;
    public String url;
    public String versionCode;
}
