// Stand-in for com.google.android.exoplayer2.upstream.cache.CacheEvictor (ExoPlayer 2.11 core): decides which cached
// files go when the cache grows.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.List;

public interface CacheEvictor {
    /** Returns the files to delete (oldest use first) so the cache fits, given all cached files. */
    List<File> filesToEvict(List<File> cachedFiles, long totalBytes);
}
