package com.huawei.fastapp;

public class ScaleType {
    public static final int CONTAIN = 0;
    public static final int COVER = 0;
    public static final int FILL = 0;
    public static final int NONE = 0;
    public static final int SCALE_DOWN = 0;

}
