package com.huawei.fastapp;

import java.io.IOException;

interface SeekableExtractor {

  com.google.android.exoplayer2.extractor.p getSeekMap();

  /**
   * Takes a time in microseconds and returns a position in the input.
   */
  long getPositionForTime(long timeUs);

  /**
   * @throws IOException If an error occurred reading from the input.
   * @throws InterruptedException If the thread is interrupted.
   */
  long readPosition(com.google.android.exoplayer2.extractor.i input) throws IOException, InterruptedException;
}
