/*
 * Recycles 65536-byte buffers through one process-wide instance: acquireBytes takes a pooled
 * buffer or allocates a fresh one, and releaseBytes puts a buffer back while fewer than 32 are
 * held. Every access to the queue locks the queue itself, so threads sharing the instance share
 * one pool.
 */
package com.huawei.fastapp;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ByteArrayPool {
    private static final int BUFFER_SIZE = 65536;
    private static final int MAX_POOL_SIZE = 32;
    private static final String TAG = "ByteArrayPool";
    private static final ByteArrayPool instance = new ByteArrayPool();
    private final Queue<byte[]> pool = new ArrayDeque<>(0);

    private ByteArrayPool() {
    }

    public static ByteArrayPool getInstance() {
        return instance;
    }

    public void clear() {
        synchronized (this.pool) {
            this.pool.clear();
        }
    }

    public byte[] acquireBytes() {
        byte[] b;
        synchronized (this.pool) {
            b = this.pool.poll();
        }
        return b == null ? new byte[BUFFER_SIZE] : b;
    }

    public void releaseBytes(byte[] bArr) {
        // Arrays of any other length are dropped, so the pool, and therefore acquireBytes, only
        // ever hands out 65536-byte arrays.
        if (bArr.length == BUFFER_SIZE) {
            synchronized (this.pool) {
                if (this.pool.size() < 32) {
                    if (!this.pool.offer(bArr)) {
                        AppLogger.infoLog(TAG, "releaseBytes false");
                    }
                }
            }
        }
    }

}
