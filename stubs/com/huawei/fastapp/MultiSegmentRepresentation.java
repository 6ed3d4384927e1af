// Stand-in for MultiSegmentRepresentation of ExoPlayer (com.google.android.exoplayer2), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

public class MultiSegmentRepresentation {
    public Object baseUrl;
    public Object format;
    public Object presentationTimeOffset;

    public long a(long arg0) {
        return 0L;
    }

    public long b(long arg0, long arg1) {
        return 0L;
    }

    public RangedUri c(long arg0) {
        return null;
    }

    public long d(long arg0, long arg1) {
        return 0L;
    }

    public int e(long arg0) {
        return 0;
    }

    public boolean f() {
        return false;
    }

    public long g() {
        return 0L;
    }

    public RangedUri getDefaultInitializationUri() {
        return null;
    }

    public RangedUri getInitializationUri() {
        return null;
    }

    public Object getSegmentIndex() {
        return null;
    }

}
