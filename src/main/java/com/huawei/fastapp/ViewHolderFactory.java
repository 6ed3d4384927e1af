package com.huawei.fastapp;

import android.content.Context;

/**
 * Each call returns a new builder bound to the same context. Nothing is cached.
 */
public final class ViewHolderFactory implements MultiSingleSource<ImageAlbumBuilder, SingleImageBuilder> {

    private Context mContext;

    public ViewHolderFactory(Context context) {
        mContext = context;
    }

    @Override
    public ImageAlbumBuilder getMultiple() {
        return new ImageAlbumBuilder(mContext);
    }

    @Override
    public SingleImageBuilder getSingle() {
        return new SingleImageBuilder(mContext);
    }
}
