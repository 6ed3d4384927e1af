/*
 * Holds process-wide client API settings: a mode value, retry timeouts of 3, 6 and 9 seconds, and
 * a pluggable provider that supplies the base URL each time it is asked.
 */
package com.huawei.fastapp;

public class ClientApiConfig {
    /**
     * Offline mode.
     */
    public static final int MODE_OFFLINE = 0;

    /**
     * Online mode.
     */
    public static final int MODE_ONLINE = 1;

    /**
     * All-in-one mode.
     */
    public static final int MODE_ALL = 3;

    /**
     * Timeout durations for retry, in milliseconds.
     */
    public static final int[] RETRY_TIMEOUTS_MS = {3000, 6000, 9000};
    private static int currentMode;
    /**
     * Volatile so a provider set on one thread is seen by others. getBaseUrl returns an empty
     * string until a provider is set.
     */
    private static volatile UrlProvider urlProvider;

    public static int getCurrentMode() {
        return currentMode;
    }

    public static String getBaseUrl() {
        return urlProvider != null ? urlProvider.getUrl() : "";
    }

    public static void setCurrentMode(int currentMode) {
        ClientApiConfig.currentMode = currentMode;
    }

    public static void setUrlProvider(UrlProvider urlProvider) {
        ClientApiConfig.urlProvider = urlProvider;
    }

    /**
     * Sets a fixed base url.
     *
     * @param baseUrl baseUrl
     */
    public static void setBaseUrl(final String baseUrl) {
        // Wraps the fixed string in a provider, replacing any earlier provider.
        ClientApiConfig.setUrlProvider(new UrlProvider() {
            @Override
            public String getUrl() {
                return baseUrl;
            }
        });
    }
}
