/*
 * Adds no members; its constructor only calls GalleryAlbumActivity's no-argument constructor.
 */
package com.huawei.fastapp.album.app.gallery;

public class GalleryAlbumActivityEntry5 extends GalleryAlbumActivity {

  public GalleryAlbumActivityEntry5() {
    super();
  }
}
