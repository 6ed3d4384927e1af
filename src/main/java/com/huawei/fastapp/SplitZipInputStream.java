/*
 * An input stream over a zip archive that may be split across several files. It reads from one
 * open RandomAccessFile; when a read comes up short it opens the next part through the subclass's
 * getSplitFile and continues there. seekTo moves to an entry's local header, switching first to
 * the entry's starting part when the archive is split. Only one part file is open at a time, and
 * close releases it.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import net.lingala.zip4j.model.FileHeader;

abstract public class SplitZipInputStream extends InputStream {

  protected RandomAccessFile currentFile;
  protected File baseFile;
  private int currentSplit = 0;
  private byte[] singleByte = new byte[1];
  private boolean multiSplit;

  public SplitZipInputStream(File file, boolean split, int currentSplit) throws FileNotFoundException {
    currentFile = new RandomAccessFile(file, AccessMode.READ.getMode());
    baseFile = file;
    multiSplit = split;
    // For an unsplit archive the given part number is ignored and currentSplit stays 0.
    if (multiSplit) {
      this.currentSplit = currentSplit;
    }
  }

  @Override
  public void close() throws IOException {
    if (currentFile != null) {
      currentFile.close();
    }
  }

  abstract protected File getSplitFile(int newSplit) throws IOException;

  protected void openSplit(int newSplit) throws IOException {
    // Checks that the file exists before closing the current one, so a missing part leaves the
    // stream on the old part.
    File splitFile = getSplitFile(newSplit);
    if (!splitFile.exists()) {
      throw new FileNotFoundException("zip split file does not exist: " + splitFile);
    }

    currentFile.close();
    currentFile = new RandomAccessFile(splitFile, AccessMode.READ.getMode());
  }

  public void seekTo(FileHeader entry) throws IOException {

    // A single-file archive skips the part switch and seeks straight to the entry's local header
    // offset.
    if (multiSplit) {
      if (currentSplit != entry.getDiskNumberStart()) {
        openSplit(entry.getDiskNumberStart());
        currentSplit = entry.getDiskNumberStart();
      }
    }
    currentFile.seek(entry.getOffsetLocalHeader());
  }

  @Override
  public int read() throws IOException {
    int status = read(singleByte);
    if (status == -1) {
      return -1;
    }
    // Masks the byte to 0..255, so a byte 0xFF returns 255 rather than -1 and cannot be mistaken
    // for end of stream.
    return singleByte[0] & 0xff;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    int firstPart = currentFile.read(buffer, offset, length);

    // if the current split did not fill the buffer and there are multiple splits,
    // continue reading from the next split
    if (firstPart == length && firstPart != -1) {
      return firstPart;
    }

    if (!multiSplit) {
      return firstPart;
    }

    // On a split archive every short read opens the next part; e.g. asking for 100 bytes when 40
    // remain opens the next part and reads up to 60 more into offset + 40.
    openSplit(currentSplit + 1);
    currentSplit++;

    int skipFirstByte = 0;
    // End of file (-1) counts as zero bytes read, so the second read fills from offset.
    if (firstPart < 0) {
      skipFirstByte = 0;
    } else {
      skipFirstByte = firstPart;
    }

    int secondReadByteCount = currentFile.read(buffer, offset + skipFirstByte, length - skipFirstByte);

    // If the next part yields nothing, only the first part's count is returned, which is 0 rather
    // than -1 when both parts were at their end.
    if (secondReadByteCount > 0) {
      return skipFirstByte + secondReadByteCount;
    } else {
      return skipFirstByte;
    }
  }
}
