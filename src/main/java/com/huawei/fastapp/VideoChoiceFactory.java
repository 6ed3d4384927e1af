/*
 * Builds a new VideoAlbumBuilder for multipleChoice or a new VideoSingleBuilder for singleChoice
 * on every call, both from the context given to the constructor.
 */
package com.huawei.fastapp;

import android.content.Context;

/**
 * Creates both builders from one context.
 *
 */
public final class VideoChoiceFactory implements MultiSingleSource<VideoAlbumBuilder, VideoSingleBuilder> {
    private Context context;

    public VideoChoiceFactory(Context context) {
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
