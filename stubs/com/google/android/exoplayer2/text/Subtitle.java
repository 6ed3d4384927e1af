// Stand-in for com.google.android.exoplayer2.text.Subtitle (ExoPlayer 2.11 core): cues over time.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface Subtitle {
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    List<Cue> getCues(long timeUs);
}
