/*
 * Names the three download modes: DEFAULT, HBS_NORMAL and HBS_STREAM.
 */
package com.huawei.fastapp;

public enum DownloadMode {
    DEFAULT,
    HBS_NORMAL,
    HBS_STREAM,
}
