// Part of the ExoPlayer 2.11 stand-in (not a library class): a media source for one URI, read through a data source
// factory. Playback of its media is not supported by the stand-in player.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public class UriMediaSource extends BaseMediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Object tag;

    public UriMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Object tag) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.tag = tag;
    }

    public Uri getUri() {
        return uri;
    }

    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }

    @Override
    public Object getTag() {
        return tag;
    }
}
