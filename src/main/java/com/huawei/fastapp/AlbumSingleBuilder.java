package com.huawei.fastapp;

public class AlbumSingleBuilder {
}
