/*
 * Declares the playback analytics callbacks that a player reports to. Every callback takes an
 * EventTime first, a snapshot of the timeline, window, period and positions when the event
 * happened, and then the event's own data, mostly ExoPlayer types. Implementers must define every
 * callback except onPlayerErrorOccurred and onMediaItemTransition, which have empty defaults.
 * EventTime is a value holder whose fields are filled once by its constructor.
 */
package com.huawei.fastapp;

import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;

public interface AnalyticsListener {
    /**
     * Unlike onAudioEnabled, this carries a track int besides the decoder counters;
     * onVideoDisabled has the same shape.
     */
    void onAudioDisabled(AnalyticsListener.EventTime eventTime, int track, com.google.android.exoplayer2.decoder.DecoderCounters counters);

    void onAudioEnabled(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.decoder.DecoderCounters counters);

    void onAudioSessionIdChanged(AnalyticsListener.EventTime eventTime, int audioSessionId);

    /**
     * The buffer is described twice, as an int size and as a long duration in milliseconds,
     * followed by the elapsed milliseconds.
     */
    void onAudioUnderrun(AnalyticsListener.EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedMs);

    /**
     * The load time is an int, while the byte total and the bitrate estimate are longs.
     */
    void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate);

    void onDecoderInitialized(AnalyticsListener.EventTime eventTime, int trackType, String decoderName, long initializationDurationMs);

    void onDownstreamFormatChanged(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData);

    void onDrmKeysLoaded(AnalyticsListener.EventTime eventTime);

    void onDrmKeysRemoved(AnalyticsListener.EventTime eventTime);

    void onDrmKeysRestored(AnalyticsListener.EventTime eventTime);

    void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime);

    void onDrmSessionManagerError(AnalyticsListener.EventTime eventTime, Exception error);

    void onDrmSessionReleased(AnalyticsListener.EventTime eventTime);

    void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int frames, long ms);

    void onIsLoadingChanged(AnalyticsListener.EventTime eventTime, boolean loadingState);

    /**
     * All four load callbacks take the same LoadEventInfo and MediaLoadData pair; only onLoadError
     * adds the IOException and a canceled flag.
     */
    void onLoadCanceled(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo, com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData);

    void onLoadCompleted(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo, com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData);

    void onLoadError(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo, com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean canceled);

    void onLoadStarted(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo, com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData);

    void onMetadata(AnalyticsListener.EventTime eventTime, Metadata metadata);

    void onPlaybackParametersChanged(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.PlaybackParameters playbackParameters);

    /**
     * Reports the state alone; onPlayerStateChanged below reports it together with playWhenReady.
     */
    void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int state);

    void onPlaybackSuppressionReasonChanged(AnalyticsListener.EventTime eventTime, int reason);

    void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error);

    /**
     * Any playback error, not only an ExoPlaybackException. Listeners that do not care keep the
     * empty default.
     */
    default void onPlayerErrorOccurred(AnalyticsListener.EventTime eventTime, Exception error) {
    }

    /**
     * Playback moved to another media item.
     */
    default void onMediaItemTransition(AnalyticsListener.EventTime eventTime) {
    }

    void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int state);

    void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime);

    /**
     * The surface is nullable, so implementations must accept a null argument here.
     */
    void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, @Nullable Surface surface);

    void onRepeatModeChanged(AnalyticsListener.EventTime eventTime, int repeatMode);

    /**
     * Pairs with onSeekStarted below, which marks the start of the same seek.
     */
    void onSeekProcessed(AnalyticsListener.EventTime eventTime);

    void onSeekStarted(AnalyticsListener.EventTime eventTime);

    void onShuffleModeChanged(AnalyticsListener.EventTime eventTime, boolean shuffleModeEnabled);

    /**
     * No new value is passed; only the event time arrives.
     */
    void onSkipSilenceEnabledChanged(AnalyticsListener.EventTime eventTime);

    void onSurfaceSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height);

    /**
     * The new timeline is reachable only through eventTime.timeline, since no separate argument
     * carries it.
     */
    void onTimelineChanged(AnalyticsListener.EventTime eventTime);

    void onTracksChanged(AnalyticsListener.EventTime eventTime, TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections);

    void onUpstreamDiscarded(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData);

    void onVideoDisabled(AnalyticsListener.EventTime eventTime, int track, com.google.android.exoplayer2.decoder.DecoderCounters counters);

    void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, int track, Format format);

    /**
     * Besides the size, this passes the rotation in degrees that has not been applied and the
     * pixel width-to-height ratio.
     */
    void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onVolumeChanged(AnalyticsListener.EventTime eventTime, float volume);

    /**
     * Nested in an interface, so it is implicitly public and static. All fields are public and
     * final and are set only in the constructor, so a reader sees the same values for the object's
     * whole life.
     */
    final static class EventTime {
        public final long currentPositionMs;
        public final long eventPositionMs;
        /**
         * Null is allowed, so readers must check it before use.
         */
        @Nullable
        public final com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId;
        public final long realtimeMs;
        public final com.google.android.exoplayer2.Timeline timeline;
        public final long totalBufferedDurationMs;
        public final int windowIndex;

        /**
         * The argument order differs from the field order: real time, timeline, window index,
         * period id, event position, current position, buffered duration. The last three are all
         * longs, so swapping them compiles without error.
         */
        public EventTime(long realtimeMs, com.google.android.exoplayer2.Timeline timeline,
                         int windowIndex, @Nullable com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId, long eventPositionMs,
                         long currentPositionMs, long totalBufferedDurationMs) {
            this.realtimeMs = realtimeMs;
            this.timeline = timeline;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
            this.eventPositionMs = eventPositionMs;
            this.currentPositionMs = currentPositionMs;
            this.totalBufferedDurationMs = totalBufferedDurationMs;
        }
    }
}
