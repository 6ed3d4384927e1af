/*
 * Presents a fixed cue list as a subtitle with one event at time 0. getCues returns that same list
 * for any time, and getNextEventTimeIndex answers -1 for no later event.
 */
package com.huawei.fastapp;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

/** Wraps a list of {@link Cue}s as a {@link Subtitle}. */
final class SubtitleCues implements Subtitle {

  private final List<Cue> cues;

  public SubtitleCues(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public long getEventTime(int index) {
    return 0;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return -1;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return cues;
  }
}
