package com.huawei.fastapp;

public class ImageSingleBuilder {
}
