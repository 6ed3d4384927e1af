// Stand-in for com.google.android.exoplayer2.RenderersFactory (ExoPlayer 2.11 core): builds a player's renderers.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
