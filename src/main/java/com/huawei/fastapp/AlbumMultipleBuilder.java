package com.huawei.fastapp;

public class AlbumMultipleBuilder {
}
