/*
 * Sets up an album choice builder for videos in multiple-selection mode by passing fixed Album
 * constants to AlbumChoiceBuilder.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.album.Album;

/**
 * Picks several videos from the album.
 */
public class VideoAlbumBuilder extends AlbumChoiceBuilder<VideoAlbumBuilder> {
    public VideoAlbumBuilder(Context context) {
        super(context, Album.FUNCTION_CHOICE_VIDEO, Album.CHOICE_MODE_MULTIPLE);
    }
}
