package com.huawei.fastapp.album.app.gallery;

/**
 * The gallery for album files (KEY_INPUT_CHECKED_LIST holds AlbumFile items).
 */
public class GalleryAlbumActivity extends GalleryActivity {
}
