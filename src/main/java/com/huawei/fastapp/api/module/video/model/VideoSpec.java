/*
 * Holds the input and output paths plus the target width, height, bitrate, frame rate and duration
 * from which CompressTask builds its VideoCompressor. It is a plain mutable holder with no
 * validation.
 */
package com.huawei.fastapp.api.module.video.model;

/**
 * Video basic information object
 */
public class VideoSpec {
    private String inputPath;
    private String outputPath;
    private int width;
    private int height;
    private int bitrate;
    private int frameRate;
    private long durationMs;

    /**
     * Only the paths are set here. The numeric fields stay 0 until their setters run, and no
     * setter checks its value, so null paths or negative sizes pass through unchanged.
     */
    public VideoSpec(String input, String output) {
        this.inputPath = input;
        this.outputPath = output;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public String getInputPath() {
        return inputPath;
    }

    public int getHeight() {
        return height;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }
}
