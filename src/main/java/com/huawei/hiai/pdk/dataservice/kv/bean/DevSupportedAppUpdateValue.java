package com.huawei.hiai.pdk.dataservice.kv.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Dev supported app for updating
 *
  */
public class DevSupportedAppUpdateValue {
    // package name of app
    @SerializedName("packageName")
    private String packageName;

    // app id
    @SerializedName("appId")
    private long appId;

    /**
     * get app id
     * @return long
     */
    public long getAppId() {
        // The JSON key is fixed by @SerializedName, so renaming the field does not change the
        // serialized form. A missing key leaves 0.
        return appId;
    }

    /**
     * get package name
     *
     * @return String
     */
    public String getPackageName() {
        // Null when the JSON lacks "packageName".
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
