// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelector (ExoPlayer 2.11 core): selects the tracks
// a player renders.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
    protected TrackSelector() {
    }
}
