/*
 * Media chunk that adds start and end times in microseconds and a MediaChunkOutput whose track ids
 * it keeps.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

public abstract class MediaChunkBase extends MediaChunk {
    public final long endUs;
    private MediaChunkOutput selection;
    public final long startUs;
    private int[] trackIndices;

    public MediaChunkBase(com.google.android.exoplayer2.upstream.DataSource source, DataSpec dataSpec, Format format, int i, Object data, long startTime, long endTime, long startUs, long endUs, long index) {
        super(source, dataSpec, format, i, data, startTime, endTime, index);
        this.startUs = startUs;
        this.endUs = endUs;
    }

    /**
     * Valid only after setSelection; i must be an index within the array returned by getTrackIds.
     */
    public final int getTrackIndex(int i) {
        return this.trackIndices[i];
    }

    protected final MediaChunkOutput getSelection() {
        return this.selection;
    }

    public void setSelection(MediaChunkOutput mediaChunkOutput) {
        this.selection = mediaChunkOutput;
        // Stores the array reference once here, so getTrackIndex does not call back into the
        // output.
        this.trackIndices = mediaChunkOutput.getTrackIds();
    }
}
