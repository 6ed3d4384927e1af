/*
 * Builder source that hands out a new album builder for multiple choice or camera builder for
 * single choice on each call, both built with the stored context.
 */
package com.huawei.fastapp;

import android.content.Context;

public final class ViewHolderFactory implements MultiSingleSource<ImageAlbumBuilder, CameraSingleBuilder> {

    private Context mContext;

    public ViewHolderFactory(Context context) {
        mContext = context;
    }

    @Override
    public ImageAlbumBuilder multipleChoice() {
        return new ImageAlbumBuilder(mContext);
    }

    @Override
    public CameraSingleBuilder singleChoice() {
        return new CameraSingleBuilder(mContext);
    }
}
