// Stand-in for com.google.android.exoplayer2.source.hls.HlsManifest (ExoPlayer 2.11 hls): the playlists of an HLS
// stream.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;

public final class HlsManifest {
    /**
     * Typed HlsPlaylist here; ExoPlayer's field is an HlsMasterPlaylist.
     */
    public final HlsPlaylist masterPlaylist;
    public final HlsMediaPlaylist mediaPlaylist;

    HlsManifest(HlsPlaylist masterPlaylist, HlsMediaPlaylist mediaPlaylist) {
        this.masterPlaylist = masterPlaylist;
        this.mediaPlaylist = mediaPlaylist;
    }
}
