/*
 * Holds one period of a DASH presentation: an optional id, its start time in milliseconds, and
 * read-only views of its adaptation sets and event streams, with a lookup for the first adaptation
 * set of a given track type.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/** Represents a DASH period. */
public class DashPeriod {

  @Nullable public final String id;
  public final long startMs;
  public final List<AdaptationSet> adaptationSets;
  public final List<EventStream> eventStreams;

  public DashPeriod(
      @Nullable String id, long startMs, List<AdaptationSet> adaptationSets) {
    this(id, startMs, adaptationSets, Collections.<EventStream> emptyList());
  }

  public DashPeriod(
      @Nullable String id,
      long startMs,
      List<AdaptationSet> adaptationSets,
      List<EventStream> eventStreams) {
    this.id = id;
    this.startMs = startMs;
    // The lists are wrapped, not copied, so later changes the caller makes to the passed lists
    // show through these views.
    this.adaptationSets = Collections.unmodifiableList(adaptationSets);
    this.eventStreams = Collections.unmodifiableList(eventStreams);
  }

  public int indexOfAdaptationSet(int trackType) {
    for (int i = 0, n = adaptationSets.size(); i < n; i++) {
      if (adaptationSets.get(i).type == trackType) {
        return i;
      }
    }
    // Returns -1 when no set has that type, including when the list is empty.
    return -1;
  }
}
