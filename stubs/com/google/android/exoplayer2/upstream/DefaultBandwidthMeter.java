// Stand-in for com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (ExoPlayer 2.11 core): estimates the
// bitrate from the bytes and time of the transfers it is told about.
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;

    private long bitrateEstimate = DEFAULT_INITIAL_BITRATE_ESTIMATE;
    private int streamCount;
    private long sampleStartTimeMs;
    private long sampleBytesTransferred;

    public DefaultBandwidthMeter() {
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork) {
            return;
        }
        if (streamCount == 0) {
            sampleStartTimeMs = SystemClock.elapsedRealtime();
        }
        streamCount++;
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork,
            int bytes) {
        if (isNetwork) {
            sampleBytesTransferred += bytes;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork || streamCount <= 0) {
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        long sampleElapsedTimeMs = nowMs - sampleStartTimeMs;
        if (sampleElapsedTimeMs > 0 && sampleBytesTransferred > 0) {
            // Each sample replaces the estimate outright, unlike ExoPlayer, which weights samples
            // by bytes in a sliding percentile and reports its median.
            bitrateEstimate = sampleBytesTransferred * 8000 / sampleElapsedTimeMs;
        }
        if (--streamCount > 0) {
            sampleStartTimeMs = nowMs;
        }
        sampleBytesTransferred = 0;
    }
}
