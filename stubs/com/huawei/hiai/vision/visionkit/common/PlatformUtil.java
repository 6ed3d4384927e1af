// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: platform region check (plugins are installed, never downloaded, without the service).
package com.huawei.hiai.vision.visionkit.common;

public final class PlatformUtil {
    private PlatformUtil() {
    }

    public static boolean isOversea() {
        return false;
    }
}
