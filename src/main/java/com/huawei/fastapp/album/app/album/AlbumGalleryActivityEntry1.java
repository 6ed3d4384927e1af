/*
 * Declares no members; all behavior comes unchanged from AlbumGalleryActivity.
 */
package com.huawei.fastapp.album.app.album;

public class AlbumGalleryActivityEntry1 extends AlbumGalleryActivity {

}
