// Stand-in for com.google.android.exoplayer2.source.ConcatenatingMediaSource (ExoPlayer 2.11 core): plays a list of
// media sources one after another.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

/**
 * Only keeps the list; unlike ExoPlayer, nothing prepares the sources or updates a timeline when
 * it changes.
 */
public final class ConcatenatingMediaSource extends BaseMediaSource {
    private final List<MediaSource> mediaSources = new ArrayList<>();

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        for (MediaSource source : mediaSources) {
            this.mediaSources.add(source);
        }
    }

    public synchronized void addMediaSource(MediaSource mediaSource) {
        mediaSources.add(mediaSource);
    }

    public synchronized void addMediaSource(int index, MediaSource mediaSource) {
        mediaSources.add(index, mediaSource);
    }

    public synchronized MediaSource removeMediaSource(int index) {
        return mediaSources.remove(index);
    }

    public synchronized MediaSource getMediaSource(int index) {
        return mediaSources.get(index);
    }

    public synchronized int getSize() {
        return mediaSources.size();
    }

    public synchronized void clear() {
        mediaSources.clear();
    }
}
