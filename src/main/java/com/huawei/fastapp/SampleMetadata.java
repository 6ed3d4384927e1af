/*
 * Mutable holder for one sample's data and attributes: the byte buffer, frame and sample counts,
 * channel count and bit depth, timing values and stream position. Each field has a getter and a
 * setter with no checks. granuleValue starts at -1, while every other field starts at zero or
 * null.
 */
package com.huawei.fastapp;

public class SampleMetadata extends ParentHolder {
    private long duration;
    private long timestamp;
    private long startTime;
    /**
     * -1 means no granule has been set, which lets callers tell an unset granule from a real 0.
     */
    private long granuleValue = -1L;
    private byte[] buffer;
    private int frameSize;
    private int sampleCount;
    private long position;
    private int channelCount;
    private int bitsPerSample;

    public byte[] getBuffer() {
        return buffer;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public long getGranule() {
        return granuleValue;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getPosition() {
        return position;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getBuffer.
     */
    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void setGranule(long granuleValue) {
        this.granuleValue = granuleValue;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }
}
