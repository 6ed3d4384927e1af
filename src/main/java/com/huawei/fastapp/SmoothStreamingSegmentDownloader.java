/*
 * Builds the download work list for a SmoothStreaming stream. The constructor passes the
 * superclass the manifest URI after running it through b.a, together with the stream keys and
 * helper. d parses the manifest with SsManifestParser. e expands the parsed manifest into segment
 * entries, each pairing e(j) with a DataSpec for a(i, j).
 */
package com.huawei.fastapp;

import android.net.Uri;

import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A downloader for SmoothStreaming streams.
 *
 */
public final class SmoothStreamingSegmentDownloader
        extends com.google.android.exoplayer2.offline.u<com.google.android.exoplayer2.source.smoothstreaming.manifest.a_2> {

    /**
     * Creates a new instance.
     *
     * @param manifestUri  The {@link Uri} of the SmoothStreaming manifest.
     * @param streamKeys Keys of streams to be downloaded.
     * @param constructorHelper A helper for the required instances.
     */
    public SmoothStreamingSegmentDownloader(
            Uri manifestUri,
            List<com.google.android.exoplayer2.offline.v> streamKeys,
            com.google.android.exoplayer2.offline.n constructorHelper) {
        super(com.google.android.exoplayer2.source.smoothstreaming.manifest.b.a(manifestUri), streamKeys,
                constructorHelper);
    }

    @Override
    protected com.google.android.exoplayer2.source.smoothstreaming.manifest.a_2 d(
            com.google.android.exoplayer2.upstream.DataSource dataSource, Uri uri)
            throws IOException {
        // 4: manifest data type
        return com.google.android.exoplayer2.upstream.b0.g(dataSource, new SsManifestParser(), uri, 4);
    }

    @Override
    protected List<com.google.android.exoplayer2.offline.u.a_2> e(
            com.google.android.exoplayer2.upstream.DataSource dataSource,
            com.google.android.exoplayer2.source.smoothstreaming.manifest.a_2 manifest, boolean removing) {
        ArrayList<com.google.android.exoplayer2.offline.u.a_2> segments = new ArrayList<>();
        // For every stream element in manifest.f, one entry is added per pair (i over the indices
        // of j, j from 0 to k - 1). For example, two elements that each have three j entries and k
        // of 10 give 2 × 3 × 10 = 60 segments.
        for (com.google.android.exoplayer2.source.smoothstreaming.manifest.a_2.b streamElement : manifest.f) {
            for (int i = 0; i < streamElement.j.length; i++) {
                // When k is 0, the element adds no segments, however long j is.
                for (int j = 0; j < streamElement.k; j++) {
                    segments.add(new com.google.android.exoplayer2.offline.u.a_2(streamElement.e(j),
                            new DataSpec(streamElement.a(i, j))));
                }
            }
        }
        return segments;
    }

}
