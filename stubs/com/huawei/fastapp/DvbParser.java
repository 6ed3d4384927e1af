// Stand-in for DvbParser of ExoPlayer (com.google.android.exoplayer2), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

import com.google.android.exoplayer2.text.Cue;
import java.util.List;

public class DvbParser {
    public DvbParser(int subtitleCompositionPageId, int subtitleAncillaryPageId) {
    }

    public List<Cue> decode(byte[] data, int limit) {
        return null;
    }

    public void reset() {
    }

}
