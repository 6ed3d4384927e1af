package com.huawei.fastapp;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.Arrays;

public abstract class BaseDataChunk extends BaseChunk {
    private static final int BUFFER_SIZE = 16384;
    private byte[] data;
    private volatile boolean loadCanceled;

    protected abstract void consumeData(byte[] bArr, int i) throws IOException;

    public BaseDataChunk(com.google.android.exoplayer2.upstream.DataSource mVar, DataSpec dataSpec, int i, Format format, int i2,
            Object obj, byte[] bArr) {
        // Both timestamps are Long.MIN_VALUE + 1, the value ExoPlayer uses for an unset time.
        super(mVar, dataSpec, i, format, i2, obj, -9223372036854775807L, -9223372036854775807L);
        this.data = bArr;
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
            int i = 0;
            int i2 = 0;
            // Reads in steps of up to 16384 bytes until end of input (-1) or cancellation. i2 is
            // the running total.
            while (i != -1 && !this.loadCanceled) {
                ensureCapacity(i2);
                i = this.dataSource.read(this.data, i2, 16384);
                if (i != -1) {
                    i2 += i;
                }
            }
            // A cancelled load skips consumeData. The source is closed in either case.
            if (!this.loadCanceled) {
                consumeData(this.data, i2);
            }
        } finally {
            com.google.android.exoplayer2.util.Util.closeQuietly(this.dataSource);
        }
    }

    /**
     * Grows by 16384 when fewer than 16384 bytes remain after offset i. For example, a length of
     * 16384 with 16384 already read becomes 32768.
     */
    private void ensureCapacity(int i) {
        byte[] bArr = this.data;
        if (bArr == null) {
            this.data = new byte[16384];
        } else if (bArr.length < i + 16384) {
            this.data = Arrays.copyOf(bArr, bArr.length + 16384);
        }
    }
}
