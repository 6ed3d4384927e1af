package com.huawei.fastapp.api.module.websocket;

/**
 * limit the number of open websocket connections
 */
public interface SocketLimiter {
    /**
     * Register the new websocket
     */
    void registerSocket();

    /**
     * Release the websocket
     */
    void releaseSocket();

    /**
     * Whether the number of websocket connections is within the max limit.
     *
     * @return true, if the max limit is not exceeded.
     */
    boolean hasCapacity();
}
