package com.huawei.fastapp.api.module.messagechannel;

import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;

/**
 * The quick app that opens a message channel, as the native app is told about it: package name,
 * version and signature (the certificate of the running app's package).
 */
public class RpkInfo {
    private final String packageName;

    private final String versionName;

    public RpkInfo(String packageName, String versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * The certificate of this package when it is the app running in this process; null otherwise.
     */
    public String getSignature() {
        RuntimeAppInfo top = AppRuntime.INSTANCE.getTopPage();
        if (top == null || packageName == null || !packageName.equals(top.getPackageName())) {
            return null;
        }
        return top.getCertificate();
    }
}
