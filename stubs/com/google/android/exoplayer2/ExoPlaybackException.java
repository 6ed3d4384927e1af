// Stand-in for com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer 2.11 core): a playback failure with
// its type (source, renderer, unexpected, ...).
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;
    public static final int TYPE_REMOTE = 3;
    /**
     * No factory or getter here makes or reads this type, while ExoPlayer has
     * createForOutOfMemoryError and getOutOfMemoryError.
     */
    public static final int TYPE_OUT_OF_MEMORY = 4;

    public final int type;
    public final int rendererIndex;
    public final Format rendererFormat;
    public final long timestampMs;
    private final Throwable cause;

    private ExoPlaybackException(int type, Throwable cause, int rendererIndex, Format rendererFormat) {
        super(cause);
        this.type = type;
        this.cause = cause;
        this.rendererIndex = rendererIndex;
        this.rendererFormat = rendererFormat;
        this.timestampMs = android.os.SystemClock.elapsedRealtime();
    }

    private ExoPlaybackException(int type, String message) {
        super(message);
        this.type = type;
        this.cause = null;
        this.rendererIndex = C.INDEX_UNSET;
        this.rendererFormat = null;
        this.timestampMs = android.os.SystemClock.elapsedRealtime();
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause, C.INDEX_UNSET, null);
    }

    public static ExoPlaybackException createForRenderer(Exception cause, int rendererIndex, Format rendererFormat) {
        return new ExoPlaybackException(TYPE_RENDERER, cause, rendererIndex, rendererFormat);
    }

    public static ExoPlaybackException createForUnexpected(RuntimeException cause) {
        return new ExoPlaybackException(TYPE_UNEXPECTED, cause, C.INDEX_UNSET, null);
    }

    public static ExoPlaybackException createForRemote(String message) {
        return new ExoPlaybackException(TYPE_REMOTE, message);
    }

    public IOException getSourceException() {
        if (type != TYPE_SOURCE) {
            throw new IllegalStateException();
        }
        return (IOException) cause;
    }

    public Exception getRendererException() {
        if (type != TYPE_RENDERER) {
            throw new IllegalStateException();
        }
        return (Exception) cause;
    }

    public RuntimeException getUnexpectedException() {
        if (type != TYPE_UNEXPECTED) {
            throw new IllegalStateException();
        }
        return (RuntimeException) cause;
    }
}
