/*
 * Downloader for an HLS URI with a required call order. f() loads the playlist through a data
 * source made by the factory; b(), d() and getPlaylist() then check that it is set. For an
 * HlsMediaPlaylist, d() returns no track groups. For the other playlist type, it builds up to
 * three groups from the non-empty lists and records in selectedTracks which list each group came
 * from. a() needs d() to have run, because it uses that record to turn group positions back into
 * list indices. c() makes a streaming request that needs no such record.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HlsDownloader extends com.google.android.exoplayer2.offline.k {

    private final Uri uri;
    private final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    /**
     * Maps each group position returned by d() to the source list index 0, 1 or 2. It stays null
     * until d() runs.
     */
    private int[] selectedTracks;
    /**
     * Set only by f(). d() casts any value that is not an HlsMediaPlaylist to the d type.
     */
    private com.google.android.exoplayer2.source.hls.playlist.e playlist;

    public HlsDownloader(Uri uri, com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public int b() {
        com.google.android.exoplayer2.util.Assertions.checkNotNull(playlist);
        // Returns the constant 1, but only after f() has loaded a playlist; checkNotNull throws
        // otherwise.
        return 1;
    }

    @Override
    public TrackGroupArray d(int index) {
        com.google.android.exoplayer2.util.Assertions.checkNotNull(playlist);
        if (playlist instanceof HlsMediaPlaylist) {
            // A media playlist yields no groups, so the recorded mapping is empty.
            selectedTracks = new int[0];
            return TrackGroupArray.EMPTY;
        }
        com.google.android.exoplayer2.source.hls.playlist.d masterPlaylist =
                (com.google.android.exoplayer2.source.hls.playlist.d) playlist;
        // The array is sized for all three candidate lists, and trackIndex counts only the
        // non-empty ones. For example, if only e and f have entries, groups 0 and 1 map to list
        // indices 1 and 2. selectedTracks is then {1, 2, 0}, and the returned array is trimmed to
        // length 2.
        TrackGroup[] trackGroups = new TrackGroup[3];
        int trackIndex = 0;
        selectedTracks = new int[3];
        if (!masterPlaylist.d_3.isEmpty()) {
            selectedTracks[trackIndex] = 0;
            trackGroups[trackIndex++] = new TrackGroup(HlsDownloader.toFormats(masterPlaylist.d_3));
        }
        if (!masterPlaylist.e.isEmpty()) {
            selectedTracks[trackIndex] = 1;
            trackGroups[trackIndex++] = new TrackGroup(HlsDownloader.toFormats(masterPlaylist.e));
        }
        if (!masterPlaylist.f.isEmpty()) {
            selectedTracks[trackIndex] = 2;
            trackGroups[trackIndex++] = new TrackGroup(HlsDownloader.toFormats(masterPlaylist.f));
        }
        return new TrackGroupArray(Arrays.copyOf(trackGroups, trackIndex));
    }

    @Override
    protected void f() throws IOException {
        // Replaces the playlist with a fresh load from uri through a new data source. Any
        // IOException goes to the caller. This must run before b(), d() or getPlaylist().
        playlist = com.google.android.exoplayer2.upstream.b0.g(dataSourceFactory.createDataSource(),
                new com.google.android.exoplayer2.source.hls.playlist.f(), uri, 4);
    }

    @Override
    public HlsDownloadRequest c(@Nullable byte[] bytes) {
        // Uses only uri and the given bytes, so it works before d().
        return HlsDownloadRequest.createForStreaming(uri, bytes);
    }

    @Override
    public HlsDownloadRequest a(@Nullable byte[] bytes, List<com.google.android.exoplayer2.offline.w> list) {
        // d() must have run first; otherwise checkNotNull throws here.
        com.google.android.exoplayer2.util.Assertions.checkNotNull(selectedTracks);
        return HlsDownloadRequest.create(uri, bytes, HlsDownloader.toStreamKeys(list, selectedTracks));
    }

    public com.google.android.exoplayer2.source.hls.playlist.e getPlaylist() {
        com.google.android.exoplayer2.util.Assertions.checkNotNull(playlist);
        return playlist;
    }

    /**
     * Copies each element's b Format into an array of the same length, in list order.
     */
    private static Format[] toFormats(List<com.google.android.exoplayer2.source.hls.playlist.d.a_2> list) {
        Format[] formats = new Format[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            formats[i] = list.get(i).b;
        }
        return formats;
    }

    private static List<com.google.android.exoplayer2.offline.v> toStreamKeys(
            List<com.google.android.exoplayer2.offline.w> list, int[] selectedTracks) {
        List<com.google.android.exoplayer2.offline.v> streamKeys = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); ++i) {
            com.google.android.exoplayer2.offline.w streamKey = list.get(i);
            // Treats each key's b value as a group position from d() and replaces it with the list
            // index stored in selectedTracks; c is kept unchanged. For example, with
            // selectedTracks {1, 2, 0}, b = 0 becomes 1.
            streamKeys.add(new com.google.android.exoplayer2.offline.v(selectedTracks[streamKey.b], streamKey.c));
        }
        return streamKeys;
    }
}
