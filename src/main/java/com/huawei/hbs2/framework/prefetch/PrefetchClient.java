/*
 * Callback for a prefetch start command with an apk hash and a package name.
 */
package com.huawei.hbs2.framework.prefetch;

public interface PrefetchClient {
    void onStartCommand(String apkHash, String packageName);
}
