package com.huawei.fastapp;

import com.google.android.exoplayer2.text.Cue;

import java.util.Collections;
import java.util.List;

/**
 * A subtitle with a single event at time 0 whose cues stay shown from then on. EMPTY has no cues.
 */
final class StaticSubtitle implements com.google.android.exoplayer2.text.Subtitle {
    public static final StaticSubtitle EMPTY = new StaticSubtitle();

    private final List<Cue> cues;

    private StaticSubtitle() {
        cues = Collections.emptyList();
    }

    public StaticSubtitle(Cue cue) {
        cues = Collections.singletonList(cue);
    }

    // Index of the next event after the given time, or -1 if there is none.
    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Only times before 0 have a next event, which is index 0.
        return timeUs < 0 ? 0 : -1;
    }

    // Cues shown at the given time.
    @Override
    public List<Cue> getCues(long timeUs) {
        return timeUs >= 0 ? cues : Collections.emptyList();
    }

    // Time of the event at the given index.
    @Override
    public long getEventTime(int index) {
        // Only index 0 exists, so the check fails for any other index.
        com.google.android.exoplayer2.util.Assertions.checkArgument(index == 0);
        return 0;
    }

    // Number of events.
    @Override
    public int getEventTimeCount() {
        return 1;
    }

}
