package com.huawei.fastapp;

public class VideoWrapperView {
}
