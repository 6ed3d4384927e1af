/*
 * Creates the HTTP data sources that ExoPlayer uses to fetch video. Each one is a
 * VideoDefaultHttpDataSource carrying the same video key, user agent, transfer listener, timeouts
 * and redirect setting held here. The shared key lets every source report its open timing and
 * failures for that video.
 */
package com.huawei.appgallery.videokit.impl.player.exo;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class VideoDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final TransferListener listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private String videoKey;

    public VideoDataSourceFactory(String key, String userAgent, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.videoKey = key;
    }

    @Override
    protected DefaultHttpDataSource createDataSourceInternal(
            HttpDataSource.RequestProperties defaultRequestProperties) {
        // A new source is built per call. The content-type predicate is passed as null, and the
        // request properties are the base factory's shared defaults.
        return new VideoDefaultHttpDataSource(videoKey, userAgent,
                null,
                listener,
                connectTimeoutMillis,
                readTimeoutMillis,
                allowCrossProtocolRedirects,
                defaultRequestProperties);
    }
}
