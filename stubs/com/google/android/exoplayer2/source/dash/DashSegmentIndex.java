// Stand-in for com.google.android.exoplayer2.source.dash.DashSegmentIndex (exoplayer-dash 2.11): index of the
// segments of a DASH representation. getSegmentUrl returns the manifest's RangedUri; the app keeps its own copy
// of that class (com.huawei.fastapp.RangedUri), so it is declared here as Object and implementations narrow it.
package com.google.android.exoplayer2.source.dash;

public interface DashSegmentIndex {
    int INDEX_UNBOUNDED = -1;

    long getSegmentNum(long timeUs, long periodDurationUs);

    long getTimeUs(long segmentNum);

    long getDurationUs(long segmentNum, long periodDurationUs);

    Object getSegmentUrl(long segmentNum);

    long getFirstSegmentNum();

    int getSegmentCount(long periodDurationUs);

    boolean isExplicit();
}
