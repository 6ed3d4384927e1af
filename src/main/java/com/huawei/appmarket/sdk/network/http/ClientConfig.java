package com.huawei.appmarket.sdk.network.http;

/**
 * A configuration of okhttpclient.
 */

public class ClientConfig {

    /**
     * Defaults apply to any value not set explicitly; OkHttpManager overrides some of them per
     * client.
     */
    public static final int DEFAULT_MAX_REQUESTS = 64;

    public static final int DEFAULT_MAX_REQUESTS_PER_HOST = 5;
    public static final int DEFAULT_MAX_REQUESTS_PER_HOST_HTTP2 = 32;

    public static final int DEFAULT_MAX_IDLE_CONNECTIONS = 5;

    public static final int DEFAULT_KEEP_ALIVE_MINUTES = 5;

    public static final int DEFAULT_CONNECT_TIMEOUT = 10;

    public static final int DEFAULT_READ_TIMEOUT = 10;

    public static final int DEFAULT_WRITE_TIMEOUT = 10;

    // true: Manager will use the platform's default trusted ssl certificates.
    private boolean trustAll = false;

    // maximum of parallel connections.
    private int maxRequests = DEFAULT_MAX_REQUESTS;

    // maximum parallel connections per host(http1, concurrent streams of http1 are one per connection)
    // and default is 5.
    private int maxRequestsPerHost = DEFAULT_MAX_REQUESTS_PER_HOST;

    // maximum parallel requests per host over http2
    private int maxRequestsPerHostHttp2 = DEFAULT_MAX_REQUESTS_PER_HOST_HTTP2;

    // default idle connections reserve in connection pool
    private int maxIdleConnections = DEFAULT_MAX_IDLE_CONNECTIONS;

    // live time of  an idle connection
    private int keepAliveMinutes = DEFAULT_KEEP_ALIVE_MINUTES;

    // time out of connecting
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT; // second

    // time out of reading
    private int readTimeout = DEFAULT_READ_TIMEOUT; // second

    // time out of writing
    private int writeTimeout = DEFAULT_WRITE_TIMEOUT;

    public void setTrustAll(boolean trustAll) {
        this.trustAll = trustAll;
    }

    public int getKeepAliveMinutes() {
        return keepAliveMinutes;
    }

    public int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    public int getMaxRequestsPerHostHttp2() {
        return maxRequestsPerHostHttp2;
    }

    public int getMaxIdleConnections() {
        return maxIdleConnections;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isTrustAll() {
        return trustAll;
    }

    /**
     * Copies the global flag at call time. Later changes to the global flag do not affect this
     * config or clients already built from it.
     */
    public void applyGlobalTrustAll() {
        setTrustAll(OkHttpManager.isGlobalTrustAll());
    }

    /**
     * The three timeouts are in seconds and the keep-alive in minutes, as converted in
     * OkHttpManager.buildClientBuilder. OkHttp treats a timeout of 0 as no timeout.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 连接最大空闲时间
     */
    public void setKeepAliveMinutes(int timeInMinute) {
        // No setter validates its value; values reach the dispatcher and connection pool
        // unchanged.
        this.keepAliveMinutes = timeInMinute;
    }

    public void setMaxRequestsPerHost(int maxRequestsPerHost) {
        this.maxRequestsPerHost = maxRequestsPerHost;
    }

    public void setMaxRequestsPerHostHttp2(int maxRequestsPerHostHttp2){
        this.maxRequestsPerHostHttp2 = maxRequestsPerHostHttp2;
    }

    public void setMaxIdleConnections(int maxIdleConnections) {
        this.maxIdleConnections = maxIdleConnections;
    }

    public void setMaxRequests(int maxRequests) {
        this.maxRequests = maxRequests;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
