/*
 * Static counterparts of the AnalyticsListener callbacks: each takes an AnalyticsListenerAdapter
 * first, then that callback's own arguments, sometimes under other parameter names. Every method
 * has an empty body or returns null, so a call changes no state and no order of calls matters.
 * Most are void like the interface, but onAudioUnderrun, onBandwidthEstimate, onDecoderInitialized
 * and onVideoSizeChanged return Object, always null.
 */
package com.huawei.fastapp;

import android.view.Surface;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import java.io.IOException;

/**
 * Holds no fields and needs no instance, since every member is static, so the methods share
 * nothing between calls.
 */
public class AnalyticsListenerDefaults {
    /**
     * trackType is the value the interface calls track, and the counters are left as they are.
     */
    public static void onAudioDisabled(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int trackType, DecoderCounters counters) {
    }

    public static void onAudioEnabled(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, DecoderCounters counters) {
    }

    /**
     * sessionId is the interface's audioSessionId.
     */
    public static void onAudioSessionIdChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int sessionId) {
    }

    /**
     * Returns null for any input; elapsedSinceLastFeedMs is the interface's elapsedMs, and a zero
     * or negative value still gives null.
     */
    public static Object onAudioUnderrun(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        return null;
    }

    /**
     * No rate is computed here, so a zero totalLoadTimeMs causes no division and the result is
     * still null.
     */
    public static Object onBandwidthEstimate(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        return null;
    }

    /**
     * Returns null, and a null decoderName is accepted because nothing dereferences it.
     */
    public static Object onDecoderInitialized(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
        return null;
    }

    public static void onDownstreamFormatChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onDrmKeysLoaded(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onDrmKeysRemoved(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onDrmSessionAcquired(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onDrmSessionReleased(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime) {
    }

    /**
     * droppedFrames and elapsedMs are the interface's frames and ms.
     */
    public static void onDroppedVideoFrames(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
    }

    /**
     * isLoading is the interface's loadingState.
     */
    public static void onIsLoadingChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, boolean isLoading) {
    }

    public static void onLoadCanceled(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onLoadCompleted(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    /**
     * wasCanceled is the interface's canceled flag; the error passed in is neither thrown nor
     * rethrown.
     */
    public static void onLoadError(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    public static void onLoadStarted(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onMediaItemTransition(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onMetadata(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, Metadata metadata) {
    }

    public static void onPlaybackParametersChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters) {
    }

    public static void onPlaybackStateChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int state) {
    }

    public static void onPlaybackSuppressionReasonChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int playbackSuppressionReason) {
    }

    public static void onPlayerError(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
    }

    /**
     * Takes any Exception, the general counterpart of onPlayerError, which takes only
     * ExoPlaybackException.
     */
    public static void onPlayerErrorOccurred(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, Exception error) {
    }

    /**
     * playbackState is the interface's state.
     */
    public static void onPlayerStateChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
    }

    public static void onPositionDiscontinuity(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime) {
    }

    /**
     * surface may be null, as the interface allows, since nothing dereferences it.
     */
    public static void onRenderedFirstFrame(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, Surface surface) {
    }

    public static void onRepeatModeChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int repeatMode) {
    }

    public static void onSeekProcessed(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onSeekStarted(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onShuffleModeChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, boolean shuffleModeEnabled) {
    }

    public static void onSkipSilenceEnabledChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onSurfaceSizeChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int width, int height) {
    }

    public static void onTimelineChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime) {
    }

    public static void onTracksChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    public static void onUpstreamDiscarded(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    public static void onVideoDisabled(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int trackType, DecoderCounters counters) {
    }

    public static void onVideoInputFormatChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int trackType, Format format) {
    }

    /**
     * Returns null for every input, zero sizes or a zero pixelWidthHeightRatio included, as no
     * display width is derived.
     */
    public static Object onVideoSizeChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        return null;
    }

    /**
     * Any volume value is accepted; there is no range check.
     */
    public static void onVolumeChanged(AnalyticsListenerAdapter listener, AnalyticsListener.EventTime eventTime, float volume) {
    }

}
