/*
 * Configures an album choice builder for the given context to pick images in multiple-choice mode,
 * with both settings fixed by the constructor.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.album.Album;

/**
 * Picks several images from the album.
 */
public class ImageMultipleBuilder extends AlbumChoiceBuilder<ImageMultipleBuilder> {
    public ImageMultipleBuilder(Context context) {
        super(context, Album.FUNCTION_CHOICE_IMAGE, Album.CHOICE_MODE_MULTIPLE);
    }
}
