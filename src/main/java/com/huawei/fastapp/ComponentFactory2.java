package com.huawei.fastapp;

import android.content.Context;

/**
 * Creates both builders from one context.
 *
 */
public final class ComponentFactory2 implements MultiSingleSource<VideoAlbumBuilder, VideoSingleBuilder> {
    /**
     * Each getter builds a new builder. Both share this context.
     */
    private Context context;

    public ComponentFactory2(Context context) {
        this.context = context;
    }

    @Override
    public VideoAlbumBuilder multipleChoice() {
        return new VideoAlbumBuilder(context);
    }

    @Override
    public VideoSingleBuilder singleChoice() {
        return new VideoSingleBuilder(context);
    }

}
