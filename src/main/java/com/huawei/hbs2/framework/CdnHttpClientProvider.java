/*
 * Builds one OkHttpClient for CDN requests and caches it, and the client is reached through a
 * singleton that is created on first use. On its first call, getHttpClient reads the read and
 * connect timeouts, in seconds, from the download config map of AppAllowListProvider. It uses a
 * default for any value that is missing, not a number or not positive, and later calls get the
 * cached client back. So config changes made after that first call never reach the client.
 */
package com.huawei.hbs2.framework;

import android.text.TextUtils;

import com.huawei.fastapp.AppAllowListProvider;
import com.huawei.fastapp.HbsLogger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * Provides the shared OkHttpClient used for CDN requests.
 *
 */

public class CdnHttpClientProvider {
    /**
     * The connection pool keeps at most 5 idle connections and drops each one after it has been
     * idle for 30 seconds.
     */
    private static final int MAX_IDLE_CONNECTIONS = 5;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final int DEFAULT_READ_TIMEOUT_SECONDS = 10;
    private static final int DEFAULT_CONNECT_TIMEOUT_SECONDS = 5;
    /**
     * Both keys are looked up in the download config map, and their values are read as whole
     * seconds.
     */
    private static final String CDN_READ_TIMEOUT_KEY = "cdnReadTimeout";
    private static final String CDN_CONNECT_TIMEOUT_KEY = "cdnConnectTimeout";
    private static final int WRITE_TIMEOUT_SECONDS = 60;
    /**
     * Set once, under the getHttpClient lock, and then shared by every caller; it stays null until
     * the first call.
     */
    private OkHttpClient client;

    /**
     * Returns the shared instance.
     *
     * @return CdnHttpClientProvider
     */
    public static CdnHttpClientProvider getInstance() {
        // The holder class is only initialized when it is first accessed, so the instance is
        // created lazily and only once, with no explicit locking.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads a timeout from the config; 0 if it is missing or not a number.
     *
     * @param config  config
     * @param timeout timeout
     * @return ret
     */
    private int parseTimeout(Map<String, String> config, String timeout) {
        String timeoutStr = config.get(timeout);
        if (TextUtils.isEmpty(timeoutStr)) {
            return 0;
        }
        // Stays 0 when the text is not an int, such as "abc" or "2.5", so the caller falls back to
        // its default. A text like "-3" parses to -3, and the caller's > 0 check rejects it in the
        // same way.
        int ret = 0;
        try {
            ret = Integer.parseInt(timeoutStr);
        } catch (NumberFormatException e) {
            HbsLogger.logError("parse timeoutStr error");
        }
        return ret;
    }

    /**
     * Returns the client for CDN requests, creating it on first use.
     *
     * @return OkHttpClient
     */
    public synchronized OkHttpClient getHttpClient() {
        // Because the method is synchronized, threads that race on the first call still build only
        // one client.
        if (client != null) {
            return client;
        }
        Map<String, String> configMap = AppAllowListProvider.getInstance()
                .getDownloadConfigMap();
        int readTimeout = parseTimeout(configMap, CDN_READ_TIMEOUT_KEY);
        int connectTimeout = parseTimeout(configMap, CDN_CONNECT_TIMEOUT_KEY);
        // For example, cdnReadTimeout "20" gives 20 s, while "0", "-1", "x" or no entry at all
        // gives 10 s; the connect timeout falls back to 5 s the same way.
        int realReadTimeout = readTimeout > 0 ? readTimeout : DEFAULT_READ_TIMEOUT_SECONDS;
        int realConnectTimeout = connectTimeout > 0 ? connectTimeout : DEFAULT_CONNECT_TIMEOUT_SECONDS;
        // The write timeout is fixed at 60 s and is not read from the config.
        client = new OkHttpClient.Builder()
                .readTimeout(realReadTimeout, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(realConnectTimeout, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS))
                .build();
        return client;
    }

    private static class SingletonHolder {
        public static final CdnHttpClientProvider INSTANCE = new CdnHttpClientProvider();
    }
}
