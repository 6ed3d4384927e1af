package com.huawei.fastapp.app.processManager;

import com.huawei.fastapp.utils.ProcessUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Only the loader name differs from RpkLoaderActivity1: LAUNCHER_2.
 */
public class RpkLoaderActivity2 extends RpkLoaderActivity1 {
    /**
     * Gets the loaded Activity name
     * @return the loaded Activity name
     */
    @NotNull
    @Override
    public String getLoaderName() {
        return ProcessUtils.LAUNCHER_2;
    }
}
