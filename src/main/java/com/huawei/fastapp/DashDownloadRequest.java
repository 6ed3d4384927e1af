package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Download request tagged with type "dash". Its deserializer rebuilds instances through the
 * constructor below.
 */
public final class DashDownloadRequest extends com.google.android.exoplayer2.offline.t {

  /**
   * The same type and flags go to both the constructor and the deserializer, so stored requests
   * resolve back to this class.
   */
  private static final String TYPE = "dash";
  private static final int FLAGS = 0;

  /** Deserializer for instances of this class. */
  public static final com.google.android.exoplayer2.offline.j.a_2 DESERIALIZER =
          new com.google.android.exoplayer2.offline.t.a_2(TYPE, FLAGS) {

            // Arguments are passed in the same order the constructor takes them. Changing either
            // side breaks restored requests.
            @Override
            protected com.google.android.exoplayer2.offline.j b(
                    Uri uri, boolean hls, byte[] keyEncryptionKeyId,
                    List<com.google.android.exoplayer2.offline.v> streamKeys) {
              return new DashDownloadRequest(uri, hls, keyEncryptionKeyId, streamKeys);
            }
          };

  /**
   * Deprecated. The factory methods below fix the flag and, for live, the stream keys.
   */
  @Deprecated
  public DashDownloadRequest(
          Uri uri,
          boolean hls,
          @Nullable byte[] keyEncryptionKeyId,
          List<com.google.android.exoplayer2.offline.v> streamKeys) {
    super(TYPE, FLAGS, uri, hls, keyEncryptionKeyId, streamKeys);
  }

  /**
   * Returns a download request with the flag unset.
   *
   * @param uri                 The URI of the DASH manifest file.
   * @param keyEncryptionKeyId  Optional data attached to the request, may be null.
   * @param streamKeys          The stream keys of the request.
   */
  public static DashDownloadRequest createDash(
          Uri uri, @Nullable byte[] keyEncryptionKeyId,
          List<com.google.android.exoplayer2.offline.v> streamKeys) {
    return new DashDownloadRequest(uri, false, keyEncryptionKeyId, streamKeys);
  }

  /**
   * Returns a download request with the flag set and no stream keys.
   *
   * @param uri                The URI of the DASH manifest file.
   * @param keyEncryptionKeyId Optional data attached to the request, may be null.
   */
  public static DashDownloadRequest createLiveDash(
          Uri uri, @Nullable byte[] keyEncryptionKeyId) {
    // A live request always carries an empty stream-key list.
    return new DashDownloadRequest(uri, true, keyEncryptionKeyId, Collections.emptyList());
  }

  @Override
  public DashDownloader a(com.google.android.exoplayer2.offline.n downloaderConstructorHelper) {
    return new DashDownloader(c, g, downloaderConstructorHelper);
  }
}
