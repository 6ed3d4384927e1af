/*
 * Finds byte positions in an Ogg stream for seeking and for the duration. readPosition is a state
 * machine that the extractor calls repeatedly: a non-negative return is the position to read from
 * next, -(g + 2) means done and carries granule g (so -2 means granule 0), and -1 means nothing to
 * do. On first use it jumps near the end to read the last page's granule as the total.
 * getPositionForTime then starts a search in which searchGranule narrows a low/high window of
 * bytes and granules until a page lies within tolerance of the target. The seek map estimates
 * positions by linear interpolation over the byte range.
 */
package com.huawei.fastapp;

import java.io.EOFException;
import java.io.IOException;

/**
 * Seeks an OGG stream.
 */
final class OggSeeker implements SeekableExtractor {

  private static final int STATE_INITIAL = 0;
  private static final int STATE_FIND_END = 1;
  private static final int STATE_SEEKING = 2;
  private static final int STATE_FOUND = 3;

  /**
   * Granule distance within which a page just before the target counts as close enough to stop the
   * search.
   */
  public static final int MAX_SEEK_TOLERANCE = 72000;
  /**
   * Byte window below which bisection stops and skipToGranule walks forward page by page instead.
   */
  public static final int MIN_SEARCH_RANGE = 100000;
  /**
   * Bytes taken off the seek map's estimate so that it lands a little before the target rather
   * than past it.
   */
  private static final int SEEK_PROBE_OFFSET = 30000;

  private final SeekingFrameExtractor timeMapper;
  private final FrameHeader pageReader;
  private final long startPosition;
  private final long endPosition;

  private int state;
  /**
   * Granule of the last page, used as the total length; 0 means unknown and makes getSeekMap
   * return null.
   */
  private long totalGranules;
  private long firstPagePosition;

  /**
   * Search window bounding the target, set by resetSearchRange and narrowed by searchGranule.
   */
  private long lowPosition;
  private long lowGranule;
  private long highPosition;
  private long highGranule;
  private long targetGranule;

  public OggSeeker(long startPosition, long endPosition, SeekingFrameExtractor timeMapper,
      long totalSize, long totalGranules, boolean isAppend) {
    com.google.android.exoplayer2.util.Assertions.checkArgument(startPosition >= 0 && endPosition > startPosition);
    this.timeMapper = timeMapper;
    this.startPosition = startPosition;
    this.endPosition = endPosition;
    // When the known size matches the byte range, or isAppend is set, the supplied totalGranules
    // is taken as is and no end scan happens.
    if (totalSize == endPosition - startPosition || isAppend) {
      this.totalGranules = totalGranules;
      state = STATE_FOUND;
    } else {
      state = STATE_INITIAL;
    }
    pageReader = new FrameHeader();
  }

  private long estimatePosition(long fromPosition, long granule,
      long probeOffset) {
    // Example: range 0 to 1,000,000 bytes, 48,000 total granules, granule 24,000, probe 30,000
    // from 0 gives 500,000 - 30,000 = 470,000, then clamped into [startPosition, endPosition - 1].
    // It is only reached through the seek map, which exists only when totalGranules is non-zero,
    // so the division has a non-zero divisor.
    long estimatedSeekPosition = fromPosition
        + (granule * (this.endPosition - this.startPosition) / totalGranules
        - probeOffset);
    estimatedSeekPosition = Math.max(estimatedSeekPosition, this.startPosition);
    return estimatedSeekPosition >= this.endPosition
        ? this.endPosition - 1
        : estimatedSeekPosition;
  }

  private class OggSeekMap implements com.google.android.exoplayer2.extractor.SeekMap {

    @Override
    public boolean isSeekable() {
      return true;
    }

    @Override
    public com.google.android.exoplayer2.extractor.SeekMap.SeekPoints getSeekPoints(long timeUs) {
      // Time 0 maps straight to the stream start without interpolation.
      if (timeUs == 0) {
        return new com.google.android.exoplayer2.extractor.SeekMap.SeekPoints(
            new com.google.android.exoplayer2.extractor.SeekPoint(0, startPosition));
      }
      long granule = timeMapper.usToSamples(timeUs);
      long estimatedPosition = estimatePosition(startPosition, granule,
          SEEK_PROBE_OFFSET);
      return new com.google.android.exoplayer2.extractor.SeekMap.SeekPoints(
          new com.google.android.exoplayer2.extractor.SeekPoint(timeUs, estimatedPosition));
    }

