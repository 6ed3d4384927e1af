package com.huawei.fastapp;

public class VideoSingleBuilder {
}
