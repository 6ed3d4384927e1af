package com.huawei.fastapp;

public class RotationHelper {
    public static float toDegrees(int arg0) {
        return 0f;
    }

}
