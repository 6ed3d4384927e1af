/*
 * Subtitle with one fixed cue list shown at all times. It has a single event at time 0, getCues
 * returns the same list for any time, and getNextEventTimeIndex returns -1 to report that no later
 * event exists.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

final class StaticCueSubtitle implements Subtitle {
    private final List<Cue> cues;

    public StaticCueSubtitle(List<Cue> list) {
        this.cues = list;
    }

    @Override // com.google.android.exoplayer2.text.Subtitle
    public int getNextEventTimeIndex(long timeUs) {
        return -1;
    }

    @Override // com.google.android.exoplayer2.text.Subtitle
    public List<Cue> getCues(long timeUs) {
        return this.cues;
    }

    @Override // com.google.android.exoplayer2.text.Subtitle
    public long getEventTime(int index) {
        return 0L;
    }

    @Override // com.google.android.exoplayer2.text.Subtitle
    public int getEventTimeCount() {
        return 1;
    }
}
