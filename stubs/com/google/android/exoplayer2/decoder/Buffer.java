// Stand-in for com.google.android.exoplayer2.decoder.Buffer (ExoPlayer 2.11 core): a buffer with flags.
package com.google.android.exoplayer2.decoder;

import com.google.android.exoplayer2.C;

public abstract class Buffer {
    private int flags;

    public void clear() {
        flags = 0;
    }

    public final boolean isDecodeOnly() {
        return getFlag(C.BUFFER_FLAG_DECODE_ONLY);
    }

    public final boolean isEndOfStream() {
        return getFlag(C.BUFFER_FLAG_END_OF_STREAM);
    }

    public final boolean isKeyFrame() {
        return getFlag(C.BUFFER_FLAG_KEY_FRAME);
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final void addFlag(int flag) {
        flags |= flag;
    }

    public final void clearFlag(int flag) {
        flags &= ~flag;
    }

    protected final boolean getFlag(int flag) {
        return (flags & flag) == flag;
    }
}
