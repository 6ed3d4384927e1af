/*
 * Holds an origin id and a resource path. @SerializedName fixes the Gson keys as originId and
 * resPath, so renaming the Java fields leaves the JSON keys unchanged.
 */
package com.huawei.hiai.pdk.dataservice.kv.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Res metadata query value strut
 *
  */
public class ResMetaQueryValue {
    // originId
    @SerializedName("originId")
    private long originId;

    // res path
    @SerializedName("resPath")
    private String resPath;

    public long getOriginId() {
        return originId;
    }

    public String getResPath() {
        return resPath;
    }

    public void setOriginId(long originId) {
        this.originId = originId;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }
}
