/*
 * Turns a DASH manifest into a flat list of downloads. d obtains the manifest for a URI, and e
 * walks every period and adaptation set, handing each to addRepresentationSegments. For each
 * representation that method finds a segment index, adds its initialization ranges, then adds one
 * entry per media segment, each pairing a start time with a DataSpec built by addSegmentUrl.
 * Entries come out grouped by period, then adaptation set, then representation, in manifest order.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloadException;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DashDownloader
extends com.google.android.exoplayer2.offline.u<DashManifest> {
    public DashDownloader(Uri uri, List<com.google.android.exoplayer2.offline.v> keys, com.google.android.exoplayer2.offline.n helper) {
        super(uri, keys, helper);
    }

    private static void addSegmentUrl(long startTimeUs, String baseUrl, RangedUri rangedUri, ArrayList<com.google.android.exoplayer2.offline.u.a_2> segments) {
        // The URI is resolved against the representation's base URL, and the byte range comes from
        // rangedUri's start and length.
        DataSpec dataSpec = new DataSpec(rangedUri.resolveUri(baseUrl), rangedUri.start, rangedUri.length, null);
        segments.add(new com.google.android.exoplayer2.offline.u.a_2(startTimeUs, dataSpec));
    }

    private static void addRepresentationSegments(com.google.android.exoplayer2.upstream.DataSource dataSource, AdaptationSet adaptationSet, long periodStartUs, long periodDurationUs, boolean ignoreErrors, ArrayList<com.google.android.exoplayer2.offline.u.a_2> segments) throws IOException, InterruptedException {
        for (int i = 0; i < adaptationSet.representations.size(); ++i) {
            MultiSegmentRepresentation representation = adaptationSet.representations.get(i);
            com.google.android.exoplayer2.source.dash.f segmentIndex;
            try {
                segmentIndex = DashDownloader.getSegmentIndex(dataSource, adaptationSet.type, representation);
                // DownloadException is an IOException, so the catch below also applies to it: with
                // ignoreErrors the representation is skipped, otherwise the exception propagates.
                if (segmentIndex == null) {
                    throw new DownloadException("Missing segment index");
                }
            } catch (IOException e) {
                if (!ignoreErrors) {
                    throw e;
                }
                // Representations whose index cannot be loaded are skipped
                continue;
            }
            int segmentCount = segmentIndex.e(periodDurationUs);
            // Checked outside the try, so -1 aborts the whole download even when ignoreErrors is
            // set.
            if (segmentCount == -1) {
                throw new DownloadException("Unbounded segment index");
            }
            String baseUrl = representation.baseUrl;
            RangedUri rangedUri = representation.getDefaultInitializationUri();
            // Both initialization ranges are added when both exist, each stamped with the period
            // start.
            if (rangedUri != null) {
                DashDownloader.addSegmentUrl(periodStartUs, baseUrl, rangedUri, segments);
            }
            if ((rangedUri = representation.getInitializationUri()) != null) {
                DashDownloader.addSegmentUrl(periodStartUs, baseUrl, rangedUri, segments);
            }
            // Numbering starts at the value from g() and covers segmentCount entries, e.g. start 5
            // and count 3 add 5, 6 and 7; a count of 0 adds no media segments.
            long segmentNum = segmentIndex.g();
            long lastSegmentNum = segmentCount + segmentNum - 1L;
            while (segmentNum <= lastSegmentNum) {
                // Each start time adds the index's value for segmentNum to the period start.
                DashDownloader.addSegmentUrl(periodStartUs + segmentIndex.a(segmentNum), baseUrl, segmentIndex.c(segmentNum), segments);
                ++segmentNum;
            }
        }
    }

    @Nullable
    private static com.google.android.exoplayer2.source.dash.f getSegmentIndex(com.google.android.exoplayer2.upstream.DataSource dataSource, int trackType, MultiSegmentRepresentation representation) throws IOException, InterruptedException {
        // An index the representation already holds is used as is, with no load.
        com.google.android.exoplayer2.source.dash.f segmentIndex = representation.getSegmentIndex();
        if (segmentIndex != null) {
            return segmentIndex;
        }
        // Without an index in the manifest, the chunk index is loaded from the stream itself
        com.google.android.exoplayer2.extractor.c chunkIndex = com.google.android.exoplayer2.source.dash.g.b(dataSource, trackType, representation);
        // Returns null rather than throwing; the caller turns that into a DownloadException.
        if (chunkIndex == null) {
            return null;
        }
        return new com.google.android.exoplayer2.source.dash.h(chunkIndex, representation.presentationTimeOffset);
    }

    @Override
    protected DashManifest d(com.google.android.exoplayer2.upstream.DataSource dataSource, Uri uri) throws IOException {
        return com.google.android.exoplayer2.source.dash.g.f(dataSource, uri);
    }

    @Override
    protected List<com.google.android.exoplayer2.offline.u.a_2> e(com.google.android.exoplayer2.upstream.DataSource dataSource, DashManifest manifest, boolean ignoreErrors) throws InterruptedException, IOException {
        ArrayList<com.google.android.exoplayer2.offline.u.a_2> segments = new ArrayList<>();
        for (int i = 0; i < manifest.getPeriodCount(); ++i) {
            DashPeriod period = manifest.getPeriod(i);
            // Period start is kept in milliseconds, e.g. 10,000 ms becomes 10,000,000 µs, and is
            // added to every segment time in that period.
            long periodStartUs = C.msToUs(period.startMs);
            long periodDurationUs = manifest.getPeriodDurationUs(i);
            List<AdaptationSet> adaptationSets = period.adaptationSets;
            for (int j = 0; j < adaptationSets.size(); ++j) {
                AdaptationSet adaptationSet = adaptationSets.get(j);
                DashDownloader.addRepresentationSegments(dataSource, adaptationSet, periodStartUs, periodDurationUs, ignoreErrors, segments);
            }
        }
        return segments;
    }
}
