/*
 * Has no members; the private constructor only prevents instances.
 */
package com.huawei.fastapp;

/**
 * 静态方法工具类
 */
public final class StaticHelpers {
    private StaticHelpers() {
    }
}
