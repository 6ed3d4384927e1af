// Stand-in for com.google.android.exoplayer2.upstream.BandwidthMeter (ExoPlayer 2.11 core): estimates bandwidth.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long getBitrateEstimate();

    TransferListener getTransferListener();
}
