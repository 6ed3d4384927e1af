// Stand-in for com.google.android.exoplayer2.Format (ExoPlayer 2.11 core): the format of a media track.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.Collections;
import java.util.List;

/**
 * The format of one media track, built by static factories and copy methods that return new
 * instances. No equals or hashCode is defined here, so formats compare by identity, while
 * ExoPlayer's Format compares them field by field.
 */
public final class Format {
    public static final int NO_VALUE = -1;
    public static final long OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE;

    public final String id;
    public final String label;
    public final int selectionFlags;
    public final int bitrate;
    public final String codecs;
    public final Metadata metadata;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final int maxInputSize;
    public final List<byte[]> initializationData;
    public final long subsampleOffsetUs;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int rotationDegrees;
    public final float pixelWidthHeightRatio;
    public final int channelCount;
    public final int sampleRate;
    public final int pcmEncoding;
    public final String language;
    public final int accessibilityChannel;

    private Format(String id, String label, int selectionFlags, int bitrate, String codecs, Metadata metadata,
            String containerMimeType, String sampleMimeType, int maxInputSize, List<byte[]> initializationData,
            long subsampleOffsetUs, int width, int height, float frameRate, int rotationDegrees,
            float pixelWidthHeightRatio, int channelCount, int sampleRate, int pcmEncoding, String language,
            int accessibilityChannel) {
        this.id = id;
        this.label = label;
        this.selectionFlags = selectionFlags;
        this.bitrate = bitrate;
        this.codecs = codecs;
        this.metadata = metadata;
        this.containerMimeType = containerMimeType;
        this.sampleMimeType = sampleMimeType;
        this.maxInputSize = maxInputSize;
        this.initializationData = initializationData == null ? Collections.<byte[]>emptyList() : initializationData;
        this.subsampleOffsetUs = subsampleOffsetUs;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.rotationDegrees = rotationDegrees;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.pcmEncoding = pcmEncoding;
        this.language = language;
        this.accessibilityChannel = accessibilityChannel;
    }

    public static Format createVideoSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
            int maxInputSize, int width, int height, float frameRate, List<byte[]> initializationData,
            Object drmInitData) {
        // The drmInitData argument is ignored here, as it is in createAudioSampleFormat, while
        // ExoPlayer keeps it on the format.
        return new Format(id, null, 0, bitrate, codecs, null, null, sampleMimeType, maxInputSize, initializationData,
                OFFSET_SAMPLE_RELATIVE, width, height, frameRate, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
                null, NO_VALUE);
    }

    public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
            int maxInputSize, int channelCount, int sampleRate, List<byte[]> initializationData, Object drmInitData,
            int selectionFlags, String language) {
        return new Format(id, null, selectionFlags, bitrate, codecs, null, null, sampleMimeType, maxInputSize,
                initializationData, OFFSET_SAMPLE_RELATIVE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
                channelCount, sampleRate, NO_VALUE, language, NO_VALUE);
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags,
            String language) {
        return new Format(id, null, selectionFlags, NO_VALUE, null, null, null, sampleMimeType, NO_VALUE, null,
                OFFSET_SAMPLE_RELATIVE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
                NO_VALUE, language, NO_VALUE);
    }

    public static Format createSampleFormat(String id, String sampleMimeType, long subsampleOffsetUs) {
        return new Format(id, null, 0, NO_VALUE, null, null, null, sampleMimeType, NO_VALUE, null,
                subsampleOffsetUs, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
                null, NO_VALUE);
    }

    public static Format createContainerFormat(String id, String label, String containerMimeType,
            String sampleMimeType, String codecs, int bitrate, int selectionFlags, String language) {
        return new Format(id, label, selectionFlags, bitrate, codecs, null, containerMimeType, sampleMimeType,
                NO_VALUE, null, OFFSET_SAMPLE_RELATIVE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
                NO_VALUE, NO_VALUE, language, NO_VALUE);
    }

    public Format copyWithSubsampleOffsetUs(long subsampleOffsetUs) {
        return new Format(id, label, selectionFlags, bitrate, codecs, metadata, containerMimeType, sampleMimeType,
                maxInputSize, initializationData, subsampleOffsetUs, width, height, frameRate, rotationDegrees,
                pixelWidthHeightRatio, channelCount, sampleRate, pcmEncoding, language, accessibilityChannel);
    }

    public Format copyWithMetadata(Metadata metadata) {
        return new Format(id, label, selectionFlags, bitrate, codecs, metadata, containerMimeType, sampleMimeType,
                maxInputSize, initializationData, subsampleOffsetUs, width, height, frameRate, rotationDegrees,
                pixelWidthHeightRatio, channelCount, sampleRate, pcmEncoding, language, accessibilityChannel);
    }

    public Format copyWithBitrate(int bitrate) {
        return new Format(id, label, selectionFlags, bitrate, codecs, metadata, containerMimeType, sampleMimeType,
                maxInputSize, initializationData, subsampleOffsetUs, width, height, frameRate, rotationDegrees,
                pixelWidthHeightRatio, channelCount, sampleRate, pcmEncoding, language, accessibilityChannel);
    }

    /** Takes id, label, selection flags and the values this format lacks from a manifest format (as in 2.11). */
    public Format copyWithManifestFormatInfo(Format manifestFormat) {
        if (this == manifestFormat) {
            return this;
        }
        String mergedLabel = manifestFormat.label != null ? manifestFormat.label : label;
        // This format's own language wins here, while ExoPlayer takes the manifest language first
        // for audio and text tracks.
        String mergedLanguage = language == null ? manifestFormat.language : language;
        int mergedBitrate = bitrate == NO_VALUE ? manifestFormat.bitrate : bitrate;
        // ExoPlayer only borrows manifest codecs of this track's type, and only when exactly one
        // such codec remains.
        String mergedCodecs = codecs == null ? manifestFormat.codecs : codecs;
        // ExoPlayer fills in a missing frame rate only for video tracks.
        float mergedFrameRate = frameRate == NO_VALUE ? manifestFormat.frameRate : frameRate;
        int mergedSelectionFlags = selectionFlags | manifestFormat.selectionFlags;
        // Metadata is kept as it is here, while ExoPlayer merges in the manifest's metadata and
        // DRM data.
        return new Format(manifestFormat.id, mergedLabel, mergedSelectionFlags, mergedBitrate, mergedCodecs, metadata,
                containerMimeType, sampleMimeType, maxInputSize, initializationData, subsampleOffsetUs, width, height,
                mergedFrameRate, rotationDegrees, pixelWidthHeightRatio, channelCount, sampleRate, pcmEncoding,
                mergedLanguage, accessibilityChannel);
    }

    public int getPixelCount() {
        return width == NO_VALUE || height == NO_VALUE ? NO_VALUE : (width * height);
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + label + ", " + containerMimeType + ", " + sampleMimeType + ", " + codecs + ", "
                + bitrate + ", " + language + ", [" + width + ", " + height + ", " + frameRate + "]" + ", ["
                + channelCount + ", " + sampleRate + "])";
    }
}
