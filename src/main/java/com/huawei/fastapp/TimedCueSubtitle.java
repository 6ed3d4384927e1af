/*
 * Serves subtitles from two parallel arrays: cueTimesUs must be sorted ascending for the binary
 * searches, and cues[i] applies from cueTimesUs[i] until the next time. A null cue yields an empty
 * list for that span, and cues needs at least as many entries as cueTimesUs.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

final class TimedCueSubtitle implements Subtitle {

  private final long[] cueTimesUs;
  private final Cue[] cues;

  public TimedCueSubtitle(Cue[] cues, long[] cueTimesUs) {
    this.cues = cues;
    this.cueTimesUs = cueTimesUs;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Finds the first time strictly after timeUs. With times {0, 1000, 2000}, timeUs 1000 gives
    // index 2, and timeUs 2000 runs past the end and returns -1.
    int index = com.google.android.exoplayer2.util.Util.binarySearchCeil(cueTimesUs, timeUs, false, false);
    return index < cueTimesUs.length ? index : -1;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    // Finds the last time at or before timeUs. With times {0, 1000, 2000}, timeUs 1500 gives index
    // 1, and a timeUs before the first time gives -1.
    int index = com.google.android.exoplayer2.util.Util.binarySearchFloor(cueTimesUs, timeUs, true, false);
    if (index == -1 || cues[index] == null) {
      return Collections.emptyList();
    }
    return Collections.singletonList(cues[index]);
  }

  @Override
  public long getEventTime(int index) {
    com.google.android.exoplayer2.util.Assertions.checkArgument(index >= 0);
    com.google.android.exoplayer2.util.Assertions.checkArgument(index < cueTimesUs.length);
    return cueTimesUs[index];
  }

  @Override
  public int getEventTimeCount() {
    return cueTimesUs.length;
  }

}
