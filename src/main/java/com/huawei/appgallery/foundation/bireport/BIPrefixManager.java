package com.huawei.appgallery.foundation.bireport;

/**
 * Prefix of the BI event ids of this app's operation events (prefix + the event's own code).
 */
public final class BIPrefixManager {
    private static volatile String appOperationEventIdPrefix = "01";

    private BIPrefixManager() {
    }

    public static String getAppOperationEventIdPrefix() {
        return appOperationEventIdPrefix;
    }

    public static void setAppOperationEventIdPrefix(String prefix) {
        appOperationEventIdPrefix = prefix == null ? "" : prefix;
    }
}
