package com.huawei.fastapp;

public class BaseDataLoader {
    public BaseDataLoader(AbstractZipOutputStream arg0) {
    }

    public BaseDataLoader() {
    }

}
