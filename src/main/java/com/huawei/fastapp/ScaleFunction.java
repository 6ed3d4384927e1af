/*
 * Maps a raw float to a scaled float.
 */
package com.huawei.fastapp;

public interface ScaleFunction {
    float scale(float raw);
}
