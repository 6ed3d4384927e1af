/*
 * Adds no members; its constructor only calls GalleryAlbumActivity's no-argument constructor.
 */
package com.huawei.fastapp.album.app.gallery;

public class GalleryAlbumActivityEntry4 extends GalleryAlbumActivity {

  public GalleryAlbumActivityEntry4() {
    super();
  }
}
