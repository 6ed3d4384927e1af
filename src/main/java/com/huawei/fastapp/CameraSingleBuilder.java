package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.album.Album;

/**
 * Picks one image from the album (the single form of Album.camera, the image picker that can offer the camera).
 */
public class CameraSingleBuilder extends AlbumChoiceBuilder<CameraSingleBuilder> {
    public CameraSingleBuilder(Context context) {
        super(context, Album.FUNCTION_CHOICE_IMAGE, Album.CHOICE_MODE_SINGLE);
    }
}
