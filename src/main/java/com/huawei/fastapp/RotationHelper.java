package com.huawei.fastapp;

/**
 * A display rotation constant (Surface.ROTATION_0 to ROTATION_270) in degrees.
 */
public class RotationHelper {
    public static float toDegrees(int rotation) {
        return rotation * 90f;
    }

}
