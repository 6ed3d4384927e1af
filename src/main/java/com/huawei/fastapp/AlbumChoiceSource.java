package com.huawei.fastapp;

import android.content.Context;

/**
 * The camera captures of one context: a picture (image) or a video (video). Each call
 * returns a new builder.
 */
public class AlbumChoiceSource implements ImageVideoSource<AlbumMultipleBuilder, AlbumSingleBuilder> {
    private final Context context;

    public AlbumChoiceSource(Context context) {
        this.context = context;
    }

    @Override
    public AlbumMultipleBuilder image() {
        return new AlbumMultipleBuilder(context);
    }

    @Override
    public AlbumSingleBuilder video() {
        return new AlbumSingleBuilder(context);
    }
}
