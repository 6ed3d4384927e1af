// Stand-in for com.google.android.exoplayer2.source.LoopingMediaSource (ExoPlayer 2.11 core): repeats a media source
// (a loop count of Integer.MAX_VALUE, the default, means forever).
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource extends BaseMediaSource {
    private final MediaSource childSource;
    private final int loopCount;

    public LoopingMediaSource(MediaSource childSource) {
        this(childSource, Integer.MAX_VALUE);
    }

    public LoopingMediaSource(MediaSource childSource, int loopCount) {
        if (loopCount <= 0) {
            throw new IllegalArgumentException();
        }
        this.childSource = childSource;
        this.loopCount = loopCount;
    }

    public MediaSource getChildSource() {
        return childSource;
    }

    public int getLoopCount() {
        return loopCount;
    }

    @Override
    public Object getTag() {
        return childSource.getTag();
    }
}
