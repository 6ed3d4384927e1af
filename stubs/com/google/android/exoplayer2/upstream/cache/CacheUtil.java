// Stand-in for com.google.android.exoplayer2.upstream.cache.CacheUtil (ExoPlayer 2.11 core): reads a DataSpec's
// bytes from a data source into a cache, counting what was already cached and what was newly cached.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {
    public static final int DEFAULT_BUFFER_SIZE_BYTES = 128 * 1024;

    public static class CachingCounters {
        public volatile long alreadyCachedBytes;
        public volatile long newlyCachedBytes;
        public volatile long contentLength = C.LENGTH_UNSET;

        public long totalCachedBytes() {
            return alreadyCachedBytes + newlyCachedBytes;
        }
    }

    private CacheUtil() {
    }

    public static String generateKey(android.net.Uri uri) {
        return uri.toString();
    }

    public static String getKey(DataSpec dataSpec) {
        return dataSpec.key != null ? dataSpec.key : generateKey(dataSpec.uri);
    }

    public static void cache(DataSpec dataSpec, Cache cache, DataSource upstream, CachingCounters counters,
            AtomicBoolean isCanceled) throws IOException, InterruptedException {
        CachingCounters c = counters != null ? counters : new CachingCounters();
        String key = getKey(dataSpec);
        long cached = cache.getCachedLength(key, dataSpec.absoluteStreamPosition, dataSpec.length);
        if (dataSpec.length != C.LENGTH_UNSET && cached >= dataSpec.length) {
            c.alreadyCachedBytes = cached;
            c.contentLength = dataSpec.length;
            return;
        }
        // A partly cached range is fetched again from its start and counted only as newly cached;
        // ExoPlayer's CacheUtil counts cached spans and reads just the gaps.
        File file = cache.startFile(key, dataSpec.absoluteStreamPosition, dataSpec.length);
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE_BYTES];
        long written = 0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            long length = upstream.open(dataSpec);
            c.contentLength = length;
            while (true) {
                if (isCanceled != null && isCanceled.get()) {
                    throw new InterruptedException();
                }
                // An interrupt ends with InterruptedIOException here; ExoPlayer's CacheUtil throws
                // InterruptedException for it as for cancelation.
                if (Thread.interrupted()) {
                    throw new InterruptedIOException();
                }
                int read = upstream.read(buffer, 0, buffer.length);
                if (read == C.RESULT_END_OF_INPUT) {
                    break;
                }
                out.write(buffer, 0, read);
                written += read;
                c.newlyCachedBytes = written;
            }
        } finally {
            try {
                upstream.close();
            } catch (IOException e) {
                // closing errors do not spoil the cached bytes
            }
        }
        cache.commitFile(file, written);
    }
}