    @Override
    public long getDurationUs() {
      return timeMapper.samplesToUs(totalGranules);
    }
  }

  @Override
  public long readPosition(com.google.android.exoplayer2.extractor.ExtractorInput input) throws IOException,
      InterruptedException {
    switch (state) {
      case STATE_FOUND:
        return -1;
      case STATE_INITIAL: {
        // Remembers where the first page starts so that the caller can be sent back there after
        // the end scan.
        this.firstPagePosition = input.getPosition();
        state = STATE_FIND_END;
        // Jump back by the largest possible page size to look for the last page.
        long lastPageSearchPosition = endPosition - 65307;
        // If the range is too short to jump back by a whole page, the case falls through and scans
        // from the current position.
        if (lastPageSearchPosition > firstPagePosition) {
          return lastPageSearchPosition;
        }
        // fall through
      }
      case STATE_FIND_END: {
        // Runs once the extractor has moved the input to the requested position; after the scan
        // the caller is sent back to the first page.
        totalGranules = readEndGranule(input);
        state = STATE_FOUND;
        return firstPagePosition;
      }
      case STATE_SEEKING: {
        long position = 0;
        // Target granule 0 skips the search and reports position 0 as done, which encodes as -2.
        if (targetGranule != 0) {
          long nextPosition = searchGranule(targetGranule, input);
          if (nextPosition >= 0) {
            return nextPosition;
          }
          // A negative result -(g + 2) decodes back to g, the best granule found so far, which
          // seeds the page-by-page scan toward the target.
          position = skipToGranule(input, targetGranule, -(nextPosition + 2));
        }
        state = STATE_FOUND;
        return -(position + 2);
      }
      default:
        throw new IllegalStateException();
    }
  }

  @Override
  public long getPositionForTime(long timeUs) {
    // Only valid once the total is known, because resetSearchRange uses totalGranules as the upper
    // granule bound.
    com.google.android.exoplayer2.util.Assertions.checkArgument(state == STATE_FOUND || state == STATE_SEEKING);
    targetGranule = timeUs != 0 ? timeMapper.usToSamples(timeUs) : 0;
    state = STATE_SEEKING;
    resetSearchRange();
    return targetGranule;
  }

  @Override
  public OggSeekMap getSeekMap() {
    return totalGranules != 0 ? new OggSeekMap() : null;
  }

  public long searchGranule(long targetGranule, com.google.android.exoplayer2.extractor.ExtractorInput input) throws IOException,
      InterruptedException {
    // A collapsed window means the search has ended; report the last low granule as done.
    if (lowPosition == highPosition) {
      return -(lowGranule + 2);
    }
    long startPosition = input.getPosition();
    // With no page header before highPosition, fall back to lowPosition; if the input is already
    // there, no page can be found and an IOException is thrown.
    if (!findOggPage(input, highPosition)) {
      if (lowPosition == startPosition) {
        throw new IOException("No ogg page can be found.");
      }
      return lowPosition;
    }
    pageReader.readHeader(input, false);
    input.resetPeekPosition();
    long granuleDistance = targetGranule - pageReader.granulePosition;
    int pageSize = pageReader.headerSize + pageReader.bodySize;
    // A page at or up to 72000 granules before the target is close enough: skip past it and report
    // its granule as done.
    if (granuleDistance >= 0 && granuleDistance <= MAX_SEEK_TOLERANCE) {
      input.skipFully(pageSize);
      return -(pageReader.granulePosition + 2);
    } else if (granuleDistance < 0) {
      // The page lies past the target, so it becomes the new upper bound.
      highPosition = startPosition;
      highGranule = pageReader.granulePosition;
    } else {
      // The page lies before the target, so the byte after it becomes the new lower bound; a
      // window under 100000 bytes ends the search right here.
      lowPosition = input.getPosition() + pageSize;
      lowGranule = pageReader.granulePosition;
      if (highPosition - lowPosition + pageSize < MIN_SEARCH_RANGE) {
        input.skipFully(pageSize);
        return -(lowGranule + 2);
      }
    }
    // When the window has become small, collapsing it makes the next call report done, and
    // readPosition then scans forward from lowPosition.
    if (highPosition - lowPosition < MIN_SEARCH_RANGE) {
      highPosition = lowPosition;
      return lowPosition;
    }
    // Backs off one page size when below the target and two when above, then interpolates by
    // granules. Example: input at 500,000, page 4,000 bytes, distance +10,000 granules over a
    // 400,000-byte, 80,000-granule window gives 496,000 + 50,000 = 546,000, clamped into
    // [lowPosition, highPosition - 1].
    long offset = pageSize * (granuleDistance > 0 ? 1 : 2);
    long estimatedPosition = input.getPosition()
          - offset + granuleDistance * (highPosition - lowPosition) / (highGranule - lowGranule);
    return Math.min(Math.max(estimatedPosition, lowPosition), highPosition - 1);
  }

