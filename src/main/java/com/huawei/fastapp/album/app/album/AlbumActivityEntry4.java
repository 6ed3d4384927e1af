/*
 * Declares no members; all behavior comes unchanged from AlbumActivity.
 */
package com.huawei.fastapp.album.app.album;

public class AlbumActivityEntry4 extends AlbumActivity {

}
