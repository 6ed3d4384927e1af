/*
 * Loader activity that behaves like RpkLoaderActivity1 but reports ProcessUtils.LAUNCHER_4 as its
 * loader name.
 */
package com.huawei.fastapp.app.processManager;

import com.huawei.fastapp.utils.ProcessUtils;

import org.jetbrains.annotations.NotNull;

public class RpkLoaderActivity4 extends RpkLoaderActivity1 {
    @NotNull
    @Override
    public String getLoaderName() {
        return ProcessUtils.LAUNCHER_4;
    }
}
