/*
 * Tracks open sockets: acquire on open, release on close, capacity check.
 */
package com.huawei.fastapp.api.module.websocket;

public interface WebSocketNumEvent {
    void acquire();
    void release();
    boolean hasCapacity();
}
