/*
 * An enum with three constants and no fields or behavior of its own.
 */
package com.huawei.fastapp;

public enum ResizeMethod {
    AUTO,
    RESIZE,
    SCALE
}
