/*
 * Adds no members; its constructor only calls GalleryActivity's no-argument constructor.
 */
package com.huawei.fastapp.album.app.gallery;

public class GalleryActivityEntry5 extends GalleryActivity {

  public GalleryActivityEntry5() {
    super();
  }
}
