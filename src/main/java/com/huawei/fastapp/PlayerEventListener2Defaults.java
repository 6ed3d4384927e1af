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

public class PlayerEventListener2Defaults {
    public static void onAudioDisabled(AnalyticsListenerAdapter arg0, Object arg1, int arg2, DecoderCounters arg3) {
    }

    public static void onAudioEnabled(AnalyticsListenerAdapter arg0, Object arg1, DecoderCounters arg2) {
    }

    public static void onAudioSessionIdChanged(AnalyticsListenerAdapter arg0, Object arg1, int arg2) {
    }

    public static Object onAudioUnderrun(AnalyticsListenerAdapter arg0, Object arg1, int arg2, long arg3, long arg4) {
        return null;
    }

    public static Object onBandwidthEstimate(AnalyticsListenerAdapter arg0, Object arg1, int arg2, long arg3, long arg4) {
        return null;
    }

    public static Object onDecoderInitialized(AnalyticsListenerAdapter arg0, Object arg1, int arg2, String arg3, long arg4) {
        return null;
    }

    public static void onDownstreamFormatChanged(AnalyticsListenerAdapter arg0, Object arg1, MediaSourceEventListener.MediaLoadData arg2) {
    }

    public static void onDrmKeysLoaded(AnalyticsListenerAdapter arg0, Object arg1) {
    }

    public static void onDrmKeysRemoved(AnalyticsListenerAdapter arg0, Object arg1) {
    }

    public static void onDrmSessionAcquired(AnalyticsListenerAdapter arg0, Object arg1) {
    }

    public static void onDrmSessionReleased(AnalyticsListenerAdapter arg0, Object arg1) {
    }

    public static void onDroppedVideoFrames(AnalyticsListenerAdapter arg0, Object arg1, int arg2, long arg3) {
    }

    public static void onIsLoadingChanged(AnalyticsListenerAdapter arg0, Object arg1, boolean arg2) {
    }

    public static void onLoadCanceled(AnalyticsListenerAdapter arg0, Object arg1, MediaSourceEventListener.LoadEventInfo arg2, MediaSourceEventListener.MediaLoadData arg3) {
    }

    public static void onLoadCompleted(AnalyticsListenerAdapter arg0, Object arg1, MediaSourceEventListener.LoadEventInfo arg2, MediaSourceEventListener.MediaLoadData arg3) {
    }

    public static void onLoadError(AnalyticsListenerAdapter arg0, Object arg1, MediaSourceEventListener.LoadEventInfo arg2, MediaSourceEventListener.MediaLoadData arg3, IOException arg4, boolean arg5) {
    }

    public static void onLoadStarted(AnalyticsListenerAdapter arg0, Object arg1, MediaSourceEventListener.LoadEventInfo arg2, MediaSourceEventListener.MediaLoadData arg3) {
    }

    public static void onMediaItemTransition(AnalyticsListenerAdapter arg0, Object arg1) {
    }

    public static void onMetadata(AnalyticsListenerAdapter arg0, Object arg1, Metadata arg2) {
    }

    public static void onPlaybackParametersChanged(AnalyticsListenerAdapter arg0, Object arg1, PlaybackParameters arg2) {
    }

    public static void onPlaybackStateChanged(AnalyticsListenerAdapter arg0, Object arg1, int arg2) {
    }

    public static void onPlaybackSuppressionReasonChanged(AnalyticsListenerAdapter arg0, Object arg1, int arg2) {
    }

    public static void onPlayerError(AnalyticsListenerAdapter arg0, Object arg1, ExoPlaybackException arg2) {
    }

    public static void onPlayerErrorOccurred(AnalyticsListenerAdapter arg0, Object arg1, Exception arg2) {
    }

    public static void onPlayerStateChanged(AnalyticsListenerAdapter arg0, Object arg1, boolean arg2, int arg3) {
    }

    public static void onPositionDiscontinuity(AnalyticsListenerAdapter arg0, Object arg1) {
    }

    public static void onRenderedFirstFrame(AnalyticsListenerAdapter arg0, Object arg1, Surface arg2) {
    }

    public static void onRepeatModeChanged(AnalyticsListenerAdapter arg0, Object arg1, int arg2) {
    }

    public static void onSeekProcessed(AnalyticsListenerAdapter arg0, Object arg1) {
    }

    public static void onSeekStarted(AnalyticsListenerAdapter arg0, Object arg1) {
    }

    public static void onShuffleModeChanged(AnalyticsListenerAdapter arg0, Object arg1, boolean arg2) {
    }

    public static void onSkipSilenceEnabledChanged(AnalyticsListenerAdapter arg0, Object arg1) {
    }

    public static void onSurfaceSizeChanged(AnalyticsListenerAdapter arg0, Object arg1, int arg2, int arg3) {
    }

    public static void onTimelineChanged(AnalyticsListenerAdapter arg0, Object arg1) {
    }

    public static void onTracksChanged(AnalyticsListenerAdapter arg0, Object arg1, TrackGroupArray arg2, TrackSelectionArray arg3) {
    }

    public static void onUpstreamDiscarded(AnalyticsListenerAdapter arg0, Object arg1, MediaSourceEventListener.MediaLoadData arg2) {
    }

    public static void onVideoDisabled(AnalyticsListenerAdapter arg0, Object arg1, int arg2, DecoderCounters arg3) {
    }

    public static void onVideoInputFormatChanged(AnalyticsListenerAdapter arg0, Object arg1, int arg2, Format arg3) {
    }

    public static Object onVideoSizeChanged(AnalyticsListenerAdapter arg0, Object arg1, int arg2, int arg3, int arg4, float arg5) {
        return null;
    }

    public static void onVolumeChanged(AnalyticsListenerAdapter arg0, Object arg1, float arg2) {
    }

}
