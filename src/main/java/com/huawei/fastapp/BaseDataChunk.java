/*
 * Loads a whole data source into one byte array that grows as needed, then hands the filled part
 * to a subclass through consumeData. load opens the source, reads until end of input or until
 * cancelLoad is called, and calls consumeData with the array and the byte count only if not
 * cancelled. The source is closed whether loading finishes, is cancelled or throws. cancelLoad may
 * run on another thread, and the loading loop checks its flag before each read.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.Arrays;

public abstract class BaseDataChunk extends BaseChunk {
    private static final int BUFFER_SIZE = 16384;
    /**
     * May start as null or too small. ensureCapacity replaces it with a larger copy, so after load
     * getData can return a different array than the one passed to the constructor.
     */
    private byte[] data;
    /**
     * Volatile so that a cancelLoad call from another thread is seen by the read loop without
     * locking.
     */
    private volatile boolean loadCanceled;

    protected abstract void consumeData(byte[] data, int limit) throws IOException;

    public BaseDataChunk(com.google.android.exoplayer2.upstream.DataSource upstream, DataSpec dataSpec, int type, Format format, int trackSelectionReason,
            Object trackSelectionData, byte[] data) {
        super(upstream, dataSpec, type, format, trackSelectionReason, trackSelectionData, -9223372036854775807L, -9223372036854775807L);
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    @Override // com.huawei.fastapp.BaseChunk
    public final void cancelLoad() {
        this.loadCanceled = true;
    }

    @Override // com.huawei.fastapp.BaseChunk
    public final void load() throws IOException, InterruptedException {
        try {
            this.dataSource.open(this.dataSpec);
            int bytesRead = 0;
            int bytesLoaded = 0;
            // Reads in steps of up to 16384 bytes until end of input (-1) or cancellation.
            // bytesLoaded is the running total.
            while (bytesRead != -1 && !this.loadCanceled) {
                // Must run before each read so that at least BUFFER_SIZE bytes are free after
                // bytesLoaded and the read cannot overrun the array.
                ensureCapacity(bytesLoaded);
                bytesRead = this.dataSource.read(this.data, bytesLoaded, BUFFER_SIZE);
                if (bytesRead != -1) {
                    bytesLoaded += bytesRead;
                }
            }
            // After cancellation the partly read bytes are dropped and consumeData is not called.
            if (!this.loadCanceled) {
                // The array can be longer than bytesLoaded, so only the first bytesLoaded bytes
                // hold data.
                consumeData(this.data, bytesLoaded);
            }
        } finally {
            com.google.android.exoplayer2.util.Util.closeQuietly(this.dataSource);
        }
    }

    /**
     * Grows by 16384 when fewer than 16384 bytes remain after offset. For example, a length of
     * 16384 with 16384 already read becomes 32768.
     */
    private void ensureCapacity(int offset) {
        byte[] currentData = this.data;
        if (currentData == null) {
            // A null array gets a fresh buffer of exactly BUFFER_SIZE bytes.
            this.data = new byte[BUFFER_SIZE];
        } else if (currentData.length < offset + BUFFER_SIZE) {
            this.data = Arrays.copyOf(currentData, currentData.length + BUFFER_SIZE);
        }
    }
}
