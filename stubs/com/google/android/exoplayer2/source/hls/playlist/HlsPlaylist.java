// Stand-in for com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist (ExoPlayer 2.11 hls): a parsed playlist.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.Collections;
import java.util.List;

public abstract class HlsPlaylist {
    public final String baseUri;
    public final List<String> tags;
    public final boolean hasIndependentSegments;

    protected HlsPlaylist(String baseUri, List<String> tags, boolean hasIndependentSegments) {
        this.baseUri = baseUri;
        // Null tags give an empty list in this stub, unlike ExoPlayer, which fails on null.
        this.tags = tags == null ? Collections.<String>emptyList() : Collections.unmodifiableList(tags);
        this.hasIndependentSegments = hasIndependentSegments;
    }
}
