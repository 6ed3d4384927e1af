package com.huawei.fastapp;

public class PreloadCardTemplate {
    public Object toCardString() {
        return null;
    }

}
