package com.huawei.fastapp;

public class ContentType {
    public static final String CARD = "card";
    public static final String CONTENT = "content";

    public static ContentType fromCode(int arg0) {
        return null;
    }

    public int getViewType() {
        return 0;
    }

}
