package com.huawei.fastapp;

public class ImageMultipleBuilder {
}
