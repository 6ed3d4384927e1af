package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.album.Album;

/**
 * Records a video with the camera (Album.album(...).video()).
 */
public class AlbumSingleBuilder extends AlbumCaptureBuilder<AlbumSingleBuilder> {
    public AlbumSingleBuilder(Context context) {
        super(context, Album.CAMERA_FUNCTION_VIDEO);
    }
}
