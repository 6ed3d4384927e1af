/*
 * Gives AnalyticsListener implementations a deprecated, abstract base in which no callback has its
 * own logic: each one hands its event to a static helper in AnalyticsListenerDefaults. Passing the
 * listener itself gives the helper the concrete subclass instance, so the handling for callbacks a
 * subclass leaves alone lives in one shared place. The class declares no fields, so these calls
 * share no state here and need no particular order.
 */
package com.huawei.fastapp;

import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;

/**
 * Analytics listener adapter
 */
@Deprecated
public abstract class AnalyticsListenerAdapter implements AnalyticsListener {

    /**
     * Every override forwards its arguments unchanged to the matching static method of
     * AnalyticsListenerDefaults, with this as the first argument, so a subclass overrides only
     * the callbacks it needs.
     */
    @Override
    public void onAudioEnabled(EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        // Unlike onAudioDisabled, the enable event carries no track type, so only the event time
        // and the decoder counters are forwarded.
        AnalyticsListenerDefaults.onAudioEnabled(this, eventTime, counters);
    }

    /**
     * Arguments reach the helper in the order track type, decoder name, then setup duration in
     * milliseconds; a change to either signature must keep that order matched.
     */
    @Override
    public void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName,
                                     long initializationDurationMs) {
        AnalyticsListenerDefaults.onDecoderInitialized(this, eventTime, trackType, decoderName,
                initializationDurationMs);
    }

    /**
     * The repeat mode arrives as a plain int and is passed on with no range check.
     */
    @Override
    public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {
        AnalyticsListenerDefaults.onRepeatModeChanged(this, eventTime, repeatMode);
    }

    /**
     * Seek start carries only the event time; onSeekProcessed further down is the matching end
     * event and likewise forwards nothing else.
     */
    @Override
    public void onSeekStarted(EventTime eventTime) {
        AnalyticsListenerDefaults.onSeekStarted(this, eventTime);
    }

    @Override
    public void onPlaybackParametersChanged(EventTime eventTime,
            com.google.android.exoplayer2.PlaybackParameters playbackParameters) {
        AnalyticsListenerDefaults.onPlaybackParametersChanged(this, eventTime, playbackParameters);
    }

    /**
     * Load time is an int of milliseconds, while bytes loaded and the bitrate estimate are longs;
     * none of them is converted before forwarding.
     */
    @Override
    public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded,
            long bitrateEstimate) {
        AnalyticsListenerDefaults.onBandwidthEstimate(this, eventTime, totalLoadTimeMs, totalBytesLoaded,
                bitrateEstimate);
    }

    /**
     * The suppression reason is an int code forwarded unchanged.
     */
    @Override
    public void onPlaybackSuppressionReasonChanged(EventTime eventTime, int playbackSuppressionReason) {
        AnalyticsListenerDefaults.onPlaybackSuppressionReasonChanged(this, eventTime, playbackSuppressionReason);
    }

    /**
     * The disable event, unlike the enable one, includes a track type ahead of the counters.
     */
    @Override
    public void onAudioDisabled(EventTime eventTime, int trackType, com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        AnalyticsListenerDefaults.onAudioDisabled(this, eventTime, trackType, counters);
    }

    /**
     * Pairs with onDrmSessionAcquired below; both forward only the event time.
     */
    @Override
    public void onDrmSessionReleased(EventTime eventTime) {
        AnalyticsListenerDefaults.onDrmSessionReleased(this, eventTime);
    }

    /**
     * The volume float is forwarded without clamping.
     */
    @Override
    public void onVolumeChanged(EventTime eventTime, float volume) {
        AnalyticsListenerDefaults.onVolumeChanged(this, eventTime, volume);
    }

    /**
     * The available track groups and the current selections travel together in one call.
     */
    @Override
    public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups,
            com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        AnalyticsListenerDefaults.onTracksChanged(this, eventTime, trackGroups, trackSelections);
    }

    @Override
    public void onUpstreamDiscarded(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
        AnalyticsListenerDefaults.onUpstreamDiscarded(this, eventTime, mediaLoadData);
    }

    /**
     * surface may be null, as the annotation allows, and goes to the helper as is with no check.
     */
    @Override
    public void onRenderedFirstFrame(EventTime eventTime, @Nullable Surface surface) {
        AnalyticsListenerDefaults.onRenderedFirstFrame(this, eventTime, surface);
    }

    @Override
    public void onVideoDisabled(EventTime eventTime, int trackType, com.google.android.exoplayer2.decoder.DecoderCounters counters) {
        AnalyticsListenerDefaults.onVideoDisabled(this, eventTime, trackType, counters);
    }

    @Override
    public void onDrmKeysRemoved(EventTime eventTime) {
        AnalyticsListenerDefaults.onDrmKeysRemoved(this, eventTime);
    }

    /**
     * Start, complete and cancel of a load all take the same load info and media data pair, so
     * these three stay parallel.
     */
    @Override
    public void onLoadStarted(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
            com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
        AnalyticsListenerDefaults.onLoadStarted(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
            com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
        AnalyticsListenerDefaults.onLoadCompleted(this, eventTime, loadEventInfo, mediaLoadData);
    }

    /**
     * Takes any Exception, while onPlayerError further down takes ExoPlaybackException; each is
     * routed to its own helper.
     */
    @Override
    public void onPlayerErrorOccurred(EventTime eventTime, Exception error) {
        AnalyticsListenerDefaults.onPlayerErrorOccurred(this, eventTime, error);
    }

    @Override
    public void onDrmKeysLoaded(EventTime eventTime) {
        AnalyticsListenerDefaults.onDrmKeysLoaded(this, eventTime);
    }

    @Override
    public void onIsLoadingChanged(EventTime eventTime, boolean isLoading) {
        AnalyticsListenerDefaults.onIsLoadingChanged(this, eventTime, isLoading);
    }

    /**
     * The IOException and the wasCanceled flag are forwarded together with the load info,
     * untouched.
     */
    @Override
    public void onLoadError(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
            com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        AnalyticsListenerDefaults.onLoadError(this, eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, int trackType,
            Format format) {
        AnalyticsListenerDefaults.onVideoInputFormatChanged(this, eventTime, trackType, format);
    }

    @Override
    public void onMetadata(EventTime eventTime, Metadata metadata) {
        AnalyticsListenerDefaults.onMetadata(this, eventTime, metadata);
    }

    /**
     * Carries playWhenReady and the state together, whereas onPlaybackStateChanged below carries
     * the state alone.
     */
    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
        AnalyticsListenerDefaults.onPlayerStateChanged(this, eventTime, playWhenReady, playbackState);
    }

    @Override
    public void onSeekProcessed(EventTime eventTime) {
        AnalyticsListenerDefaults.onSeekProcessed(this, eventTime);
    }

    @Override
    public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {
        AnalyticsListenerDefaults.onSurfaceSizeChanged(this, eventTime, width, height);
    }

    @Override
    public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {
        AnalyticsListenerDefaults.onShuffleModeChanged(this, eventTime, shuffleModeEnabled);
    }

    /**
     * The dropped frame count is reported with the elapsedMs span it was counted over.
     */
    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        AnalyticsListenerDefaults.onDroppedVideoFrames(this, eventTime, droppedFrames, elapsedMs);
    }

    @Override
    public void onSkipSilenceEnabledChanged(EventTime eventTime) {
        AnalyticsListenerDefaults.onSkipSilenceEnabledChanged(this, eventTime);
    }

    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int state) {
        AnalyticsListenerDefaults.onPlaybackStateChanged(this, eventTime, state);
    }

    @Override
    public void onLoadCanceled(EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
            com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
        AnalyticsListenerDefaults.onLoadCanceled(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onMediaItemTransition(EventTime eventTime) {
        AnalyticsListenerDefaults.onMediaItemTransition(this, eventTime);
    }

    @Override
    public void onDrmSessionAcquired(EventTime eventTime) {
        AnalyticsListenerDefaults.onDrmSessionAcquired(this, eventTime);
    }

    @Override
    public void onAudioSessionIdChanged(EventTime eventTime, int sessionId) {
        AnalyticsListenerDefaults.onAudioSessionIdChanged(this, eventTime, sessionId);
    }

    @Override
    public void onTimelineChanged(EventTime eventTime) {
        AnalyticsListenerDefaults.onTimelineChanged(this, eventTime);
    }

    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
        AnalyticsListenerDefaults.onPlayerError(this, eventTime, error);
    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime,
            com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
        AnalyticsListenerDefaults.onDownstreamFormatChanged(this, eventTime, mediaLoadData);
    }

    /**
     * bufferSize is an int, while bufferSizeMs and elapsedSinceLastFeedMs are long milliseconds;
     * all three pass through in that order.
     */
    @Override
    public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs,
                                long elapsedSinceLastFeedMs) {
        AnalyticsListenerDefaults.onAudioUnderrun(this, eventTime, bufferSize, bufferSizeMs,
                elapsedSinceLastFeedMs);
    }

    /**
     * Rotation degrees and the pixel aspect ratio are forwarded as received; no rotation is
     * applied to width or height here.
     */
    @Override
    public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        AnalyticsListenerDefaults.onVideoSizeChanged(this, eventTime, width, height, unappliedRotationDegrees,
                pixelWidthHeightRatio);
    }

    @Override
    public void onPositionDiscontinuity(EventTime eventTime) {
        AnalyticsListenerDefaults.onPositionDiscontinuity(this, eventTime);
    }
}
