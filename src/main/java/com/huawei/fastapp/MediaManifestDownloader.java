/*
 * Downloads and parses a manifest from uri, then answers period and track-group queries from it.
 * f() must run first, because b(), d() and getManifest() all throw when manifest is still null.
 * a() and c() build DashDownloadRequest objects from uri, the given data and, for a(), converted
 * keys.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A downloader for DASH streams. */
public final class MediaManifestDownloader extends com.google.android.exoplayer2.offline.k {
  private final Uri uri;
  private final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;

  /**
   * Stays null until f() assigns it.
   */
  private DashManifest manifest;

  /**
   * @param uri The {@link Uri} of the manifest to be downloaded.
   * @param dataSourceFactory A {@link com.google.android.exoplayer2.upstream.DataSource.Factory} to create the
   *     data source for downloading the manifest.
   */
  public MediaManifestDownloader(
      Uri uri, com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory) {
    this.uri = uri;
    this.dataSourceFactory = dataSourceFactory;
  }

  @Override
  public int b() {
    com.google.android.exoplayer2.util.Assertions.checkNotNull(manifest);
    // Gives the number of periods in the loaded manifest.
    return manifest.getPeriodCount();
  }

  @Override
  public TrackGroupArray d(int period) {
    com.google.android.exoplayer2.util.Assertions.checkNotNull(manifest);
    // Builds one TrackGroup per adaptation set in the period, each holding the formats of that
    // set's representations.
    List<AdaptationSet> adaptationSets = manifest.getPeriod(period).adaptationSets;
    TrackGroup[] trackGroupArray = new TrackGroup[adaptationSets.size()];
    for (int i = 0; i < trackGroupArray.length; i++) {
      List<MultiSegmentRepresentation> representations = adaptationSets.get(i).representations;
      Format[] formats = new Format[representations.size()];
      int typeRepresentationCount = representations.size();
      for (int j = 0; j < typeRepresentationCount; j++) {
        formats[j] = representations.get(j).format;
      }
      // Example: adaptation sets with 3 and 1 representations give a TrackGroupArray of two
      // groups, holding 3 formats and 1 format.
      trackGroupArray[i] = new TrackGroup(formats);
    }
    return new TrackGroupArray(trackGroupArray);
  }

  @Override
  protected void f() throws IOException {
    // A data source is created fresh for each call, and the parsed result replaces any earlier
    // manifest.
    manifest =
        com.google.android.exoplayer2.upstream.b0.g(
            dataSourceFactory.createDataSource(), new DashManifestParser(), uri, 4);
  }

  @Override
  public DashDownloadRequest a(
      @Nullable byte[] data,  List<com.google.android.exoplayer2.offline.w> keys) {
    // Keys are converted first, so the request carries v objects in the same order as keys.
    return DashDownloadRequest.createDash(uri, data, convertTracks(keys));
  }

  @Override
  public DashDownloadRequest c(@Nullable byte[] data) {
    // Unlike a(), no tracks are passed.
    return DashDownloadRequest.createLiveDash(uri, data);
  }

  public DashManifest getManifest() {
    com.google.android.exoplayer2.util.Assertions.checkNotNull(manifest);
    return manifest;
  }

  /**
   * Copies each key's a, b and c fields into a new v, keeping the list's size and order.
   */
  private static List<com.google.android.exoplayer2.offline.v> convertTracks(
       List<com.google.android.exoplayer2.offline.w> keys) {
    List<com.google.android.exoplayer2.offline.v> tracks = new ArrayList<>(keys.size());
    for (int i = 0; i < keys.size(); i++) {
      com.google.android.exoplayer2.offline.w key = keys.get(i);
      tracks.add(new com.google.android.exoplayer2.offline.v(key.a, key.b, key.c));
    }
    return tracks;
  }
}
