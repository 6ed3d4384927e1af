package com.huawei.appgallery.imageloader.impl.configuration;

import com.bumptech.glide.load.Key;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per cache key, so two writes of the same key never run at once while writes of
 * different keys do. A key's lock is kept while anyone holds or waits for it, then returned to a
 * small pool.
 */
final class CustomDiskCacheWriteLocker {
    private static final int MAX_POOL_SIZE = 10;

    private final Map<Key, WriteLock> locks = new HashMap<>();

    private final Queue<WriteLock> pool = new ArrayDeque<>();

    void acquire(Key key) {
        WriteLock writeLock;
        synchronized (this) {
            writeLock = locks.get(key);
            if (writeLock == null) {
                writeLock = obtain();
                locks.put(key, writeLock);
            }
            writeLock.interestedThreads++;
        }
        writeLock.lock.lock();
    }

    void release(Key key) {
        WriteLock writeLock;
        synchronized (this) {
            writeLock = locks.get(key);
            if (writeLock == null || writeLock.interestedThreads < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, key: " + key);
            }
            writeLock.interestedThreads--;
            if (writeLock.interestedThreads == 0) {
                locks.remove(key);
                if (pool.size() < MAX_POOL_SIZE) {
                    pool.offer(writeLock);
                }
            }
        }
        writeLock.lock.unlock();
    }

    private WriteLock obtain() {
        WriteLock result = pool.poll();
        return result == null ? new WriteLock() : result;
    }

    private static class WriteLock {
        final Lock lock = new ReentrantLock();

        int interestedThreads;
    }
}
