package com.huawei.fastapp;

import android.content.Context;

/**
 * Creates both builders from one context.
 *
 */
public final class ComponentFactory2 implements MultiSingleSource<VideoAlbumBuilder, VideoItemBuilder> {
    /**
     * Each getter builds a new builder. Both share this context.
     */
    private Context context;

    public ComponentFactory2(Context context) {
        this.context = context;
    }

    @Override
    public VideoAlbumBuilder getMultiple() {
        return new VideoAlbumBuilder(context);
    }

    @Override
    public VideoItemBuilder getSingle() {
        return new VideoItemBuilder(context);
    }

}