  long readEndGranule(com.google.android.exoplayer2.extractor.ExtractorInput input) throws IOException,
      InterruptedException {
    // Moves to the next page header, or throws EOFException if there is none before endPosition.
    ensurePageAvailable(input);
    pageReader.reset();
    // Walks page by page until a page carries header-type flag 4, the Ogg end-of-stream flag, or
    // the range ends; the last header read supplies the granule.
    while ((pageReader.headerType & 4) != 4 && input.getPosition() < this.endPosition) {
      pageReader.readHeader(input, false);
      int pageSize = pageReader.headerSize + pageReader.bodySize;
      input.skipFully(pageSize);
    }
    return pageReader.granulePosition;
  }

  /**
   * Called at each new seek so that a window narrowed by an earlier search does not carry over.
   */
  public void resetSearchRange() {
    lowPosition = startPosition;
    highPosition = endPosition;
    lowGranule = 0;
    highGranule = totalGranules;
  }

  void ensurePageAvailable(com.google.android.exoplayer2.extractor.ExtractorInput input) throws IOException,
      InterruptedException {
    if (!findOggPage(input, this.endPosition)) {
      throw new EOFException();
    }
  }

  boolean findOggPage(com.google.android.exoplayer2.extractor.ExtractorInput input, long endPosition)
      throws IOException, InterruptedException {
    // Three extra bytes let a capture pattern that starts just before the limit be seen in full,
    // without going past the stream range.
    endPosition = Math.min(endPosition + 3, this.endPosition);
    // Peeks in 2048-byte blocks for the four-byte capture pattern OggS; after a miss it skips all
    // but the last 3 bytes, so a pattern split across two blocks is found on the next pass.
    byte[] buffer = new byte[2048];
    int peekLength = buffer.length;
    while (true) {
      if (input.getPosition() + peekLength > endPosition) {
        // Make sure to peek at least 4 bytes.
        peekLength = (int) (endPosition - input.getPosition());
        if (peekLength < 4) {
          return false;
        }
      }
      input.peekFully(buffer, 0, peekLength, false);
      for (int i = 0; i < peekLength - 3; i++) {
        if (buffer[i] == 'O' && buffer[i + 1] == 'g' && buffer[i + 2] == 'g' && buffer[i + 3] == 'S') {
          // Skips to the match so that the input sits at the page header.
          input.skipFully(i);
          return true;
        }
      }
      input.skipFully(peekLength - 3);
    }
  }

  long skipToGranule(com.google.android.exoplayer2.extractor.ExtractorInput input, long targetGranule, long granule)
      throws IOException, InterruptedException {
    pageReader.readHeader(input, false);
    // Skips whole pages whose granule is below the target, and granule keeps the last page passed;
    // the peek position is then reset so that reading resumes at the first page that reaches the
    // target.
    while (pageReader.granulePosition < targetGranule) {
      input.skipFully(pageReader.headerSize + pageReader.bodySize);
      granule = pageReader.granulePosition;
      pageReader.readHeader(input, false);
    }
    input.resetPeekPosition();
    return granule;
  }
}
