/*
 * Holds the recording options in package-visible fields, starting at -1 for each number and "3gpp"
 * for format until a setter replaces them; toString prints every field for logging.
 */
package com.huawei.fastapp.webapp.module.record;

public class RecordParam {

  long duration = -1;

  int sampleRate = -1;

  int numberOfChannels = -1;

  int encodeBitRate = -1;

  String format = "3gpp";

  RecordParam() {
  }

  void setDuration(long duration) {
    this.duration = duration;
  }

  void setSampleRate(int sampleRate) {
    this.sampleRate = sampleRate;
  }

  void setNumberOfChannels(int numberOfChannels) {
    this.numberOfChannels = numberOfChannels;
  }

  void setEncodeBitRate(int encodeBitRate) {
    this.encodeBitRate = encodeBitRate;
  }

  /**
   * Only format has a public setter; the numeric setters are package-private.
   */
  public void setFormat(String format) {
    this.format = format;
  }

  @Override
  public String toString() {
    return "RecordParam{"
        + "duration=" + duration
        + ", sampleRate=" + sampleRate
        + ", numberOfChannels=" + numberOfChannels
        + ", encodeBitRate=" + encodeBitRate
        + ", format='" + format + '\''
        + '}';
  }
}
