// Stand-in for com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor (ExoPlayer 2.11 core):
// evicts the least recently used files once the cache exceeds its maximum size.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public List<File> filesToEvict(List<File> cachedFiles, long totalBytes) {
        List<File> sorted = new ArrayList<>(cachedFiles);
        // Orders files by modification time, while ExoPlayer's evictor orders cache spans by their
        // last-touch time.
        sorted.sort(Comparator.comparingLong(File::lastModified));
        List<File> evict = new ArrayList<>();
        long size = totalBytes;
        for (File f : sorted) {
            if (size <= maxBytes) {
                break;
            }
            evict.add(f);
            size -= f.length();
        }
        return evict;
    }
}
