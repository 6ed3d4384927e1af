// Stand-in for com.google.android.exoplayer2.upstream.cache.Cache (ExoPlayer 2.11 core): a cache of media bytes by
// key.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public interface Cache {
    class CacheException extends IOException {
        public CacheException(String message) {
            super(message);
        }

        public CacheException(Throwable cause) {
            super(cause);
        }
    }

    void release();

    Set<String> getKeys();

    long getCacheSpace();

    File startFile(String key, long position, long length) throws CacheException;

    void commitFile(File file, long length) throws CacheException;

    boolean isCached(String key, long position, long length);

    long getCachedLength(String key, long position, long length);

    void removeResource(String key);
}
