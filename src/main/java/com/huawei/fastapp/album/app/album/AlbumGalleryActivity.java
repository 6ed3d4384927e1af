package com.huawei.fastapp.album.app.album;

import com.huawei.fastapp.album.app.gallery.GalleryActivity;

/**
 * The album's preview of the files picked so far.
 */
public class AlbumGalleryActivity extends GalleryActivity {
}
