/*
 * Sets up an album choice builder fixed to picking a single video, with no other options of its
 * own.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.album.Album;

/**
 * Picks one video from the album.
 */
public class VideoSingleBuilder extends AlbumChoiceBuilder<VideoSingleBuilder> {
    public VideoSingleBuilder(Context context) {
        super(context, Album.FUNCTION_CHOICE_VIDEO, Album.CHOICE_MODE_SINGLE);
    }
}
