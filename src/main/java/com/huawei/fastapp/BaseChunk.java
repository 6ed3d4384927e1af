/*
 * Describes one loadable media chunk: the request to load, the track format, the selection reason
 * and data, and its start and end times in microseconds. Subclasses supply the loading itself and
 * must read through dataSource so that the byte count, last URI and response headers exposed here
 * reflect their load.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.Loader;

import java.util.List;
import java.util.Map;

public abstract class BaseChunk implements Loader.Loadable {
    public final DataSpec dataSpec;
    public final int type;
    public final Format trackFormat;
    public final int trackSelectionReason;
    @Nullable
    public final Object trackSelectionData;
    public final long startTimeUs;
    public final long endTimeUs;
    protected final com.google.android.exoplayer2.upstream.StatsDataSource dataSource;

    public BaseChunk(com.google.android.exoplayer2.upstream.DataSource upstream, DataSpec dataSpec, int type, Format trackFormat, int trackSelectionReason, @Nullable Object trackSelectionData, long startTimeUs, long endTimeUs) {
        // Wraps the upstream source so loaded bytes, URI and headers can be queried afterwards
        this.dataSource = new com.google.android.exoplayer2.upstream.StatsDataSource(upstream);
        // A null dataSpec throws at construction, so every chunk has a request to load.
        this.dataSpec = com.google.android.exoplayer2.util.Assertions.checkNotNull(dataSpec);
        this.type = type;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    public final long getBytesLoaded() {
        return this.dataSource.getBytesRead();
    }

    /**
     * Plain difference of the two times, e.g. a chunk from 2,000,000 to 6,000,000 µs lasts
     * 4,000,000 µs; the result is negative if endTimeUs is below startTimeUs.
     */
    public final long getDurationUs() {
        return this.endTimeUs - this.startTimeUs;
    }

    public final Map<String, List<String>> getResponseHeaders() {
        return this.dataSource.getLastResponseHeaders();
    }

    public final Uri getUri() {
        return this.dataSource.getLastOpenedUri();
    }
}
