/*
 * Holds a version code and name set through the setters, and only the code has a getter.
 * buildSubmit and getPlatformVersion both return null.
 */
package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

public class VersionInfo {
    private int versionCode;
    private String versionName;

    public Submit<ResponseBody> buildSubmit(VersionRequestBody body) {
        return null;
    }

    public String getPlatformVersion() {
        return null;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
