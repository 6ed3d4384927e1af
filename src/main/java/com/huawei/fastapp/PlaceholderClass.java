/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.fastapp;

public class PlaceholderClass {
    // 空类占位
}
