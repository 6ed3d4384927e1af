/*
 * Subtitle with a single event at time zero: the given cues show for every time from zero on, and
 * no cues show before it.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

final class CueSubtitle implements Subtitle {

    private final List<Cue> cues;

    public CueSubtitle(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        com.google.android.exoplayer2.util.Assertions.checkArgument(index == 0);
        return 0;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Index 0 for times before the single event; -1 once it has been reached, meaning no later
        // event.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return timeUs >= 0 ? cues : Collections.<Cue>emptyList();
    }
}
