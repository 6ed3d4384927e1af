/*
 * Configures an album choice builder for the given context to pick one image in single-choice
 * mode, with both settings fixed by the constructor.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.album.Album;

/**
 * Picks one image from the album.
 */
public class ImageSingleBuilder extends AlbumChoiceBuilder<ImageSingleBuilder> {
    public ImageSingleBuilder(Context context) {
        super(context, Album.FUNCTION_CHOICE_IMAGE, Album.CHOICE_MODE_SINGLE);
    }
}
