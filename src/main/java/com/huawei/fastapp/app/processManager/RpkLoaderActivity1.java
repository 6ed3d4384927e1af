package com.huawei.fastapp.app.processManager;

import com.huawei.fastapp.utils.ProcessUtils;

import org.jetbrains.annotations.NotNull;

/**
 * This behaves as RpkLoaderActivity but reports LAUNCHER_1.
 */
public class RpkLoaderActivity1 extends RpkLoaderActivity {
    /**
     * Gets the loaded Activity name
     * @return the loaded Activity name
     */
    @NotNull
    @Override
    public String getLoaderName() {
        return ProcessUtils.LAUNCHER_1;
    }
}
