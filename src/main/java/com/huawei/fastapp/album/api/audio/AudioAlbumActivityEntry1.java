package com.huawei.fastapp.album.api.audio;

/**
 * 多实例音频相册页面
 */
public class AudioAlbumActivityEntry1 extends AudioAlbumActivity {
}
