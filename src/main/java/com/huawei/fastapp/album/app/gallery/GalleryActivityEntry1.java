/*
 * Adds no members; its constructor only calls GalleryActivity's no-argument constructor.
 */
package com.huawei.fastapp.album.app.gallery;

public class GalleryActivityEntry1 extends GalleryActivity {

  public GalleryActivityEntry1() {
    super();
  }
}
