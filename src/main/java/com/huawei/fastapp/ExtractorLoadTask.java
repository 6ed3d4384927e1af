package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Loads data and extracts individual samples from it.
 */
public final class ExtractorLoadTask extends BaseChunk {

  /**
   * One holder is shared by every task. It is only passed through, because a seek request is
   * treated as an error after the loop.
   */
  private static final com.google.android.exoplayer2.extractor.PositionHolder positionHolder = new com.google.android.exoplayer2.extractor.PositionHolder();

  private final HlsTsExtractorOutput extractorWrapper;

  private volatile boolean loadCancelled;
  private long bytesLoaded;

  /**
   * @param dataSource The source from which the data should be loaded.
   * @param dataSpec Defines the data to be loaded.
   * @param extractorWrapper A wrapped extractor to use for parsing the data.
   */
  public ExtractorLoadTask(com.google.android.exoplayer2.upstream.DataSource dataSource, DataSpec dataSpec, Format trackFormat,
      int trackSelectionReason, @Nullable Object trackSelectionData, HlsTsExtractorOutput extractorWrapper) {
    // -9223372036854775807L marks an unset time
    super(dataSource, dataSpec, 2, trackFormat, trackSelectionReason,
        trackSelectionData, -9223372036854775807L, -9223372036854775807L);
    this.extractorWrapper = extractorWrapper;
  }

  @Override
  public void load() throws IOException, InterruptedException {
    // Resumes from bytesLoaded, so a load run again after an error or a cancel continues where the
    // last one stopped.
    DataSpec loadDataSpec = dataSpec.subrange(bytesLoaded);
    try {
      com.google.android.exoplayer2.extractor.ExtractorInput input = new com.google.android.exoplayer2.extractor.DefaultExtractorInput(dataSource,
          loadDataSpec.absoluteStreamPosition, dataSource.open(loadDataSpec));
      // Initialized only on the first pass, so a resumed load keeps the extractor's parsing state.
      if (bytesLoaded == 0) {
        extractorWrapper.init(null, -9223372036854775807L, -9223372036854775807L);
      }
      try {
        Extractor extractor = extractorWrapper.extractor;
        // 0 means continue reading; 1 would be a seek request, which is not expected here
        int result = 0;
        // cancelLoad may run on another thread, which is why loadCancelled is volatile.
        while (result == 0 && !loadCancelled) {
          result = extractor.read(input, positionHolder);
        }
        com.google.android.exoplayer2.util.Assertions.checkState(result != 1);
      } finally {
        // Progress is recorded even when extraction throws, and it is measured from the original
        // spec start.
        bytesLoaded = input.getPosition() - dataSpec.absoluteStreamPosition;
      }
    } finally {
      // The source is closed on every path, including failures.
      com.google.android.exoplayer2.util.Util.closeQuietly(dataSource);
    }
  }

  @Override
  public void cancelLoad() {
    loadCancelled = true;
  }

}
