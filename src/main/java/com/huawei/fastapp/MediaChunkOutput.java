package com.huawei.fastapp;

import com.google.android.exoplayer2.extractor.TrackOutput;

/**
 * Provides {@link r} instances for each available track.
 */
public final class MediaChunkOutput implements HlsTsExtractorOutput.TrackOutputProvider {
  private static final String TAG = "BaseMediaChunkOutput";

  private final int[] trackTypes;
  private final com.google.android.exoplayer2.source.k0[] outputs;

  /**
   * @param trackTypes The type of each track whose output is to be provided.
   * @param outputs An array of outputs corresponding to the tracks indicated by {@code trackTypes}.
   */
  public MediaChunkOutput(int[] trackTypes, com.google.android.exoplayer2.source.k0[] outputs) {
    this.trackTypes = trackTypes;
    this.outputs = outputs;
  }

  // HlsTsExtractorOutput.TrackOutputProvider implementation.

  @Override
  public r track(int id, int type) {
    // Matches on type only and ignores id. The first output of a matching type is returned, so two
    // tracks of one type share an output.
    for (int i = 0; i < trackTypes.length; i++) {
      if (type == trackTypes[i]) {
        return outputs[i];
      }
    }
    com.google.android.exoplayer2.util.Log.w(TAG, "Unmatched track of type: " + type);
    // An unmatched type is logged and gets a fresh h instance instead of null.
    return new com.google.android.exoplayer2.extractor.DummyTrackOutput();
  }

  public int[] getTrackIds() {
    // A null output leaves 0 at its index.
    int[] trackIds = new int[outputs.length];
    for (int i = 0; i < outputs.length; i++) {
      if (outputs[i] != null) {
        trackIds[i] = outputs[i].t();
      }
    }
    return trackIds;
  }

  public void seekTo(long seekTimeUs) {
    // Null outputs are skipped.
    for (com.google.android.exoplayer2.source.k0 output : outputs) {
      if (output != null) {
        output.H(seekTimeUs);
      }
    }
  }
}
