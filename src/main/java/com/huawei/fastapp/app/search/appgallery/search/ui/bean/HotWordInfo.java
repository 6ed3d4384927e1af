/*
 * Holds one hot search word as a plain bean with a getter and setter per field: display name,
 * icon, detail id, trace, version code, flame flag, tag image URLs, position and package name. It
 * extends JsonBean and implements Serializable. The hot-word cards read its name, flame flag and
 * detail id when they build labels and report clicks.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.io.Serializable;
import java.util.List;

public class HotWordInfo extends JsonBean implements Serializable {
    /**
     * Fixed serial version; changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -193314394112983040L;

    private String icon_;

    private String name_;

    private String detailId_;

    private String trace_;

    private int versionCode_;

    private int isSupFlame_;

    private List<String> tagImgUrls_;

    /**
     * position and package_ start as empty strings, so their getters return "" until set, while
     * the other String fields and the list start as null and the ints as 0.
     */
    private String position = "";

    private String package_ = "";

    public String getDetailId() {
        return detailId_;
    }

    public String getName() {
        return name_;
    }

    public String getPackage() {
        return package_;
    }

    public int getVersionCode() {
        return versionCode_;
    }

    public String getIcon() {
        return icon_;
    }

    public int getIsSupFlame() {
        return isSupFlame_;
    }

    public String getPosition() {
        return position;
    }

    public List<String> getTagImgUrls() {
        return tagImgUrls_;
    }

    public String getTrace() {
        return trace_;
    }

    public void setDetailId(String detailId) {
        detailId_ = detailId;
    }

    public void setPackage(String package1) {
        package_ = package1;
    }

    public void setVersionCode(int versionCode) {
        versionCode_ = versionCode;
    }

    public void setIcon(String icon) {
        icon_ = icon;
    }

    public void setIsSupFlame(int isSupFlame) {
        isSupFlame_ = isSupFlame;
    }

    public void setName(String name) {
        name_ = name;
    }

    public void setPosition(String str) {
        this.position = str;
    }

    public void setTagImgUrls(List<String> tagImgUrls) {
        tagImgUrls_ = tagImgUrls;
    }

    public void setTrace(String trace) {
        trace_ = trace;
    }
}
