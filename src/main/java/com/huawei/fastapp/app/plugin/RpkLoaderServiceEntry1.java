/*
 * Sets the currentProcess string for entry 1, then runs the base onCreate.
 */
package com.huawei.fastapp.app.plugin;

public class RpkLoaderServiceEntry1 extends RpkLoaderService {
    @Override
    public void onCreate() {
        currentProcess = "com.huawei.fastapp.app.plugin1";
        super.onCreate();
    }
}
