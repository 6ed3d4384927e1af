package com.huawei.fastapp.album.api.audio;

/**
 * 多实例音频页面
 */
public class AudioActivityEntry5 extends AudioActivity {
}
