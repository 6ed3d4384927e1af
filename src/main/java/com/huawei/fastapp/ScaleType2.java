package com.huawei.fastapp;

public enum ScaleType2 {
    AUTO,
    RESIZE,
    SCALE
}
