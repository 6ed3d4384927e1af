package com.huawei.fastapp;

public class OnLoadedMetadataListener {
}
