// Stand-in for com.google.android.exoplayer2.decoder.DecoderInputBuffer (ExoPlayer 2.11 core): the input of a
// decoder: sample data and its time.
package com.google.android.exoplayer2.decoder;

import com.google.android.exoplayer2.C;

import java.nio.ByteBuffer;

public class DecoderInputBuffer extends Buffer {
    public static final int BUFFER_REPLACEMENT_MODE_DISABLED = 0;
    public static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;
    public static final int BUFFER_REPLACEMENT_MODE_DIRECT = 2;

    public ByteBuffer data;
    public long timeUs;
    private final int bufferReplacementMode;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    public void ensureSpaceForWrite(int length) {
        if (data == null) {
            data = createReplacementByteBuffer(length);
            return;
        }
        int capacity = data.capacity();
        int position = data.position();
        int requiredCapacity = position + length;
        if (capacity >= requiredCapacity) {
            return;
        }
        ByteBuffer newData = createReplacementByteBuffer(requiredCapacity);
        if (position > 0) {
            data.flip();
            newData.put(data);
        }
        data = newData;
    }

    public final boolean isFlagsOnly() {
        return data == null && bufferReplacementMode == BUFFER_REPLACEMENT_MODE_DISABLED;
    }

    public final boolean isEncrypted() {
        return getFlag(C.BUFFER_FLAG_ENCRYPTED);
    }

    public final void flip() {
        data.flip();
    }

    @Override
    public void clear() {
        super.clear();
        if (data != null) {
            data.clear();
        }
    }

    /**
     * With replacement disabled this still allocates a heap buffer, whereas ExoPlayer throws
     * IllegalStateException reporting the buffer as too small.
     */
    private ByteBuffer createReplacementByteBuffer(int requiredCapacity) {
        if (bufferReplacementMode == BUFFER_REPLACEMENT_MODE_DIRECT) {
            return ByteBuffer.allocateDirect(requiredCapacity);
        }
        return ByteBuffer.allocate(requiredCapacity);
    }
}
