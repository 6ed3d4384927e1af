package com.huawei.hiai.pdk.dataservice.kv.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Dev supported app query value
 *
  */
public class DevSupportedAppQueryValue {
    // package name of the app
    @SerializedName("packageName")
    private String packageName;

    // app id
    @SerializedName("appId")
    private long appId;

    /**
     * get app id
     *
     * @return long
     */
    public long getAppId() {
        // Gson maps the JSON key "appId" to this field. When the key is missing, the value stays
        // 0.
        return appId;
    }

    /**
     * get package name
     *
     * @return package name
     */
    public String getPackageName() {
        // Null when the JSON has no "packageName" key.
        return packageName;
    }

    /**
     * set app id
     *
     * @param appId
     *            appId
     */
    public void setAppId(long appId) {
        this.appId = appId;
    }

    /**
     * set package name
     *
     * @param packageName
     *            packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
