// Stand-in for SegmentBase of ExoPlayer (com.google.android.exoplayer2), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

public class SegmentBase {
    public static class MultiSegmentBase {
    }

    public static class SingleSegmentBase {
    }

    public RangedUri getInitializationUri(DashRepresentation arg0) {
        return null;
    }

    public long getPresentationTimeOffset() {
        return 0L;
    }

}
