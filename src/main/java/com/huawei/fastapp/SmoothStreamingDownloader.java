/*
 * Downloader for SmoothStreaming content. The constructor keeps the manifest URI as returned by
 * b.a. f loads and parses the manifest with SsManifestParser through a data source from the
 * factory, and b, d and getManifest need f to have run first. a and c build download and remove
 * actions for that same URI, with a turning the given descriptors into stream keys.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A downloader for SmoothStreaming streams. */

public final class SmoothStreamingDownloader extends com.google.android.exoplayer2.offline.k {

  private final com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
  private final Uri manifestUri;

  private com.google.android.exoplayer2.source.smoothstreaming.manifest.a_2 manifest;

  /**
   * @param manifestUri The {@link Uri} of the manifest to be downloaded.
   * @param dataSourceFactory A factory for the data sources that will be used to load the manifest.
   */
  public SmoothStreamingDownloader(Uri manifestUri,
      com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory) {
    this.manifestUri = com.google.android.exoplayer2.source.smoothstreaming.manifest.b.a(manifestUri);
    this.dataSourceFactory = dataSourceFactory;
  }

  @Override
  public int b() {
    com.google.android.exoplayer2.util.Assertions.checkNotNull(manifest);
    // Fixed count of 1 once a manifest is loaded.
    return 1;
  }

  @Override
  public TrackGroupArray d(int periodIndex) {
    // periodIndex is not read; the result covers every stream element of the manifest, one
    // TrackGroup per element built from its j.
    com.google.android.exoplayer2.util.Assertions.checkNotNull(manifest);
    com.google.android.exoplayer2.source.smoothstreaming.manifest.a_2.b[] elements = manifest.f;
    TrackGroup[] trackGroups = new TrackGroup[elements.length];
    for (int i = 0; i < elements.length; i++) {
      trackGroups[i] = new TrackGroup(elements[i].j);
    }
    return new TrackGroupArray(trackGroups);
  }

  @Override
  protected void f() throws IOException {
    // Each call creates a new data source and replaces any manifest loaded before.
    manifest = com.google.android.exoplayer2.upstream.b0.g(dataSourceFactory.createDataSource(),
        new SsManifestParser(), manifestUri, C.DATA_TYPE_MANIFEST);
  }

  @Override
  public DownloadAction a(
      @Nullable byte[] data, List<com.google.android.exoplayer2.offline.w> streamKeys) {
    return DownloadAction.createDownloadAction(manifestUri, data, toStreamKeys(streamKeys));
  }

  @Override
  public DownloadAction c(@Nullable byte[] data) {
    // Remove actions carry no stream keys, only the URI and data.
    return DownloadAction.createRemoveAction(manifestUri, data);
  }

  public com.google.android.exoplayer2.source.smoothstreaming.manifest.a_2 getManifest() {
    com.google.android.exoplayer2.util.Assertions.checkNotNull(manifest);
    return manifest;
  }

  /**
   * Builds one key per descriptor, in the same order, from its b and c; an empty list gives an
   * empty list.
   */
  private static List<com.google.android.exoplayer2.offline.v> toStreamKeys(
      List<com.google.android.exoplayer2.offline.w> mediaDescriptors) {
    List<com.google.android.exoplayer2.offline.v> streamKeys = new ArrayList<>(mediaDescriptors.size());
    for (int i = 0; i < mediaDescriptors.size(); i++) {
      com.google.android.exoplayer2.offline.w mediaDescriptor = mediaDescriptors.get(i);
      streamKeys.add(new com.google.android.exoplayer2.offline.v(mediaDescriptor.b, mediaDescriptor.c));
    }
    return streamKeys;
  }
}
