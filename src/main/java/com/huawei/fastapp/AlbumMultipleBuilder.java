package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.album.Album;

/**
 * Takes a picture with the camera (Album.album(...).image()).
 */
public class AlbumMultipleBuilder extends AlbumCaptureBuilder<AlbumMultipleBuilder> {
    public AlbumMultipleBuilder(Context context) {
        super(context, Album.CAMERA_FUNCTION_PICTURE);
    }
}
