package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.album.Album;

/**
 * Picks several images from the album (the multiple form of Album.camera, the image picker that
 * can offer the camera).
 */
public class ImageAlbumBuilder extends AlbumChoiceBuilder<ImageAlbumBuilder> {
    public ImageAlbumBuilder(Context context) {
        super(context, Album.FUNCTION_CHOICE_IMAGE, Album.CHOICE_MODE_MULTIPLE);
    }

    public ImageAlbumBuilder allowCamera(boolean allowCamera) {
        return showCamera(allowCamera);
    }
}
