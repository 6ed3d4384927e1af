/*
 * Sets the currentProcess string for entry 0, then runs the base onCreate.
 */
package com.huawei.fastapp.app.plugin;

public class RpkLoaderServiceEntry0 extends RpkLoaderService {
    @Override
    public void onCreate() {
        currentProcess = "com.huawei.fastapp.app.plugin0";
        super.onCreate();
    }
}
