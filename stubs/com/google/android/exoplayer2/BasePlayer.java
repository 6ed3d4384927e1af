// Stand-in for com.google.android.exoplayer2.BasePlayer (ExoPlayer 2.11 core): Player methods built on the others.
package com.google.android.exoplayer2;

public abstract class BasePlayer implements Player {
    @Override
    public final boolean isPlaying() {
        return getPlaybackState() == Player.STATE_READY && getPlayWhenReady();
    }

    @Override
    public final void seekToDefaultPosition() {
        seekToDefaultPosition(getCurrentWindowIndex());
    }

    @Override
    public final void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, C.TIME_UNSET);
    }

    @Override
    public final void seekTo(long positionMs) {
        seekTo(getCurrentWindowIndex(), positionMs);
    }

    @Override
    public final void stop() {
        stop(false);
    }

    @Override
    public final int getBufferedPercentage() {
        long position = getBufferedPosition();
        long duration = getDuration();
        // A zero duration gives 0 here, while ExoPlayer returns 100.
        return position == C.TIME_UNSET || duration == C.TIME_UNSET || duration == 0 ? 0
                : (int) Math.max(0, Math.min(100, position * 100 / duration));
    }

    @Override
    public final boolean isCurrentWindowSeekable() {
        // This is fixed at false here, while ExoPlayer reads isSeekable from the current window of
        // a non-empty timeline.
        return false;
    }
}
