// Stand-in for com.google.android.exoplayer2.ExoPlayerFactory (ExoPlayer 2.11 core): builds the stand-in
// SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;

@Deprecated
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return newSimpleInstance(context, new DefaultTrackSelector(context));
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return newSimpleInstance(context, new DefaultRenderersFactory(context), trackSelector);
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
            TrackSelector trackSelector) {
        // Looper.myLooper() is null off a looper thread, while ExoPlayer's factory falls back to
        // the main looper.
        return new SimpleExoPlayer(context, renderersFactory, trackSelector, Looper.myLooper());
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
            TrackSelector trackSelector, LoadControl loadControl) {
        // The loadControl argument is ignored here, while ExoPlayer passes it to the new player.
        return new SimpleExoPlayer(context, renderersFactory, trackSelector, Looper.myLooper());
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        Context context = renderersFactory instanceof DefaultRenderersFactory
                ? ((DefaultRenderersFactory) renderersFactory).context : null;
        return new SimpleExoPlayer(context, renderersFactory, trackSelector, Looper.myLooper());
    }
}
