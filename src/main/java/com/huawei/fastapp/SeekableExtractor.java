package com.huawei.fastapp;

import java.io.IOException;

interface SeekableExtractor {

  com.google.android.exoplayer2.extractor.SeekMap getSeekMap();

  /**
   * Takes a time in microseconds and returns a position in the input.
   */
  long getPositionForTime(long timeUs);

  /**
   * @throws IOException If an error occurred reading from the input.
   * @throws InterruptedException If the thread is interrupted.
   */
  long readPosition(com.google.android.exoplayer2.extractor.ExtractorInput input) throws IOException, InterruptedException;
}
