package com.huawei.fastsdk;

/**
 * Where quick cards are fetched from: the server url (empty means the store's) and the mode
 * (0 release, 1 test, 2 dev).
 */
public final class CardServerConfig {
    public static final int MODE_RELEASE = 0;

    public static final int MODE_TEST = 1;

    public static final int MODE_DEV = 2;

    private static volatile String url = "";

    private static volatile int mode = MODE_RELEASE;

    private CardServerConfig() {
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String serverUrl) {
        url = serverUrl == null ? "" : serverUrl;
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int serverMode) {
        mode = serverMode;
    }
}
