/*
 * Subtitle backed by two parallel arrays, where cues[i] is shown from cueTimesUs[i] until the next
 * event time and a null cue means nothing is shown. The times must be sorted ascending for the
 * binary searches to work.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

final class CueTimeline implements Subtitle {

    // Cues, one for each event time.
    private final Cue[] cues;
    // The corresponding start times of the cues.
    private final long[] cueTimesUs;

    public CueTimeline(Cue[] cues, long[] cueTimesUs) {
        this.cues = cues;
        this.cueTimesUs = cueTimesUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Finds the first event time strictly after timeUs. If no time is later, the search
        // returns the array length, which is mapped to -1.
        int index =
                com.google.android.exoplayer2.util.Util.binarySearchCeil(cueTimesUs, timeUs, false, false);
        return index < cueTimesUs.length ? index : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Finds the last event time at or before timeUs; for times {0, 1000} and timeUs 500 that
        // is index 0. Before the first event it returns -1, which gives no cues.
        int index =
                com.google.android.exoplayer2.util.Util.binarySearchFloor(cueTimesUs, timeUs, true, false);
        if (index == -1 || cues[index] == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(cues[index]);
    }

    @Override
    public long getEventTime(int index) {
        // The index must lie in 0 to count-1, otherwise an IllegalArgumentException is thrown.
        com.google.android.exoplayer2.util.Assertions.checkArgument(index >= 0);
        com.google.android.exoplayer2.util.Assertions.checkArgument(index < cueTimesUs.length);
        return cueTimesUs[index];
    }

    @Override
    public int getEventTimeCount() {
        return cueTimesUs.length;
    }
}
