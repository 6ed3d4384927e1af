// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelection (ExoPlayer 2.11 core): tracks selected
// from a group.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {
    interface Factory {
    }

    TrackGroup getTrackGroup();

    int length();

    Format getFormat(int index);

    int getIndexInTrackGroup(int index);

    Format getSelectedFormat();

    int getSelectedIndex();
}
