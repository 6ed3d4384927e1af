// Stand-in for com.google.android.exoplayer2.drm.DrmSessionManager (ExoPlayer 2.11 core): supplies DRM sessions.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
