/*
 * Presents one fixed RangedUri as a one-segment DASH index: the segment is numbered 0, starts at
 * time 0 and spans the whole period, whatever number or time is asked for.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.source.dash.DashSegmentIndex;

/**
 * Segment index that always resolves to one fixed segment.
 */
final class SingleSegmentIndex implements DashSegmentIndex {
    private final RangedUri uri;

    public SingleSegmentIndex(RangedUri uri) {
        this.uri = uri;
    }

    @Override
    public long getTimeUs(long segmentNum) {
        return 0L;
    }

    @Override
    public long getDurationUs(long segmentNum, long periodDurationUs) {
        // Example: for a period of 10,000,000 microseconds, any segmentNum gets 10,000,000,
        // matching one segment that starts at time 0.
        return periodDurationUs;
    }

    @Override
    public RangedUri getSegmentUrl(long segmentNum) {
        return uri;
    }

    @Override
    public long getSegmentNum(long timeUs, long periodDurationUs) {
        return 0L;
    }

    @Override
    public int getSegmentCount(long periodDurationUs) {
        return 1;
    }

    @Override
    public boolean isExplicit() {
        return true;
    }

    @Override
    public long getFirstSegmentNum() {
        return 0L;
    }
}
