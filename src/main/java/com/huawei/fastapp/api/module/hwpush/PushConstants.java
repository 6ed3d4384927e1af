/*
 * Holds one interface constant, ENABLED, which is a compile-time true flag.
 */
package com.huawei.fastapp.api.module.hwpush;

/**
 * 常量定义类
 *
 */
public interface PushConstants {
    boolean ENABLED = true;
}
