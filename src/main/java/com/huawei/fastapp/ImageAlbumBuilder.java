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

    /**
     * Multiple choice is this builder's mode; false keeps the choice to one image.
     */
    public ImageAlbumBuilder multipleChoice(boolean multiple) {
        return multiple ? this : limitCount(1);
    }
}
