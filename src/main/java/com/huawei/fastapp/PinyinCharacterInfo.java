package com.huawei.fastapp;

public class PinyinCharacterInfo {
    public String getPinyin() {
        return null;
    }

}
