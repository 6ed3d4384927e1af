/*
 * Process-wide pool of 64 KiB (65536-byte) buffers: acquire reuses a pooled array or allocates a
 * new one, and release returns an array for reuse, keeping at most 32 (2 MiB). Access to the queue
 * is synchronized on the queue itself.
 */
package com.huawei.appmarket.sdk.network.http;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ByteArrayPool {
    
    private final static String TAG = "ByteArrayPool";
    
    /** 默认64k */
    private final static int POOL_BUFFER_SIZE = 64 * 1024;

    private final static int MAX_POOL_SIZE = 32;

    private final static ByteArrayPool INSTANCE = new ByteArrayPool();

    private final Queue<byte[]> buffers = new ArrayDeque<>(0);

    private ByteArrayPool() {
    }

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    public void clear() {
        synchronized (buffers) {
            buffers.clear();
        }
    }

    public byte[] acquire() {
        byte[] result = null;
        synchronized (buffers) {
            result = buffers.poll();
        }
        // Allocation happens outside the lock; a reused array still holds its previous bytes.
        if (null == result) {
            result = new byte[POOL_BUFFER_SIZE];
        }
        return result;
    }

    public void release(byte[] array) {
        // Arrays of any other length, or arriving when 32 are already held, are not kept.
        if (array.length == POOL_BUFFER_SIZE) {
            boolean releaseResult;
            synchronized (buffers) {
                if (buffers.size() < MAX_POOL_SIZE) {
                    releaseResult = buffers.offer(array);
                    if (!releaseResult) {
                        HiAppLogger.debug2(TAG, "releaseBytes false");
                    }
                }
            }
        }
    }
}
