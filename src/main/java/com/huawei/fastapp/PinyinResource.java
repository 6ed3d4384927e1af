package com.huawei.fastapp;

public class PinyinResource {
    public PinyinResource() {
    }

    public PinyinCharacterInfo getCharacterInfo(char arg0) {
        return null;
    }

    private static PinyinResource sInstance;

    public static synchronized PinyinResource getInstance() {
        if (sInstance == null) {
            sInstance = new PinyinResource();
        }
        return sInstance;
    }

}
